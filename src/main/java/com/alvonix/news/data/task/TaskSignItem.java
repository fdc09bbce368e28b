/*
 * Sign-in row of type 1 that pairs a Task with today's TodaySignInfo; getData returns the task,
 * while the sign info is read and replaced through its own accessors.
 */
package com.alvonix.news.data.task;

public class TaskSignItem extends TaskItem<Task> {

    private Task task;

    private TodaySignInfo signInfo;

    public TaskSignItem(Task task, TodaySignInfo signInfo) {
        this.task = task;
        this.signInfo = signInfo;
    }

    @Override
    public Task getData() {
        return task;
    }

    @Override
    public int getType() {
        return 1;
    }

    public TodaySignInfo getTodaySignInfo() {
        return signInfo;
    }

    public void setTodaySignInfo(TodaySignInfo signInfo) {
        this.signInfo = signInfo;
    }
}
