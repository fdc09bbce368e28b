package com.android.newsflow.topic;

/**
 * Opens the topic PK popup again with fresh topics.
 */
public class UpdateTopicPKPopupwindowEvent {
}
