package com.android.newsflow.home;

import com.android.newsflow.feedback.FeedbackEvent;
import com.android.newsflow.homestream.bean.News;

/**
 * Callbacks of a NewsFlow to its owner: the pull-down quit gesture, a news row opened, and the
 * first category data built.
 */
public interface NewsFlowListener {
    void onStartQuit(int rawY);

    void onQuit();

    void onOpenDetailPager(News news, FeedbackEvent feedbackEvent);

    void onInitDataComplete();
}
