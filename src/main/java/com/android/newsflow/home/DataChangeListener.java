package com.android.newsflow.home;

import com.android.newsflow.homestream.bean.News;

import java.util.List;

/**
 * Callbacks that NewsFlow.setDataChangeListener passes on to NewsFlowView, for loaded news,
 * changed words and refreshes.
 */
public interface DataChangeListener {

    void onNewsLoaded(List<News> news);

    /**
     * @param channelName news channel name
     * @param word        the word
     */
    void onWordChanged(String channelName, String word);

    void onDataRefresh();

    /** The first category of the channel became the default one. */
    void onDefaultCategorySet(String channel, String category);

    /** The first refresh of the default category brought news. */
    void onFirstRefresh();
}
