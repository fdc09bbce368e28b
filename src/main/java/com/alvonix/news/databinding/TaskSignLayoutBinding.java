/*
 * Binds a click listener, an active flag, a jump hint and a deep link onto a coin view inside a
 * frame layout. Setters store the value, OR a bit into mDirtyFlags and request a rebind;
 * executeBindings snapshots and clears the bits and pushes only the changed values into
 * coinLayout. No observables are registered and onFieldChange always returns false, so every
 * update arrives through a setter, such as those TaskFragmentBinding calls. Clicks on the coin
 * view go through mCallback9 to whatever listener is stored at click time.
 */
package com.alvonix.news.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvonix.news.data.task.Task;

public class TaskSignLayoutBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * There are no includes and no views looked up by plain id.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    // views
    private final android.widget.FrameLayout container;
    /**
     * The only view that receives bound values and clicks.
     */
    private final com.alvonix.news.view.SignCoinLayout coinLayout;
    // variables
    private View.OnClickListener mClickListener;
    private boolean mSignActive;
    private String mJumpHint;
    private String mDeepLink;
    /**
     * Starts with all bits set; the constructor's invalidateAll replaces this with 0x100.
     */
    private long mDirtyFlags = -1L;
    // listeners
    private final android.view.View.OnClickListener mCallback9;

    public TaskSignLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // 0 observable slots, which is why onFieldChange has nothing to handle.
        super(bindingComponent, root, 0);
        // There are two tagged positions: slot 0 is the frame root and slot 1 is the coin view.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.container = (android.widget.FrameLayout) bindings[0];
        this.container.setTag(null);
        this.coinLayout = (com.alvonix.news.view.SignCoinLayout) bindings[1];
        this.coinLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback9 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 is part of every mask in executeBindings (0x100, 0x110, 0x180, 0x140), so
                // it alone forces every view update.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case 3 :
                setClickListener((View.OnClickListener) variable);
                break;
            case 5 :
            case 7 :
            case 13 :
            case 14 :
                // accepted, but not bound in this layout
                break;
            case 8 :
                setDeepLink((String) variable);
                break;
            case 10 :
                setJumpHint((String) variable);
                break;
            case 12 :
                // The cast unboxes a Boolean, so a null variable here throws NullPointerException.
                setSignActive((Boolean) variable);
                break;
            default :
                variableSet = false;
                break;
        }
        return variableSet;
    }

    // curNum, task, treasure and dates are not bound in this layout
    public void setCurNum(int CurNum) {
    }
    public int getCurNum() {
        return 0;
    }
    public void setTask(Task Task) {
    }
    public Task getTask() {
        return null;
    }
    public void setTreasure(String Treasure) {
    }
    public String getTreasure() {
        return null;
    }
    public void setDates(String[] Dates) {
    }
    public String[] getDates() {
        return null;
    }
    /**
     * Bit 0x4 appears in no mask in executeBindings. The stored listener is read at click time by
     * _internalCallbackOnClick instead, so a new listener takes effect without a rebind.
     */
    public void setClickListener(View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public View.OnClickListener getClickListener() {
        return mClickListener;
    }
    /**
     * Bit 0x10 is matched only by the 0x110 mask, which drives setAnimatorStart.
     */
    public void setSignActive(boolean SignActive) {
        this.mSignActive = SignActive;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    public boolean getSignActive() {
        return mSignActive;
    }
    /**
     * Bit 0x40 is matched only by 0x140. For example, setJumpHint alone gives 0x40 & 0x110 = 0 and
     * 0x40 & 0x180 = 0, so only the jump hint is resent.
     */
    public void setJumpHint(String JumpHint) {
        this.mJumpHint = JumpHint;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    public String getJumpHint() {
        return mJumpHint;
    }
    /**
     * Bit 0x80 is matched only by 0x180, which drives coinLayout.setDeepLink.
     */
    public void setDeepLink(String DeepLink) {
        this.mDeepLink = DeepLink;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public String getDeepLink() {
        return mDeepLink;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returns false, because nothing here registers observables.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a setter called during the pass leaves its bit
        // for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = mClickListener;
        boolean signActive = mSignActive;
        java.lang.String jumpHint = mJumpHint;
        java.lang.String deepLink = mDeepLink;

        if ((dirtyFlags & 0x100L) != 0) {

            // The wrapper listener, not mClickListener, is attached, and only on full
            // invalidation.
            this.coinLayout.setOnClickListener(mCallback9);
        }
        // For example, setSignActive(true) sets 0x10, and 0x10 & 0x110 is non-zero, so the
        // animator starts. 0x10 & 0x180 and 0x10 & 0x140 are both 0, so the deep link and jump
        // hint are left untouched.
        if ((dirtyFlags & 0x110L) != 0) {

            this.coinLayout.setAnimatorStart(signActive);
        }
        if ((dirtyFlags & 0x180L) != 0) {

            this.coinLayout.setDeepLink(deepLink);
        }
        if ((dirtyFlags & 0x140L) != 0) {

            this.coinLayout.setJumpHint(jumpHint);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // clickListener
        android.view.View.OnClickListener clickListener = mClickListener;
        // clickListener != null
        boolean clickListenerJavaLangObjectNull = false;



        clickListenerJavaLangObjectNull = (clickListener) != (null);
        // A click that arrives while no listener is set is ignored.
        if (clickListenerJavaLangObjectNull) {


            clickListener.onClick(callbackArg_0);
        }
    }
    public static TaskSignLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Both inflate variants load the sign layout resource through DataBindingUtil; the shorter one
     * uses the default component.
     */
    public static TaskSignLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<TaskSignLayoutBinding>inflate(inflater,
            com.valvario.zhuanzhuan.news.R.layout.task_sign_layout_refactoring, root, attachToRoot, bindingComponent);
    }
    public static TaskSignLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static TaskSignLayoutBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.valvario.zhuanzhuan.news.R.layout.task_sign_layout_refactoring, null, false), bindingComponent);
    }
    public static TaskSignLayoutBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static TaskSignLayoutBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view carrying this layout's root tag is accepted; any other view throws
        // RuntimeException.
        if (!"layout/task_sign_layout_refactoring_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TaskSignLayoutBinding(bindingComponent, view);
    }
}
