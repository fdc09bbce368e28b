/*
 * Binds the blank_page layout to a BlankPageMode model: the static inflate and bind helpers create
 * the binding, the constructor captures the four tagged views, and executeBindings later pushes
 * model state onto them. Changes reach the views through the mDirtyFlags bitmask.
 * setBlankpagemodel sets bit 2, a change in the model's observed isVisible value sets bit 1, and
 * invalidateAll sets bit 4. requestRebind then schedules executeBindings, which reads and clears
 * the mask under the instance lock. Clicks on the icon and both buttons arrive at
 * _internalCallbackOnClick through numbered listeners and are forwarded to the model's onClick.
 */
package com.alvonix.news.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.data.BlankPageMode;

public class BlankPageBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final Button positiveButton;
    public final Button negativeButton;
    public final LinearLayout container;
    public final ImageView iconView;
    private BlankPageMode blankPageModel;
    /**
     * Click listeners that tag each click with a source id (icon 1, positive 2, negative 3) before
     * it reaches _internalCallbackOnClick.
     */
    private final View.OnClickListener secondCallback;
    private final View.OnClickListener firstCallback;
    private final View.OnClickListener thirdCallback;
    /**
     * Pending-change bits, guarded by this object's lock: 1 = isVisible changed, 2 = model
     * replaced, 4 = full invalidation.
     */
    private long mDirtyFlags;

    public BlankPageBinding(DataBindingComponent bindingComponent, View root) {
        // One observable slot is reserved, local field 0, which executeBindings points at the
        // model's isVisible.
        super(bindingComponent, root, 1);
        // All bits are set until invalidateAll below narrows the mask to the full-invalidation
        // bit.
        this.mDirtyFlags = -1L;
        // Index 0 is the root container, then icon, positive button and negative button; the count
        // of 4 must match the highest index plus one.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.positiveButton = (Button) bindings[2];
        // The view was located by its layout tag, and the tag is cleared once the view is
        // captured.
        this.positiveButton.setTag(null);
        this.negativeButton = (Button) bindings[3];
        this.negativeButton.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.iconView = (ImageView) bindings[1];
        this.iconView.setTag(null);
        setRootTag(root);
        this.secondCallback = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.firstCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.thirdCallback = new android.databinding.generated.callback.OnClickListener(this, 3);
        // Sets bit 4 so the first pass installs the listeners and computes the container
        // visibility.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because bit 4 alone satisfies every mask tested in
            // executeBindings (7 and 4).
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
        // Only variable id 1, the model, is accepted; any other id returns false so the caller
        // knows nothing was bound.
        boolean variableSet = true;
        switch (variableId) {
            case 1:
                this.setBlankpagemodel((BlankPageMode) variable);
                break;
            default:
                variableSet = false;
        }

        return variableSet;
    }

    public void setBlankpagemodel(BlankPageMode Blankpagemodel) {
        this.blankPageModel = Blankpagemodel;
        synchronized (this) {
            // Bit 2 makes executeBindings re-read isVisible from the new model and move the
            // observer registration to it.
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    public BlankPageMode getBlankpagemodel() {
        return this.blankPageModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local field 0 is the ObservableBoolean registered by updateRegistration in
                // executeBindings.
                return this.onVisibilityChanged((ObservableBoolean) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onVisibilityChanged(ObservableBoolean isVisible, int fieldId) {
        switch (fieldId) {
            // ObservableBoolean reports value changes with field id 0; returning true tells the
            // base class to schedule a rebind.
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1L;
                    return true;
                }
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear happen together under the lock, so a change arriving during this
            // pass sets fresh bits and triggers another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        ObservableBoolean visible = null;
        BlankPageMode blankPageModel = this.blankPageModel;
        int visibilityContainer = 0;
        // Mask 7 covers bits 1, 2 and 4: a new visibility value, a new model, or a full
        // invalidation all recompute the container visibility.
        if ((dirtyFlags & 7L) != 0L) {
            if (blankPageModel != null) {
                visible = blankPageModel.isVisible;
            }

            // Repoints observable slot 0 at the current model's isVisible, or clears it when there
            // is none, so a replaced model stops driving this view.
            this.updateRegistration(0, visible);
            boolean visibleGet = false;
            if (visible != null) {
                visibleGet = visible.get();
            }

            if ((dirtyFlags & 7L) != 0L) {
                if (visibleGet) {
                    dirtyFlags |= 16L;
                } else {
                    dirtyFlags |= 8L;
                }
            }

            // 0 is View.VISIBLE and 8 is View.GONE; a null model or a null isVisible leaves
            // visibleGet false, so the container is hidden.
            visibilityContainer = visibleGet ? 0 : 8;
        }

        // The callback objects never change, so listeners are attached only on a full
        // invalidation.
        if ((dirtyFlags & 4L) != 0L) {
            this.positiveButton.setOnClickListener(this.secondCallback);
            this.negativeButton.setOnClickListener(this.thirdCallback);
            this.iconView.setOnClickListener(this.firstCallback);
        }

        if ((dirtyFlags & 7L) != 0L) {
            this.container.setVisibility(visibilityContainer);
        }

    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // All three sources forward the clicked view to the same onClick, which can tell the
        // buttons apart by that view; with no model set, the click is dropped.
        switch (sourceId) {
            case 1:
                BlankPageMode blankPageModel = this.blankPageModel;
                if ((blankPageModel != null ? 1 : 0) != 0) {
                    blankPageModel.onClick(callbackArg_0);
                }
                break;
            case 2:
                blankPageModel = this.blankPageModel;
                if ((blankPageModel != null ? 1 : 0) != 0) {
                    blankPageModel.onClick(callbackArg_0);
                }
                break;
            case 3:
                blankPageModel = this.blankPageModel;
                if ((blankPageModel != null ? 1 : 0) != 0) {
                    blankPageModel.onClick(callbackArg_0);
                }
        }

    }

    public static BlankPageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static BlankPageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (BlankPageBinding) DataBindingUtil.inflate(inflater, R.layout.blank_page, root, attachToRoot, bindingComponent);
    }

    public static BlankPageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static BlankPageBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and then checks the root tag through bind.
        return bind(inflater.inflate(R.layout.blank_page, null, false), bindingComponent);
    }

    public static BlankPageBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static BlankPageBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root view carrying this layout's tag is accepted; any other view, or an untagged
        // one, throws.
        if (!"layout/blank_page_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new BlankPageBinding(bindingComponent, view);
        }
    }

    static {
        // The layout has no included layouts and no views that are found by id instead of by tag.
        sIncludes = null;
        sViewsWithIds = null;
    }
}
