/*
 * Holds an act string and a needUpdate flag, both fixed at construction and read only through
 * getters.
 */
package com.alvonix.news.event;

public class ActUpdateInfo {

    private String act;

    private boolean needUpdate;

    public ActUpdateInfo(String act, boolean needUpdate) {
        this.act = act;
        this.needUpdate = needUpdate;
    }

    public String getAct() {
        return act;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }
}
