package com.android.newsflow.guessthemarket;

/**
 * The drink history page: like the guess-the-market history, titled by the extra "title".
 */
public class DrinkHistoryActivity extends GuessTheMarketHistoryActivity {
    @Override
    protected CharSequence getPageTitle() {
        String title = getIntent().getStringExtra("title");
        return title != null ? title : "";
    }
}
