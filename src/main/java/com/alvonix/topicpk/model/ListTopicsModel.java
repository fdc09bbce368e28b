package com.alvonix.topicpk.model;

/**
 * One page of the topic list: the page asked for, the page count, the server time in seconds.
 */
public class ListTopicsModel<T> {
    public int errno;
    public String errmsg;
    public int cur_page;
    public int total_page;
    public long current_time;
    public T data;
}
