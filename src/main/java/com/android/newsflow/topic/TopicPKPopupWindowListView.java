package com.android.newsflow.topic;

import android.content.Context;
import android.util.AttributeSet;

import com.android.newsflow.homestream.pulltorefreshlist.PullToRefreshListView;

/**
 * The topic list of the topic PK popup (layout topic_pk_detail_dialog_layout), pulled up from its
 * end to load more topics.
 */
public class TopicPKPopupWindowListView extends PullToRefreshListView {
    public TopicPKPopupWindowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
