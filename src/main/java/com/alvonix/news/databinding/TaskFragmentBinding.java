/*
 * Binds a TaskFragmentViewModel and a dates array to the task screen layout: a swipe-refresh root,
 * a scroll view with a banner, three recycler lists, an included sign layout and an included blank
 * page. Setters and observable-change callbacks OR bits into mDirtyFlags under the object lock and
 * then request a rebind. executeBindings later snapshots and clears those bits, re-reads only the
 * model parts whose bits are set, re-registers observers on them, and pushes the results into
 * views and into the two included bindings. The banner and each list are shown only while their
 * list is non-empty, and the scroll view is hidden while the blank page is visible. A
 * pull-to-refresh gesture goes through mCallback1 to the model's onRefresh.
 */
package com.alvonix.news.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnRefreshListener;
import android.databinding.ObservableList;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvonix.news.data.BlankPageMode;
import com.alvonix.news.data.task.Banner;
import com.alvonix.news.data.task.Task;
import com.alvonix.news.data.task.TodaySignInfo;
import com.alvonix.news.viewmodel.TaskFragmentViewModel;

public class TaskFragmentBinding extends ViewDataBinding implements OnRefreshListener.Listener {

    /**
     * sIncludes tells mapBindings which included layouts sit under which parent positions;
     * sViewsWithIds stays null, so no view is looked up by plain id.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The table is sized 12, one entry per possible tagged position. Each setIncludes call
        // names the parent's binding position, the include's tag name, the slot that will hold the
        // child binding, and its layout resource.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // blank_page sits under position 1 (contentFrame), and its binding is stored in slot 9
        // (mboundView01).
        sIncludes.setIncludes(1, 
            new String[] {"blank_page"},
            new int[] {9},
            new int[] {com.valvario.zhuanzhuan.news.R.layout.blank_page});
        // The sign layout sits under position 3, and its binding is stored in slot 8
        // (signBinding).
        sIncludes.setIncludes(3, 
            new String[] {"task_sign_layout_refactoring"},
            new int[] {8},
            new int[] {com.valvario.zhuanzhuan.news.R.layout.task_sign_layout_refactoring});
        sViewsWithIds = null;
    }
    // views
    public final com.alvonix.news.view.ExtendedRecyclerView firstRecyclerView;
    public final com.alvonix.news.view.ExtendedRecyclerView secondRecyclerView;
    /**
     * The blank page's child binding. Its pending state counts in hasPendingBindings, it is
     * invalidated with this binding, and its bindings run at the end of each executeBindings pass.
     */
    private final com.alvonix.news.databinding.BlankPageBinding mboundView01;
    public final com.alvonix.news.view.ExtendedRecyclerView thirdRecyclerView;
    public final com.alvonix.news.view.MyBanner bannerView;
    public final android.widget.FrameLayout contentFrame;
    public final android.support.v4.widget.NestedScrollView scrollView;
    public final android.view.View signView;
    /**
     * The sign layout's child binding, which receives most of the model-derived values: treasure,
     * task, dates, deep link, jump hint, count, click listener and active flag.
     */
    public final com.alvonix.news.databinding.TaskSignLayoutBinding signBinding;
    // variables
    private String[] mDates;
    private TaskFragmentViewModel mModel;
    public final android.view.View emptyView;
    public final android.support.v4.widget.SwipeRefreshLayout refreshLayout;
    public final android.widget.LinearLayout containerLayout;
    /**
     * Holds one bit per observable slot or variable, as laid out in the flag mapping at the end of
     * the class. The initial -1 is replaced by 0x8000 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    // listeners
    private final android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener mCallback1;

    public TaskFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // 13 is the number of observable slots, matching localFieldId 0 to 12 in onFieldChange and
        // the first argument of each updateRegistration call.
        super(bindingComponent, root, 13);
        // mapBindings walks the view tree under root and fills 10 slots by their tag positions.
        // Slots 8 and 9 receive the child bindings created for the two includes.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.firstRecyclerView = (com.alvonix.news.view.ExtendedRecyclerView) bindings[7];
        // Clearing each found view's tag removes the binding position tag the layout put on it.
        this.firstRecyclerView.setTag(null);
        this.secondRecyclerView = (com.alvonix.news.view.ExtendedRecyclerView) bindings[6];
        this.secondRecyclerView.setTag(null);
        this.mboundView01 = (com.alvonix.news.databinding.BlankPageBinding) bindings[9];
        this.thirdRecyclerView = (com.alvonix.news.view.ExtendedRecyclerView) bindings[5];
        this.thirdRecyclerView.setTag(null);
        this.bannerView = (com.alvonix.news.view.MyBanner) bindings[4];
        this.bannerView.setTag(null);
        this.contentFrame = (android.widget.FrameLayout) bindings[1];
        this.contentFrame.setTag(null);
        this.scrollView = (android.support.v4.widget.NestedScrollView) bindings[2];
        this.scrollView.setTag(null);
        this.signView = (android.view.View) bindings[3];
        this.signView.setTag(null);
        this.signBinding = (com.alvonix.news.databinding.TaskSignLayoutBinding) bindings[8];
        this.refreshLayout = (android.support.v4.widget.SwipeRefreshLayout) bindings[0];
        this.refreshLayout.setTag(null);
        // Slot 3 is read three times, so signView, containerLayout and emptyView all refer to one
        // view object. The LinearLayout cast means that view must be a LinearLayout, or
        // construction throws ClassCastException.
        this.containerLayout = (android.widget.LinearLayout) bindings[3];
        this.containerLayout.setTag(null);
        this.emptyView = (android.view.View) bindings[3];
        this.emptyView.setTag(null);
        // setRootTag stores this binding on the root view so DataBindingUtil can return it for
        // that view later.
        setRootTag(root);
        // listeners
        mCallback1 = new android.databinding.generated.callback.OnRefreshListener(this, 1);
        // Schedules the first full bind, so every view gets its initial value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is plain assignment, not OR. 0x8000 is part of every mask tested in
                // executeBindings, so it alone forces every block to run; for example, 0x8000 &
                // 0xa001 is non-zero, so the treasure block is re-read.
                mDirtyFlags = 0x8000L;
        }
        // The child bindings keep their own dirty flags, so they must be invalidated separately.
        signBinding.invalidateAll();
        mboundView01.invalidateAll();
        // requestRebind only schedules executeBindings; it does not run it immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work counts if this binding has any bit set or if either child binding
            // reports pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (signBinding.hasPendingBindings()) {
            return true;
        }
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Only variable ids 7 (dates) and 11 (model) are accepted. Any other id returns false so the
     * caller knows the variable was not taken.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case 7 :
                setDates((String[]) variable);
                break;
            case 11 :
                setModel((TaskFragmentViewModel) variable);
                break;
            default :
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Bit 0x2000 is in every model mask (0xa001, 0xa008, 0xa010 and so on, up to 0xb000), so
     * replacing the model re-reads and re-registers every model field on the next pass.
     * notifyPropertyChanged(11) tells observers of this binding that model changed.
     */
    public void setModel(TaskFragmentViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    public TaskFragmentViewModel getModel() {
        return mModel;
    }
    /**
     * Bit 0x4000 lies outside 0xbffb. For example, with only dates dirty (0x4000), 0x4000 & 0xbffb
     * is 0, so no model field is read. 0x4000 & 0xc000 is non-zero, so only signBinding.setDates
     * runs.
     */
    public void setDates(String[] Dates) {
        this.mDates = Dates;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public String[] getDates() {
        return mDates;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelTreasureId((ObservableField<Integer>) object, fieldId);
            case 1 :
                return onChangeMboundView01((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeSignBinding((com.alvonix.news.databinding.TaskSignLayoutBinding) object, fieldId);
            case 3 :
                return onChangeModelLinkName((ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeModelBanners((ObservableList<com.alvonix.news.data.task.Banner>) object, fieldId);
            case 5 :
                return onChangeModelVisible((ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeModelTodaySignInfo((ObservableField<com.alvonix.news.data.task.TodaySignInfo>) object, fieldId);
            case 7 :
                return onChangeModelDailyTasks((ObservableList<com.alvonix.news.data.task.Task>) object, fieldId);
            case 8 :
                return onChangeModelRefreshing((ObservableBoolean) object, fieldId);
            case 9 :
                return onChangeModelSignTask((ObservableField<Task>) object, fieldId);
            case 10 :
                return onChangeModelFresherTasks((ObservableList<com.alvonix.news.data.task.Task>) object, fieldId);
            case 11 :
                return onChangeModelNewDailyTasks((ObservableList<Task>) object, fieldId);
            case 12 :
                return onChangeModelDeepLink((ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 (the observable as a whole changed) marks the slot dirty and returns true to
     * request a rebind. Any other fieldId returns false, and the same pattern repeats in every
     * handler below.
     */
    private boolean onChangeModelTreasureId(ObservableField<Integer> ModelTreasureId, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeMboundView01(ObservableBoolean MboundView01, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Marks bit 0x4. That bit lies outside 0xbffb and every view-update mask in executeBindings.
     */
    private boolean onChangeSignBinding(com.alvonix.news.databinding.TaskSignLayoutBinding SignBinding, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelLinkName(ObservableField<java.lang.String> ModelLinkName, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelBanners(ObservableList<com.alvonix.news.data.task.Banner> ModelBanners, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelVisible(ObservableBoolean ModelVisible, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelTodaySignInfo(ObservableField<com.alvonix.news.data.task.TodaySignInfo> ModelTodaySignInfo, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelDailyTasks(ObservableList<com.alvonix.news.data.task.Task> ModelDailyTasks, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelRefreshing(ObservableBoolean ModelRefreshing, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelSignTask(ObservableField<Task> ModelSignTask, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelFresherTasks(ObservableList<com.alvonix.news.data.task.Task> ModelFresherTasks, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelNewDailyTasks(ObservableList<Task> ModelNewDailyTasks, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelDeepLink(ObservableField<java.lang.String> ModelDeepLink, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1000L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that arrives during the
        // pass sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean modelVisibleGet = false;
        android.view.View.OnClickListener modelOnMoreClickListener = null;
        ObservableList<Banner> modelBanners = null;
        android.databinding.ObservableField<Integer> modelTreasureIndex = null;
        java.lang.Integer modelTreasureIndexGet = null;
        TodaySignInfo modelTodaySignInfoGet = null;
        boolean modelBannersGetSizeInt1 = false;
        int modelBannersSize = 0;
        boolean blankPageModelIsVisibleGet = false;
        BlankPageMode blankpageModel = null;
        java.lang.String modelCurTreasure = null;
        Task modelSignTaskGet = null;
        int modelTodaySignInfoGetNum = 0;
        java.lang.String modelLinkNameGet = null;
        boolean modelRefreshingGet = false;
        int modelBannersGetSizeInt1Int0 = 0;
        int modelDailyTasksSizeInt0Int0Int8 = 0;
        android.databinding.ObservableBoolean modelVisible = null;
        int blankPageModelIsVisibleGetInt8Int0 = 0;
        TaskFragmentViewModel model = mModel;
        android.databinding.ObservableBoolean blankPageModelIsVisible = null;
        int modelFresherTasksSizeInt0Int0Int8 = 0;
        ObservableList<Task> modelDailyTasks = null;
        android.databinding.ObservableField<java.lang.String> modelDeepLink = null;
        java.lang.String[] dates = mDates;
        android.databinding.ObservableField<TodaySignInfo> modelTodaySignInfo = null;
        java.lang.String modelDeepLinkGet = null;
        android.databinding.ObservableField<Task> modelSignTask = null;
        ObservableList<Task> modelNewDailyTasks = null;
        int modelNewDailyTasksSizeInt0Int0Int8 = 0;
        boolean modelDailyTasksSizeInt0 = false;
        android.databinding.ObservableBoolean modelRefreshing = null;
        android.databinding.ObservableField<java.lang.String> modelLinkName = null;
        boolean modelFresherTasksSizeInt0 = false;
        boolean modelNewDailyTasksSizeInt0 = false;
        int[] modelHighlightColors = null;
        ObservableList<Task> modelFresherTasks = null;

        // 0xbffb covers 0x8000, 0x2000 and every model field bit except 0x4. A pass caused only by
        // dates or by bit 0x4 skips all model reads.
        if ((dirtyFlags & 0xbffbL) != 0) {


            // Each block's mask is its own field bit plus 0x2000 (model replaced) and 0x8000
            // (invalidate all), so a field is re-read when it changes, when the model is swapped,
            // or when everything is invalidated.
            if ((dirtyFlags & 0xa001L) != 0) {
                    if(model != null) {
                            // read model.treasureIndex
                            modelTreasureIndex = model.treasureIndex;
                    }
                    // Re-points slot 0 at the current field, which may be null when model is null.
                    // A model swap therefore stops listening to the old model's field.
                    updateRegistration(0, modelTreasureIndex);
                    // read model.treasureIndex.get()
                    modelTreasureIndexGet = modelTreasureIndex != null ? modelTreasureIndex.get() : null;


                    // read model.getCurTreasure(model.treasureIndex.get())
                    if(model != null) {
                            // A null model leaves modelCurTreasure null, and
                            // signBinding.setTreasure then receives null.
                            modelCurTreasure = model.getCurTreasure(modelTreasureIndexGet);
                    }

            }
            if ((dirtyFlags & 0xa008L) != 0) {


                    // read model.linkName
                    if(model != null) {
                            modelLinkName = model.linkName;
                    }
                    updateRegistration(3, modelLinkName);

                    if(modelLinkName != null) {
                            // read model.linkName.get()
                            modelLinkNameGet = modelLinkName.get();
                    }
            }
            if ((dirtyFlags & 0xa010L) != 0) {



                    // read model.banners
                    if(model != null) {
                            modelBanners = model.banners;
                    }
                    updateRegistration(4, modelBanners);
                    if(modelBanners != null) {
                            // read model.banners.size()
                            modelBannersSize = modelBanners.size();
                    }
                    // A null list keeps the size at 0. For example, 3 banners gives true, so
                    // visibility is 0 (View.VISIBLE); an empty or null list gives 8 (View.GONE).
                    modelBannersGetSizeInt1 = modelBannersSize > 0;
                // The chosen branch is recorded only in the local dirtyFlags copy; mDirtyFlags is
                // not touched.
                if((dirtyFlags & 0xa010L) != 0) {
                    if(modelBannersGetSizeInt1) {
                            if((dirtyFlags & 0xa010L) != 0) {
                                dirtyFlags |= 0x20000L;
                            }
                    } else {
                            if((dirtyFlags & 0xa010L) != 0) {
                                dirtyFlags |= 0x10000L;
                            }
                    }
                }
                    // read model.banners.size() > 0 ? 0 : 8
                    modelBannersGetSizeInt1Int0 = ((modelBannersGetSizeInt1) ? ((0)) : (8));
            }
            if ((dirtyFlags & 0xa020L) != 0) {



                    // read model.visible
                    if(model != null) {
                            modelVisible = model.visible;
                    }
                    // A null field or null model leaves modelVisibleGet false, which switches off
                    // both the banner and the sign animation.
                    updateRegistration(5, modelVisible);
                    if(modelVisible != null) {
                            // read model.visible.get()
                            modelVisibleGet = modelVisible.get();
                    }
            }
            if ((dirtyFlags & 0xa040L) != 0) {



                    // read model.todaySignInfo
                    if(model != null) {
                            modelTodaySignInfo = model.todaySignInfo;
                    }
                    updateRegistration(6, modelTodaySignInfo);

                    if(modelTodaySignInfo != null) {
                            // read model.todaySignInfo.get()
                            modelTodaySignInfoGet = modelTodaySignInfo.get();
                    }


                    // getNum is only called on a non-null info object; otherwise the count passed
                    // to signBinding stays 0.
                    if(modelTodaySignInfoGet != null) {
                            // read model.todaySignInfo.get().getNum()
                            modelTodaySignInfoGetNum = modelTodaySignInfoGet.getNum();
                    }
            }
            if ((dirtyFlags & 0xa080L) != 0) {


                    // read model.dailyTasks
                    if(model != null) {
                            modelDailyTasks = model.dailyTasks;
                    }
                    updateRegistration(7, modelDailyTasks);
                    // read model.dailyTasks.size()
                    modelDailyTasksSizeInt0 = (modelDailyTasks != null ? modelDailyTasks.size() : 0)>0;
                if((dirtyFlags & 0xa080L) != 0) {
                    if(modelDailyTasksSizeInt0) {
                            if((dirtyFlags & 0xa080L) != 0) {
                                dirtyFlags |= 0x200000L;
                            }
                    } else {
                            if((dirtyFlags & 0xa080L) != 0) {
                                dirtyFlags |= 0x100000L;
                            }
                    }
                }
                    // read model.dailyTasks.size() > 0 ? 0 : 8
                    modelDailyTasksSizeInt0Int0Int8 = ((modelDailyTasksSizeInt0) ? ((0)) : (8));
            }
            if ((dirtyFlags & 0xa002L) != 0) {



                    // read model.blankPageMode
                    if(model != null) {
                            // The blankPageMode object itself takes no slot; only its isVisible
                            // field is registered (slot 1). The reference is re-read each time
                            // this block runs.
                            blankpageModel = model.blankPageMode;
                    }


                    if(blankpageModel != null) {
                            // read model.blankPageMode.isVisible
                            blankPageModelIsVisible = blankpageModel.isVisible;
                    }
                    // Registering a null here, when the model or blankPageMode is null, drops any
                    // earlier listener in slot 1.
                    updateRegistration(1, blankPageModelIsVisible);

                    if(blankPageModelIsVisible != null) {
                            // read model.blankPageMode.isVisible.get()
                            blankPageModelIsVisibleGet = blankPageModelIsVisible.get();
                    }
                if((dirtyFlags & 0xa002L) != 0) {
                    if(blankPageModelIsVisibleGet) {
                            if((dirtyFlags & 0xa002L) != 0) {
                                dirtyFlags |= 0x2000000L;
                            }
                    } else {
                            if((dirtyFlags & 0xa002L) != 0) {
                                dirtyFlags |= 0x1000000L;
                            }
                    }
                }
                    // read model.blankPageMode.isVisible.get() ? 8 : 0
                    blankPageModelIsVisibleGetInt8Int0 = ((blankPageModelIsVisibleGet) ? ((8)) : (0));
            }
            // The more-click listener and highlight colors are plain fields with no observable
            // slot. They are read only when the model is replaced or everything is invalidated.
            if ((dirtyFlags & 0xa000L) != 0) {



                    if(model != null) {
                            // read model.onMoreClickListener
                            modelOnMoreClickListener = model.onMoreClickListener;
                            // read model.highlightColors
                            modelHighlightColors = model.highlightColors;
                    }
            }
            if ((dirtyFlags & 0xa100L) != 0) {


                    // read model.refreshing
                    if(model != null) {
                            modelRefreshing = model.refreshing;
                    }
                    updateRegistration(8, modelRefreshing);

                    if(modelRefreshing != null) {
                            // read model.refreshing.get()
                            modelRefreshingGet = modelRefreshing.get();
                    }
            }
            if ((dirtyFlags & 0xa200L) != 0) {


                    // read model.signTask
                    if(model != null) {
                            modelSignTask = model.signTask;
                    }
                    updateRegistration(9, modelSignTask);

                    if(modelSignTask != null) {
                            // read model.signTask.get()
                            modelSignTaskGet = modelSignTask.get();
                    }
            }
            // The same size-to-visibility rule applies to fresherTasks, which drives
            // secondRecyclerView.
            if ((dirtyFlags & 0xa400L) != 0) {


                    // read model.fresherTasks
                    if(model != null) {
                            modelFresherTasks = model.fresherTasks;
                    }
                    updateRegistration(10, modelFresherTasks);
                    // read model.fresherTasks.size()
                    modelFresherTasksSizeInt0 = (modelFresherTasks != null ? modelFresherTasks.size() : 0)>0;
                if((dirtyFlags & 0xa400L) != 0) {
                    if(modelFresherTasksSizeInt0) {
                            if((dirtyFlags & 0xa400L) != 0) {
                                dirtyFlags |= 0x800000L;
                            }
                    } else {
                            if((dirtyFlags & 0xa400L) != 0) {
                                dirtyFlags |= 0x400000L;
                            }
                    }
                }
                    // read model.fresherTasks.size() > 0 ? 0 : 8
                    modelFresherTasksSizeInt0Int0Int8 = ((modelFresherTasksSizeInt0) ? ((0)) : (8));
            }
            // The same rule applies to newDailyTasks, which drives thirdRecyclerView.
            if ((dirtyFlags & 0xa800L) != 0) {


                    // read model.newDailyTasks
                    if(model != null) {
                            modelNewDailyTasks = model.newDailyTasks;
                    }
                    updateRegistration(11, modelNewDailyTasks);
                    // read model.newDailyTasks.size()
                    modelNewDailyTasksSizeInt0 = (modelNewDailyTasks != null ? modelNewDailyTasks.size() : 0)>0;
                if((dirtyFlags & 0xa800L) != 0) {
                    if(modelNewDailyTasksSizeInt0) {
                            if((dirtyFlags & 0xa800L) != 0) {
                                dirtyFlags |= 0x80000L;
                            }
                    } else {
                            if((dirtyFlags & 0xa800L) != 0) {
                                dirtyFlags |= 0x40000L;
                            }
                    }
                }
                    // read model.newDailyTasks.size() > 0 ? 0 : 8
                    modelNewDailyTasksSizeInt0Int0Int8 = ((modelNewDailyTasksSizeInt0) ? ((0)) : (8));
            }
            // This mask is 0x1000 (deepLink) plus 0x2000 and 0x8000.
            if ((dirtyFlags & 0xb000L) != 0) {


                    // read model.deepLink
                    if(model != null) {
                            modelDeepLink = model.deepLink;
                    }
                    updateRegistration(12, modelDeepLink);

                    if(modelDeepLink != null) {
                            // read model.deepLink.get()
                            modelDeepLinkGet = modelDeepLink.get();
                    }
            }
        }

        // Each view update uses the same mask as the read block feeding it, so a view is only
        // touched in a pass where its source was re-read.
        if ((dirtyFlags & 0xa080L) != 0) {

            this.firstRecyclerView.setVisibility(modelDailyTasksSizeInt0Int0Int8);
        }
        if ((dirtyFlags & 0xa400L) != 0) {

            this.secondRecyclerView.setVisibility(modelFresherTasksSizeInt0Int0Int8);
        }
        if ((dirtyFlags & 0xa000L) != 0) {

            // The blank page binding, the sign click listener and the refresh colors change only
            // on a model swap or full invalidation.
            this.mboundView01.setBlankpagemodel(blankpageModel);
            this.signBinding.setClickListener(modelOnMoreClickListener);
            this.refreshLayout.setColorSchemeColors(modelHighlightColors);
        }
        if ((dirtyFlags & 0xa800L) != 0) {

            this.thirdRecyclerView.setVisibility(modelNewDailyTasksSizeInt0Int0Int8);
        }
        if ((dirtyFlags & 0xa020L) != 0) {

            // One flag drives both the banner's active state and the sign layout's active state.
            this.bannerView.setActive(modelVisibleGet);
            this.signBinding.setSignActive(modelVisibleGet);
        }
        if ((dirtyFlags & 0xa010L) != 0) {

            this.bannerView.setVisibility(modelBannersGetSizeInt1Int0);
            // Both banner helpers get the list and its size from the same pass, so they stay in
            // step. initBanner also receives a fixed 1 and a fixed string key.
            com.alvonix.news.util.BannerBindings.initBanner(this.bannerView, 1, "w_mission_banner_expose", modelBanners);
            com.alvonix.news.util.BannerBindings.show(this.bannerView, modelBannersSize, true);
        }
        if ((dirtyFlags & 0xa002L) != 0) {

            this.scrollView.setVisibility(blankPageModelIsVisibleGetInt8Int0);
        }
        if ((dirtyFlags & 0xa040L) != 0) {

            this.signBinding.setCurNum(modelTodaySignInfoGetNum);
        }
        // 0xc000 is dates (0x4000) or invalidate all (0x8000). Dates do not depend on the model,
        // so a model swap alone does not resend them.
        if ((dirtyFlags & 0xc000L) != 0) {

            this.signBinding.setDates(dates);
        }
        if ((dirtyFlags & 0xa001L) != 0) {

            this.signBinding.setTreasure(modelCurTreasure);
        }
        if ((dirtyFlags & 0xa200L) != 0) {

            this.signBinding.setTask(modelSignTaskGet);
        }
        if ((dirtyFlags & 0xb000L) != 0) {

            this.signBinding.setDeepLink(modelDeepLinkGet);
        }
        if ((dirtyFlags & 0xa008L) != 0) {

            this.signBinding.setJumpHint(modelLinkNameGet);
        }
        if ((dirtyFlags & 0xa100L) != 0) {

            this.refreshLayout.setRefreshing(modelRefreshingGet);
        }
        // The listener is attached only on full invalidation; a model swap does not reattach it,
        // since the callback reads mModel when it fires.
        if ((dirtyFlags & 0x8000L) != 0) {

            this.refreshLayout.setOnRefreshListener(mCallback1);
        }
        // The child bindings apply their pending work at the end of this pass, so values just
        // pushed into them reach their views in the same pass.
        signBinding.executePendingBindings();
        mboundView01.executePendingBindings();
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnRefresh(int sourceId) {
        // model
        TaskFragmentViewModel model = mModel;
        // model != null
        boolean modelJavaLangObjectNull = false;



        // The model is read when the gesture fires, not when bindings run, so the latest setModel
        // wins. With a null model the refresh is ignored.
        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {


            model.onRefresh();
        }
    }
    /**
     * Every inflate variant without a component uses DataBindingUtil's default component.
     */
    public static TaskFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static TaskFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<TaskFragmentBinding>inflate(inflater,
            com.valvario.zhuanzhuan.news.R.layout.task_refactoring, root, attachToRoot, bindingComponent);
    }
    public static TaskFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static TaskFragmentBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // This inflates with no parent and no attach, then binds the new root through the
        // tag-checked bind method.
        return bind(inflater.inflate(com.valvario.zhuanzhuan.news.R.layout.task_refactoring, null, false), bindingComponent);
    }
    public static TaskFragmentBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static TaskFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
        // The layout's root carries this tag. Any other view throws RuntimeException before a
        // binding is built, and the message includes the tag found.
        if (!"layout/task_refactoring_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TaskFragmentBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): model.treasureIndex
        flag 1 (0x2L): blankPageMode.isVisible
        flag 2 (0x4L): signBinding
        flag 3 (0x8L): model.linkName
        flag 4 (0x10L): model.banners
        flag 5 (0x20L): model.visible
        flag 6 (0x40L): model.todaySignInfo
        flag 7 (0x80L): model.dailyTasks
        flag 8 (0x100L): model.refreshing
        flag 9 (0x200L): model.signTask
        flag 10 (0x400L): model.fresherTasks
        flag 11 (0x800L): model.newDailyTasks
        flag 12 (0x1000L): model.deepLink
        flag 13 (0x2000L): model
        flag 14 (0x4000L): dates
        flag 15 (0x8000L): invalidate all
        flag 16, 17 (0x10000L, 0x20000L): model.banners.size() > 0 ? View.VISIBLE : View.GONE
        flag 18, 19 (0x40000L, 0x80000L): model.newDailyTasks.size() > 0 ? View.VISIBLE : View.GONE
        flag 20, 21 (0x100000L, 0x200000L): model.dailyTasks.size() > 0 ? View.VISIBLE : View.GONE
        flag 22, 23 (0x400000L, 0x800000L): model.fresherTasks.size() > 0 ? View.VISIBLE : View.GONE
        flag 24, 25 (0x1000000L, 0x2000000L): blankPageMode.isVisible.get() ? View.GONE : View.VISIBLE
    flag mapping end*/
}
