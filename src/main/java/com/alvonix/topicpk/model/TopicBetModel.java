package com.alvonix.topicpk.model;

/**
 * Reply of a bet.
 */
public class TopicBetModel {
    public int errno;
    public String errmsg;
}
