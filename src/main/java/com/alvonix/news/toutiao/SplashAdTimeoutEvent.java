/*
 * Empty marker event posted on EventBus when splash ad loading times out.
 */
package com.alvonix.news.toutiao;

public class SplashAdTimeoutEvent {
}
