/*
 * Serializable pair of an introduction text and a jump_url string; both start null, and the
 * setters store whatever they receive, null included.
 */
package com.alvonix.news.data.income;

import java.io.Serializable;

public class Intro implements Serializable {
    private String introduction;
    private String jump_url;

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }
}
