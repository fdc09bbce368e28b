package com.alvonix.news.event;

/**
 * Posted when the web page hides its mini-game view.
 */
public class MineGameViewGoneEvent {
}
