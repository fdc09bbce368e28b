package com.alvonix.news.event;

/**
 * Posted by TabStrategyHelper when the tab order changed; MainActivity then rebuilds the tabs.
 */
public class TabStrategyUpdateEvent {
}
