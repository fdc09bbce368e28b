package com.android.newsflow.topic;

/**
 * Closes the topic PK popup after a bet.
 */
public class DismissTopicPKPopupwindowEvent {
}
