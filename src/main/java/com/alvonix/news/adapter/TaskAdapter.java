/*
 * Shows one task category as a header row at position 0 followed by its tasks, all bound through
 * data binding. The list is either collapsed to at most two tasks or expanded to all of them.
 * Tapping the header flips the shared expanded flag, rotates the arrow, and reports the inserted
 * or removed rows so the change is animated. Every task row also gets the FresherTaskInfo given to
 * setFresherInfo. removeActItem drops a task by its act and redraws.
 */
package com.alvonix.news.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.data.task.FresherTaskInfo;
import com.alvonix.news.data.task.Task;
import com.alvonix.news.data.task.TaskCategory;
import com.alvonix.news.databinding.TaskCategoryBinding;
import com.alvonix.news.databinding.TaskItemLayoutBinding;

import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter {

    private static final String TAG = TaskAdapter.class.getSimpleName();

    private List<Task> tasks;
    private TaskCategory category;
    /**
     * Shared by all task rows and bound with each task. It is null until setFresherInfo is called,
     * and setting it does not redraw anything by itself.
     */
    private FresherTaskInfo fresherInfo;


    public static final int VIEW_TYPE_CATEGORY = 1;
    public static final int VIEW_TYPE_TASK = 2;
    /**
     * Decides how many tasks getItemCount exposes. onCreateViewHolder also reads it to set the
     * starting angle of the header arrow.
     */
    private boolean expanded;


    public TaskAdapter(List<Task> tasks, TaskCategory category, boolean expanded) {
        this.tasks = tasks;
        this.category = category;
        this.expanded = expanded;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch(viewType) {
            case VIEW_TYPE_CATEGORY: {
                final TaskCategoryBinding binding = DataBindingUtil.inflate(LayoutInflater
                                .from(parent.getContext()),
                        R.layout.task_item_category_refactoring, parent, false);
                viewHolder = new CategoryViewHolder(binding, expanded);
                // Tapping the category header toggles between the collapsed and full task list
                binding.getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // Each tap turns the arrow half a circle, from -90 to 90 degrees or back,
                        // matching the starting angles set by CategoryViewHolder.
                        View image = view.findViewById(R.id.arrow);
                        image.animate().rotationBy(180).setDuration(300).start();
                        // The range starts at the smaller count and spans the difference. With 5
                        // tasks: collapsed is 3 rows and expanded is 6, so expanding inserts rows
                        // 3 to 5 and collapsing removes them.
                        int oldSize = getItemCount();
                        expanded = !expanded;
                        int newSize = getItemCount();
                        int min = Math.min(oldSize, newSize);
                        int offset = Math.abs(newSize - oldSize);
                        if (newSize > oldSize) {
                            notifyItemRangeInserted(min, offset);
                        } else {
                            notifyItemRangeRemoved(min, offset);
                        }
                    }
                });
                break;
            }
            case VIEW_TYPE_TASK: {
                final TaskItemLayoutBinding binding = DataBindingUtil.inflate(LayoutInflater
                                .from(parent.getContext()),
                        R.layout.task_item_layout_refactoring, parent, false);
                viewHolder = new TaskViewHolder(binding);
                break;
            }
            // Unknown types fall back to a header that has no click handler.
            default: {
                final TaskCategoryBinding binding = DataBindingUtil.inflate(LayoutInflater
                                .from(parent.getContext()),
                        R.layout.task_item_category_refactoring, parent, false);
                viewHolder = new CategoryViewHolder(binding, expanded);
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if(viewHolder != null) {
            // Header rows ignore the position and bind the single category. Task rows subtract one
            // for the header, so position 1 shows tasks[0].
            if(viewHolder instanceof CategoryViewHolder) {
                ((CategoryViewHolder) viewHolder).bindTo(category);
            } else if(viewHolder instanceof TaskViewHolder) {
                Task task = tasks.get(position - 1);
                ((TaskViewHolder) viewHolder).bindTo(task, fresherInfo);
            }
        }
    }


    @Override
    public int getItemCount() {
        // A null or empty task list hides the header as well.
        if(tasks == null || tasks.size() == 0) {
            return 0;
        }
        // One header row plus the tasks; collapsed lists show at most two tasks
        if(expanded) {
            // For example, 1 task gives 2 rows in either state, while 4 tasks give 3 rows
            // collapsed and 5 expanded.
            return tasks.size() + 1;
        } else if(tasks.size() < 2) {
            return tasks.size() + 1;
        } else {
            return 3;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return VIEW_TYPE_CATEGORY;
        } else {
            return VIEW_TYPE_TASK;
        }
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TaskCategoryBinding binding;

        /**
         * The arrow starts at 90 degrees when expanded and -90 when collapsed; later taps rotate
         * it relative to that.
         */
        public CategoryViewHolder(TaskCategoryBinding binding, boolean expanded) {
            super(binding.getRoot());
            this.binding = binding;

            if(expanded) {
                binding.getRoot().findViewById(R.id.arrow).setRotation(90);
            } else {
                binding.getRoot().findViewById(R.id.arrow).setRotation(-90);
            }
        }

        public void bindTo(TaskCategory category) {
            binding.setCategory(category);
            binding.executePendingBindings();
        }
    }

    public static class TaskViewHolder extends RecyclerView.ViewHolder {

        private TaskItemLayoutBinding binding;

        public TaskViewHolder(TaskItemLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public TaskItemLayoutBinding getBinding() {
            return binding;
        }

        /**
         * executePendingBindings applies the new values right away, so the row is correct before
         * RecyclerView measures and draws it.
         */
        public void bindTo(Task task, FresherTaskInfo fresherTaskInfo) {
            binding.setTask(task);
            binding.setFresherTaskInfo(fresherTaskInfo);
            binding.executePendingBindings();
        }
    }

    public void setFresherInfo(FresherTaskInfo fresherInfo) {
        this.fresherInfo = fresherInfo;
    }

    /**
     * Removes only the first task whose act equals the argument, and the loop ends right after the
     * removal instead of iterating over the changed list. Nothing is redrawn when no task matches.
     * Each task's act must be non-null, since equals is called on it.
     */
    public void removeActItem(String act) {
        boolean needNotify = false;
        for(Task task : tasks) {
            if(task.getAct().equals(act)) {
                tasks.remove(task);
                needNotify = true;
                break;
            }
        }

        if(needNotify) {
            notifyDataSetChanged();
        }
    }
}
