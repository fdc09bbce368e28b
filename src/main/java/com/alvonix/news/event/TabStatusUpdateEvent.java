package com.alvonix.news.event;

/**
 * Posted by TabStrategyHelper when only the red dots or tips changed; MainActivity then redraws them.
 */
public class TabStatusUpdateEvent {
}
