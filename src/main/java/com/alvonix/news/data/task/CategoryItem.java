/*
 * Wraps one TaskCategory as a task-list row of type 3; getData returns the instance passed to the
 * constructor.
 */
package com.alvonix.news.data.task;

public class CategoryItem extends TaskItem<TaskCategory> {

    private TaskCategory category;

    public CategoryItem(TaskCategory category) {
        this.category = category;
    }

    @Override
    public TaskCategory getData() {
        return category;
    }

    @Override
    public int getType() {
        return 3;
    }
}
