/*
 * Abstract base for typed list entries, each holding a payload of type T and one of five view-type
 * codes from SIGN to TASK_BOTTOM; subclasses implement the getters.
 */
package com.alvonix.news.data.task;

public abstract class TaskItem<T> {
    public static final int SIGN = 1;
    public static final int BANNER = 2;
    public static final int TASK_CATEGORY = 3;
    public static final int TASK = 4;
    public static final int TASK_BOTTOM = 5;

    private T data;
    private int type;

    public abstract T getData();
    public abstract int getType();

    public void setData(T data) {
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }
}
