/*
 * Empty marker class, so a HideEvent instance carries no data.
 */
package com.alvonix.news.event;

public class HideEvent {
}
