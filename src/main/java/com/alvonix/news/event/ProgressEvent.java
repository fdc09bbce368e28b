/*
 * Mutable holder of an int progress and a dateChanged flag, which default to 0 and false until
 * their setters run.
 */
package com.alvonix.news.event;

public class ProgressEvent {

    private int progress;

    private boolean dateChanged;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isDateChanged() {
        return dateChanged;
    }

    public void setDateChanged(boolean dateChanged) {
        this.dateChanged = dateChanged;
    }
}
