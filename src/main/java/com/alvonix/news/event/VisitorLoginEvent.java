package com.alvonix.news.event;

/**
 * Posted when the login prompt was dismissed more often than the limit allows; MainActivity may then log in as a visitor.
 */
public class VisitorLoginEvent {
}
