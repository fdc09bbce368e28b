/*
 * Groups the task-center tasks into three lists, daily, new_daily and fresher, each holding Task
 * objects that also serve as list rows. A list that is never set stays null, so callers must check
 * it before iterating.
 */
package com.alvonix.news.data.task;

import java.io.Serializable;
import java.util.List;

public class TaskList implements Serializable {

    /** 每日任务列表 */
    private List<Task> daily;

    private List<Task> new_daily;

    /** 新手任务列表 */
    private List<Task> fresher;

    public List<Task> getDaily() {
        return daily;
    }

    public void setDaily(List<Task> daily) {
        this.daily = daily;
    }

    public List<Task> getFresher() {
        return fresher;
    }

    public void setFresher(List<Task> fresher) {
        this.fresher = fresher;
    }

    public List<Task> getNew_daily() {
        return new_daily;
    }

    public void setNew_daily(List<Task> new_daily) {
        this.new_daily = new_daily;
    }
}
