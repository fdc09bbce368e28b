package com.alvonix.topicpk.model;

/**
 * Reply of the home topics: the server time in seconds, the coins staked on them, the topics.
 */
public class HomeTopicModel<T> {
    public int errno;
    public long current_time;
    public int total_amount;
    public T data;
}
