/*
 * Empty marker event posted on EventBus when the splash ad fails to load.
 */
package com.alvonix.news.toutiao;

public class SplashAdErrorEvent {
}
