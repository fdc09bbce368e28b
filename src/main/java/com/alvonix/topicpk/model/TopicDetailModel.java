package com.alvonix.topicpk.model;

import java.io.Serializable;

/**
 * Reply of a topic's detail (and of the guess-the-market address): the user's coins left and the
 * data. Travels as the "topicpk" extra of DetailActivityForTopic.
 */
public class TopicDetailModel<T> implements Serializable {
    public int errno;
    public int last_coin;
    public T data;
}
