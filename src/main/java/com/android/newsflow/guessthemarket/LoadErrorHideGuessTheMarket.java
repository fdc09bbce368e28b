package com.android.newsflow.guessthemarket;

/**
 * Posted when the guess-the-market page failed to load; its view hides.
 */
public class LoadErrorHideGuessTheMarket {
}
