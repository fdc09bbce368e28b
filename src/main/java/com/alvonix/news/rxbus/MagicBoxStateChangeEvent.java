package com.alvonix.news.rxbus;

/**
 * Tells whether the magic box of one place ("mission_center", "home_or_short_video",
 * "apprentice") is ready to open. Posted on EventBus.
 */
public class MagicBoxStateChangeEvent {
    private String name;
    private boolean ready;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
