package com.alvonix.news.event;

/**
 * Asks the task fragment to go to the magic box that is ready.
 */
public class MagicBoxJumpEvent {
}
