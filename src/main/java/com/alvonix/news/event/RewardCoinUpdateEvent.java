package com.alvonix.news.event;

/**
 * Posted after an article paid its reading reward.
 */
public class RewardCoinUpdateEvent {
}
