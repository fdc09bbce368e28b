package com.alvonix.topicpk.model;

import java.io.Serializable;

/**
 * The user's bets, newest first; travels as the "mytopicpkdata" extra.
 */
public class MyTopicsModel<T> implements Serializable {
    public int errno;
    public String errmsg;
    public T data;
}
