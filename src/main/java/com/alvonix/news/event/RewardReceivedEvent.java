package com.alvonix.news.event;

/**
 * Posted after a magic box reward was received.
 */
public class RewardReceivedEvent {
}
