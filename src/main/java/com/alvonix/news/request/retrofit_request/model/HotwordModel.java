package com.alvonix.news.request.retrofit_request.model;

import java.io.Serializable;

/**
 * The hot words answer: {"errno":10000,"errmsg":"..","data":[...]}.
 */
public class HotwordModel<T> implements Serializable {
    public int errno;
    public String errmsg;
    private T[] data;

    public T[] getData() {
        return data;
    }
}
