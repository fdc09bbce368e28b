package com.alvonix.news.event;

/**
 * Asks MainActivity to claim the mini-game extra reward.
 */
public class TryMinigameRewardEvent {
}
