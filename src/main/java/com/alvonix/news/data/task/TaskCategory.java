package com.alvonix.news.data.task;

/**
 * The header of one task list in the task centre: its title and its icon.
 */
public class TaskCategory {
    private String title;
    private int iconResId;

    public TaskCategory(String title, int iconResId) {
        this.title = title;
        this.iconResId = iconResId;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }
}
