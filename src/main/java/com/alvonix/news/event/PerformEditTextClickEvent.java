package com.alvonix.news.event;

/**
 * Asks the invite-code dialog to click its input field.
 */
public class PerformEditTextClickEvent {
}
