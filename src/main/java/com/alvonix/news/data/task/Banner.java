/*
 * Holds one banner entry as a serializable bean: an id string plus two URL strings, back_url and
 * jump_url, each reached through a plain getter and setter.
 */
package com.alvonix.news.data.task;

import java.io.Serializable;

public class Banner implements Serializable {
    private String bid;
    private String back_url;
    private String jump_url;

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getBack_url() {
        return back_url;
    }

    public void setBack_url(String back_url) {
        this.back_url = back_url;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }
}
