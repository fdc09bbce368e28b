package com.android.newsflow.util;

/**
 * Constants of the news-flow part.
 */
public class Constants {

    /** Which topic PK panel an article page shows. */
    public static class TopicPK {
        /** Running, no bet yet. */
        public static final int POPUPWINDOW_TIME_AND_VOTE_NOT = 1;
        /** Running, bet placed. */
        public static final int POPUPWINDOW_TIME_NOT_AND_VOTE_ALREADY = 2;
        /** Drawn, bet placed. */
        public static final int POPUPWINDOW_TIME_AND_VOTE_ALREADY = 3;
        /** Drawn, no bet. */
        public static final int POPUPWINDOW_TIME_ALREADY_AND_VOTE_NOT = 4;
    }
}
