package com.alvonix.news.event;

/**
 * Posted when the first_register reward is ready to be received.
 */
public class FirstRegisterEvent {
}
