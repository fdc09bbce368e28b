package com.alvonix.news.data.readingprogress;

import java.io.Serializable;

/**
 * Today's reading progress from /Progress opt=1: the minutes read today and the server's date
 * (yyyy-MM-dd) they count for.
 */
public class ReadingProgress implements Serializable {
    private int progress;
    private String date;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
