/*
 * Binds the task category row layout to a TaskCategory, filling the title text and icon image from
 * it. setCategory stores the category and sets mDirtyFlags bit 1, and invalidateAll sets bit 2.
 * executeBindings updates both views when either bit (mask 3) is set. The arrow view is captured
 * by id through sViewsWithIds rather than by a binding tag, and nothing is bound to it.
 */
package com.alvonix.news.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.newsflowcore.R;
import com.alvonix.news.data.task.TaskCategory;

public class TaskCategoryBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final ImageView arrowView;
    public final ImageView iconView;
    /**
     * Root container of the row, captured so its binding tag can be cleared.
     */
    private final ConstraintLayout root;
    public final TextView titleView;
    private TaskCategory category;
    private long mDirtyFlags;

    public TaskCategoryBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Indexes: 0 root, 1 icon, 2 title, 3 arrow; the count of 4 must exceed the highest index.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        // The arrow is found by id, not by tag, so there is no tag to clear.
        this.arrowView = (ImageView) bindings[3];
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.titleView = (TextView) bindings[2];
        this.titleView.setTag(null);
        this.iconView = (ImageView) bindings[1];
        this.iconView.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet;
        switch (variableId) {
            // Variable id 2 is the category; every other id returns false.
            case 2:
                this.setCategory((TaskCategory) variable);
                variableSet = true;
                break;
            default:
                variableSet = false;
        }

        return variableSet;
    }

    public void setCategory(TaskCategory Category) {
        this.category = Category;
        synchronized (this) {
            // Bit 1 marks the category as replaced; combined with the full bit 2, it gives mask 3
            // in executeBindings.
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    public TaskCategory getCategory() {
        return this.category;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock, so a setCategory call during the pass is kept for
            // the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        String categoryTitleGet = null;
        int categoryIconGet = 0;
        TaskCategory category = this.category;
        // With a null category, the title stays null and the icon id stays 0, and both are still
        // pushed to the views below, replacing any earlier content.
        if ((dirtyFlags & 3L) != 0L && category != null) {
            categoryIconGet = category.getIconResId();
            categoryTitleGet = category.getTitle();
        }

        if ((dirtyFlags & 3L) != 0L) {
            TextViewBindingAdapter.setText(this.titleView, categoryTitleGet);
            this.iconView.setImageResource(categoryIconGet);
        }

    }

    public static TaskCategoryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static TaskCategoryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The layout id comes from the app's R class, while the arrow id in the static block comes
        // from the core module's R class.
        return (TaskCategoryBinding) DataBindingUtil.inflate(inflater, com.valvario.zhuanzhuan.news.R.layout.task_item_category_refactoring, root, attachToRoot, bindingComponent);
    }

    public static TaskCategoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static TaskCategoryBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.valvario.zhuanzhuan.news.R.layout.task_item_category_refactoring, null, false), bindingComponent);
    }

    public static TaskCategoryBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static TaskCategoryBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root carrying this layout's tag is accepted; any other view throws.
        if (!"layout/task_item_category_refactoring_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new TaskCategoryBinding(bindingComponent, view);
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Maps the arrow's id to slot 3 so mapBindings finds it by id.
        sViewsWithIds.put(R.id.arrow, 3);
    }
}
