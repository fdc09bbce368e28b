package com.alvonix.news.event;

/**
 * Posted after the magic box in the task centre paid its reward.
 */
public class MagicBoxRewardedEvent {
}
