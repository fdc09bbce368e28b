package com.letv.shared.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.letv.shared.widget.popupwindow.LeListPopupWindow;

/**
 * The list popup of a list preference: it remembers whether it opened above its anchor, lets a
 * subclass set up the list before the first show, and reports each show.
 */
public class LeListPreferencePopupWindow extends LeListPopupWindow {
    private boolean above;
    private boolean listPrepared;
    private OnShowListener onShowListener;

    public LeListPreferencePopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean isAbove() {
        return above;
    }

    @Override
    protected void onAnchorPositionChanged(boolean isAbove) {
        super.onAnchorPositionChanged(isAbove);
        above = isAbove;
    }

    /**
     * Called with the list once, before the popup first shows.
     */
    protected void preBuildListView(ListView listView) {
    }

    public int getSelectedItemPosition() {
        return getListView().getSelectedItemPosition();
    }

    public void setSelection(int position) {
        getListView().setSelection(position);
    }

    public void setOnShowListener(OnShowListener listener) {
        onShowListener = listener;
    }

    @Override
    public void show() {
        if (!listPrepared) {
            preBuildListView(getListView());
            listPrepared = true;
        }
        super.show();
        if (onShowListener != null) {
            onShowListener.onShow();
        }
    }

    public interface OnShowListener {
        void onShow();
    }

    public interface OnDismissListener extends PopupWindow.OnDismissListener {
    }
}
