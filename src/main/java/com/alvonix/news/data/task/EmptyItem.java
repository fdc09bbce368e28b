/*
 * A task-list row with no data: getData returns null and the type is 5.
 */
package com.alvonix.news.data.task;

public class EmptyItem extends TaskItem<Void> {
    @Override
    public Void getData() {
        return null;
    }

    @Override
    public int getType() {
        return 5;
    }
}
