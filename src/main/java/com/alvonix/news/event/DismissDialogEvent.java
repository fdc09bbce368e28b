package com.alvonix.news.event;

/**
 * Closes the reward dialogs that are showing.
 */
public class DismissDialogEvent {
}
