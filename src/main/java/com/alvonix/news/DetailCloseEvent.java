package com.alvonix.news;

/**
 * Posted when an article page closes on back (DetailActivity and DetailActivityForTopic).
 */
public class DetailCloseEvent {
}
