/*
 * Binds the item_sign layout to three plain values: the coin text, the date text and an alpha for
 * the root frame. None of the values is observable, so views change only when a setter is called
 * or the binding is invalidated. Each setter stores its value, ORs one bit into mDirtyFlags
 * (valpha 1, date 2, coin 4) and requests a rebind. invalidateAll sets bit 8, which every mask in
 * executeBindings includes, and executeBindings updates only the views whose bits are set.
 */
package com.alvonix.news.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvario.zhuanzhuan.news.R;

public class ItemSignBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    private final TextView coinView;
    private final TextView dateView;
    private final FrameLayout root;
    private String coin;
    private String date;
    private float valpha;
    private long mDirtyFlags;

    public ItemSignBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable slots, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Index 0 is the root frame, 1 the coin text and 2 the date text.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.coinView = (TextView) bindings[1];
        this.coinView.setTag(null);
        this.dateView = (TextView) bindings[2];
        this.dateView.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 is part of masks 12, 9 and 10, so one invalidation refreshes alpha, coin and
            // date together.
            this.mDirtyFlags = 8L;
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
        // Accepted ids are 4 for coin, 6 for date and 15 for valpha; any other id returns false.
        boolean variableSet = true;
        switch (variableId) {
            case 4:
                this.setCoin((String) variable);
                break;
            case 6:
                this.setDate((String) variable);
                break;
            case 15:
                // The cast unboxes to float, so passing null for id 15 throws a
                // NullPointerException.
                this.setValpha((Float) variable);
                break;
            default:
                variableSet = false;
                break;
        }

        return variableSet;
    }

    public void setValpha(float valpha) {
        this.valpha = valpha;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        // Notifies observers of variable id 15, the same id that setVariable maps to setValpha.
        this.notifyPropertyChanged(15);
        super.requestRebind();
    }

    public float getValpha() {
        return this.valpha;
    }

    public void setDate(String date) {
        this.date = date;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(6);
        super.requestRebind();
    }

    public String getDate() {
        return this.date;
    }

    public void setCoin(String coin) {
        this.coin = coin;
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }

        this.notifyPropertyChanged(4);
        super.requestRebind();
    }

    public String getCoin() {
        return this.coin;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and zeroing the mask under the lock means setter calls made during this pass
            // are kept for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Values are read after the snapshot, so a setter racing with this pass is at worst bound
        // twice.
        float valpha = this.valpha;
        String date = this.date;
        String coin = this.coin;
        String displayCoin = null;
        boolean coinIsNull = false;
        // Mask 12 is the coin bit 4 plus the full bit 8.
        if ((dirtyFlags & 12L) != 0L) {
            coinIsNull = coin == null;
            if ((dirtyFlags & 12L) != 0L) {
                if (coinIsNull) {
                    dirtyFlags |= 32L;
                } else {
                    dirtyFlags |= 16L;
                }
            }
        }

        // Mask 9 is the valpha bit 1 plus the full bit 8. The alpha is applied only when the build
        // SDK is 11 or higher, since View.setAlpha first appears in API 11.
        if ((dirtyFlags & 9L) != 0L && this.getBuildSdkInt() >= 11) {
            this.root.setAlpha(valpha);
        }

        if ((dirtyFlags & 12L) != 0L) {
            // a missing coin value is shown as empty text
            displayCoin = coinIsNull ? "" : coin;
        }

        if ((dirtyFlags & 12L) != 0L) {
            TextViewBindingAdapter.setText(this.coinView, displayCoin);
        }

        // Mask 10 is the date bit 2 plus the full bit 8. Unlike coin, a null date goes to the view
        // unchanged.
        if ((dirtyFlags & 10L) != 0L) {
            TextViewBindingAdapter.setText(this.dateView, date);
        }

    }

    public static ItemSignBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemSignBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ItemSignBinding) DataBindingUtil.inflate(inflater, R.layout.item_sign, root, attachToRoot, bindingComponent);
    }

    public static ItemSignBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemSignBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_sign, null, false), bindingComponent);
    }

    public static ItemSignBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemSignBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root carrying the item_sign layout tag is accepted; any other view throws.
        if (!"layout/item_sign_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new ItemSignBinding(bindingComponent, view);
        }
    }

    static {
        // No included layouts and no views located by id, so every captured view comes from a tag.
        sIncludes = null;
        sViewsWithIds = null;
    }
}
