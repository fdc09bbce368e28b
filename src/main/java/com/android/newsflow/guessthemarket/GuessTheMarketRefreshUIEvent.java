package com.android.newsflow.guessthemarket;

/**
 * Asks the guess-the-market views to redraw.
 */
public class GuessTheMarketRefreshUIEvent {
}
