/*
 * Binds the task row layout to a Task and a FresherTaskInfo. The name, description, highlight
 * text, reward amounts and icons come from the Task, while TaskTextBinder sets the action view's
 * text from both objects. setTask sets mDirtyFlags bit 1, setFresherTaskInfo sets bit 2, and
 * invalidateAll sets bit 4. executeBindings recomputes the Task-derived views under mask 5 (task
 * or full), attaches the click listener only under bit 4, and calls TaskTextBinder under mask 7,
 * so a change to either variable refreshes the action. A click on the action view goes through
 * _internalCallbackOnClick to Task.OnClick with the current task and info.
 */
package com.alvonix.news.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.constraint.Barrier;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.data.task.FresherTaskInfo;
import com.alvonix.news.data.task.Task;
import com.alvonix.news.util.TaskTextBinder;

public class TaskItemLayoutBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final TextView actionView;
    public final ImageView finishIcon;
    public final ImageView rewardIcon;
    public final ImageView coinIcon;
    public final TextView nameView;
    public final TextView amountView;
    public final TextView amountRmbView;
    public final TextView descView;
    public final Barrier barrier;
    public final Guideline guideLine;
    private final ConstraintLayout root;
    private final TextView highlightView;
    /**
     * Single click listener on the action view, with source id 1.
     */
    private final View.OnClickListener clickCallback;
    private Task task;
    private FresherTaskInfo fresherTaskInfo;
    /**
     * Pending-change bits, guarded by this object's lock: 1 = task replaced, 2 = fresher info
     * replaced, 4 = full invalidation.
     */
    private long mDirtyFlags;

    public TaskItemLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Twelve slots: 0 is the root, 1 to 9 are tagged views, and 10 and 11 are the guideline
        // and barrier found by id.
        Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        // The barrier and guideline come from sViewsWithIds, so they carry no binding tag to
        // clear.
        this.barrier = (Barrier) bindings[11];
        this.actionView = (TextView) bindings[8];
        this.actionView.setTag(null);
        this.guideLine = (Guideline) bindings[10];
        this.finishIcon = (ImageView) bindings[9];
        this.finishIcon.setTag(null);
        this.rewardIcon = (ImageView) bindings[5];
        this.rewardIcon.setTag(null);
        this.coinIcon = (ImageView) bindings[6];
        this.coinIcon.setTag(null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.highlightView = (TextView) bindings[2];
        this.highlightView.setTag(null);
        this.nameView = (TextView) bindings[1];
        this.nameView.setTag(null);
        this.amountView = (TextView) bindings[3];
        this.amountView.setTag(null);
        this.amountRmbView = (TextView) bindings[4];
        this.amountRmbView.setTag(null);
        this.descView = (TextView) bindings[7];
        this.descView.setTag(null);
        setRootTag(root);
        // Only one clickable source exists, so _internalCallbackOnClick does not need to check the
        // id.
        this.clickCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 is inside masks 5 and 7 and also passes the bit-4 test, so one invalidation
            // rebinds everything, including the listener.
            this.mDirtyFlags = 4L;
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
        boolean variableSet = true;
        // Id 9 is the fresher info and id 13 is the task; any other id returns false.
        switch (variableId) {
            case 9:
                this.setFresherTaskInfo((FresherTaskInfo) variable);
                break;
            case 13:
                this.setTask((Task) variable);
                break;
            default:
                variableSet = false;
        }

        return variableSet;
    }

    public void setTask(Task Task) {
        this.task = Task;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(13);
        super.requestRebind();
    }

    public Task getTask() {
        return this.task;
    }

    public void setFresherTaskInfo(FresherTaskInfo FresherTaskInfo) {
        this.fresherTaskInfo = FresherTaskInfo;
        synchronized (this) {
            // Bit 2 affects only the TaskTextBinder call under mask 7; the task-derived views
            // under mask 5 are left untouched.
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(9);
        super.requestRebind();
    }

    public FresherTaskInfo getFresherTaskInfo() {
        return this.fresherTaskInfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Snapshot and clear under the lock, so changes made during the pass are kept for the
            // next one.
            this.mDirtyFlags = 0L;
        }

        // Both variables are read into locals once, so the whole pass works on one consistent
        // pair.
        Task taskGet = this.task;
        String taskActGet = null;
        int finishIconVisibility = 0;
        String taskAmountRMBGet = null;
        String taskAmountGet = null;
        int rewardRmbVisibilityGet = 0;
        int rewardCoinVisibility = 0;
        int actionViewVisibility = 0;
        int highlightDescVisibilityGet = 0;
        CharSequence descHtml = null;
        int descPaddingStart = 0;
        FresherTaskInfo info = this.fresherTaskInfo;
        String highlightDescGet = null;
        String nameGet = null;
        // The act string is fetched whenever the action may need rebinding, including when only
        // the fresher info changed.
        if ((dirtyFlags & 7L) != 0L) {
            if (taskGet != null) {
                taskActGet = taskGet.getAct();
            }

            // Mask 5 is the task bit 1 plus the full bit 4; if only the fresher info changed, this
            // block and its view updates are skipped.
            if ((dirtyFlags & 5L) != 0L) {
                boolean styleTextEq0 = false;
                boolean styleTextEq1 = false;
                boolean styleTextEq2 = false;
                boolean isHighlightDescExistGet = false;
                int rewardShowStyleGet = 0;
                boolean taskIsFinishGet = false;
                // With a null task every value keeps its default: not finished, reward style 0, no
                // highlight, and null texts.
                if (taskGet != null) {
                    taskIsFinishGet = taskGet.isFinish();
                    rewardShowStyleGet = taskGet.getRewardShowStyle();
                    taskAmountRMBGet = taskGet.getTaskAmountRMB();
                    taskAmountGet = taskGet.getTaskAmount();
                    isHighlightDescExistGet = taskGet.isHighlightDescExist();
                    descHtml = taskGet.getDescHtml();
                    nameGet = taskGet.getName();
                    highlightDescGet = taskGet.getHighlight_desc();
                }

                if ((dirtyFlags & 5L) != 0L) {
                    if (taskIsFinishGet) {
                        dirtyFlags |= 16L | 1024L;
                    } else {
                        dirtyFlags |= 8L | 512L;
                    }
                }

                if ((dirtyFlags & 5L) != 0L) {
                    if (isHighlightDescExistGet) {
                        dirtyFlags |= 4096L;
                    } else {
                        dirtyFlags |= 2048L;
                    }
                }

                // 0 is View.VISIBLE and 8 is View.GONE. A finished task shows the finish icon and
                // hides the action view; an unfinished one does the reverse.
                finishIconVisibility = taskIsFinishGet ? 0 : 8;
                actionViewVisibility = taskIsFinishGet ? 8 : 0;
                styleTextEq1 = rewardShowStyleGet == 1;
                styleTextEq2 = rewardShowStyleGet == 2;
                styleTextEq0 = rewardShowStyleGet == 0;
                highlightDescVisibilityGet = isHighlightDescExistGet ? 0 : 8;
                if ((dirtyFlags & 5L) != 0L) {
                    if (styleTextEq1) {
                        dirtyFlags |= 64L;
                    } else {
                        dirtyFlags |= 32L;
                    }
                }

                if ((dirtyFlags & 5L) != 0L) {
                    if (styleTextEq2) {
                        dirtyFlags |= 256L;
                    } else {
                        dirtyFlags |= 128L;
                    }
                }

                if ((dirtyFlags & 5L) != 0L) {
                    if (styleTextEq0) {
                        dirtyFlags |= 16384L;
                    } else {
                        dirtyFlags |= 8192L;
                    }
                }

                // Style 1 shows coinIcon and amountRmbView, and style 2 shows rewardIcon and
                // amountView. Style 0 shows neither reward pair and gives the description no start
                // padding, while any other style shows neither and pads by 14. For example, a null
                // task gives style 0: both reward pairs hidden and padding 0.
                rewardRmbVisibilityGet = styleTextEq1 ? 0 : 8;
                rewardCoinVisibility = styleTextEq2 ? 0 : 8;
                descPaddingStart = styleTextEq0 ? 0 : 14;
            }
        }

        if ((dirtyFlags & 5L) != 0L) {
            this.actionView.setVisibility(actionViewVisibility);
            this.finishIcon.setVisibility(finishIconVisibility);
            this.rewardIcon.setVisibility(rewardCoinVisibility);
            this.coinIcon.setVisibility(rewardRmbVisibilityGet);
            // The highlight view is hidden when the task reports no highlight description, but its
            // text is still set below.
            this.highlightView.setVisibility(highlightDescVisibilityGet);
            TextViewBindingAdapter.setText(this.highlightView, highlightDescGet);
            TextViewBindingAdapter.setText(this.nameView, nameGet);
            this.amountView.setVisibility(rewardCoinVisibility);
            TextViewBindingAdapter.setText(this.amountView, taskAmountGet);
            this.amountRmbView.setVisibility(rewardRmbVisibilityGet);
            TextViewBindingAdapter.setText(this.amountRmbView, taskAmountRMBGet);
            // The description's start padding follows the reward style computed above, so reward
            // and description never get out of step.
            ViewBindingAdapter.setPaddingStart(this.descView, descPaddingStart);
            TextViewBindingAdapter.setText(this.descView, descHtml);
        }

        if ((dirtyFlags & 4L) != 0L) {
            // The callback object never changes, so it is attached only on a full invalidation.
            this.actionView.setOnClickListener(this.clickCallback);
        }

        if ((dirtyFlags & 7L) != 0L) {
            // Runs after the visibility and listener updates, so the binder sees the action view
            // already configured. It receives the task, its act text and the info, any of which
            // may be null.
            TaskTextBinder.setUserTaskAction(this.actionView, taskGet, taskActGet, info);
        }

    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Reads the variables at click time, so the latest setTask and setFresherTaskInfo values
        // are used. With no task the click is ignored, while a null info is passed on as is.
        Task task = this.task;
        FresherTaskInfo fresherTaskInfo = this.fresherTaskInfo;
        if ((task != null ? 1 : 0) != 0) {
            task.OnClick(callbackArg_0, task, fresherTaskInfo);
        }

    }

    public static TaskItemLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static TaskItemLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (TaskItemLayoutBinding) DataBindingUtil.inflate(inflater, R.layout.task_item_layout_refactoring, root, attachToRoot, bindingComponent);
    }

    public static TaskItemLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static TaskItemLayoutBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.task_item_layout_refactoring, null, false), bindingComponent);
    }

    public static TaskItemLayoutBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static TaskItemLayoutBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root carrying this layout's tag is accepted; any other view throws.
        if (!"layout/task_item_layout_refactoring_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new TaskItemLayoutBinding(bindingComponent, view);
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Registers the guideline and barrier ids at slots 10 and 11, matching the casts in the
        // constructor.
        sViewsWithIds.put(R.id.guide_line, 10);
        sViewsWithIds.put(R.id.barrier, 11);
    }
}
