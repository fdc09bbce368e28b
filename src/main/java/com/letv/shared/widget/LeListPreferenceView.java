/*
 * A LinearLayout preference row that inflates an item layout, and optionally a widget layout into
 * android.R.id.widget_frame, then shows a title, summary, icon and the text of the selected entry.
 * Tapping the row opens a single-choice bottom-sheet dialog built with LeAlertBuilder. The shared
 * state is selectedIndex, which indexes both entries (the text shown) and entryValues (the values
 * returned and passed to listeners), so the two arrays must stay aligned. Setters push changes
 * into the builder only while one exists; otherwise they just store the value, and initBottomSheet
 * applies the stored values when the dialog is first built. Dismissing the dialog drops both the
 * dialog and the builder, so each opening rebuilds them from the stored fields.
 */
package com.letv.shared.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.leui.support.widget.dialog.LeAlertBuilder;
import com.letv.shared.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeListPreferenceView extends LinearLayout implements DialogInterface.OnDismissListener,
        View.OnClickListener {
    /**
     * Default layouts; the constructor replaces each with the matching XML attribute when one is
     * given.
     */
    private int itemLayoutId = R.layout.list_item_eui;
    private int widgetLayoutId = R.layout.le_preference_widget_arrow;
    private int overlayLayoutId = R.layout.le_preference_list_overlay;
    private CharSequence[] entries;
    private CharSequence[] entryValues;
    private int popGravity = POPUP_RIGHT;
    private int dropDownWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int maxDropDownHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private CharSequence title;
    private CharSequence summary;
    private Drawable icon;
    private int titleColorNormal;
    private int titleColorSelected;
    private View rootView;

    private OnChangeListener changeListener;
    private AlertDialog dialog;

    /**
     * Starts at 0 and is shared by entries and entryValues; each read is range-checked before
     * indexing.
     */
    private int selectedIndex;

    private TextView titleView, summaryView, messageView;
    private LeAlertBuilder bottomSheetDialog;
    private String sheetTitle;
    private String buttonText;
    private ArrayList<Integer> unableItemIndexes; // 指定需要uncheckable的列表项
    /**
     * Passed to LeAlertBuilder.setCheckIsOn whenever the sheet is built or refreshed.
     */
    private boolean checkIsOn = true;
    /**
     * Zero means unset: initBottomSheet applies the color only when it is nonzero.
     */
    private int itemColor;

    public LeListPreferenceView(Context context) {
        this(context, null);
    }

    private ImageView arrowView, iconView;
    private View anchorView;
    private Rect tempRect = new Rect();

    public LeListPreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleColorNormal = context.getResources().getColor(R.color.le_list_title_color_normal);
        titleColorSelected = context.getResources().getColor(R.color.le_list_title_color_selected);

        // Every styled attribute is read before the recycle call below; the TypedArray must not be
        // used after that.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LeListPreferenceView);
        overlayLayoutId = a.getResourceId(R.styleable.LeListPreferenceView_overlayLayout, overlayLayoutId);
        itemLayoutId = a.getResourceId(R.styleable.LeListPreferenceView_android_layout, itemLayoutId);
        widgetLayoutId = a.getResourceId(R.styleable.LeListPreferenceView_android_widgetLayout, widgetLayoutId);

        if (a.hasValue(R.styleable.LeListPreferenceView_android_entries)) {
            entries = a.getTextArray(R.styleable.LeListPreferenceView_android_entries);
        }

        if (a.hasValue(R.styleable.LeListPreferenceView_android_entryValues)) {
            entryValues = a.getTextArray(R.styleable.LeListPreferenceView_android_entryValues);
        }

        popGravity = a.getInteger(R.styleable.LeListPreferenceView_lePopGravity, POPUP_RIGHT);
        dropDownWidth = a
                .getLayoutDimension(R.styleable.LeListPreferenceView_leDropDownWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        maxDropDownHeight = a
                .getLayoutDimension(R.styleable.LeListPreferenceView_leMaxDropDownHeight,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        titleColorNormal = a.getColor(R.styleable.LeListPreferenceView_leListTitleColorNormal, 0);
        titleColorSelected = a.getColor(R.styleable.LeListPreferenceView_leListTitleColorSelected, 0);

        if (a.hasValue(R.styleable.LeListPreferenceView_android_title)) {
            title = a.getString(R.styleable.LeListPreferenceView_android_title);
        }

        if (a.hasValue(R.styleable.LeListPreferenceView_android_summary)) {
            summary = a.getString(R.styleable.LeListPreferenceView_android_summary);
        }

        if (a.hasValue(R.styleable.LeListPreferenceView_android_icon)) {
            icon = a.getDrawable(R.styleable.LeListPreferenceView_android_icon);
        }

        a.recycle();

        // With this view passed as root, the inflated views are attached to this LinearLayout and
        // inflate returns the root, so rootView is this view itself.
        rootView = LayoutInflater.from(getContext()).inflate(itemLayoutId, this);
        // The widget layout is inflated only when the item layout provides a widget_frame
        // container and the resource id is positive.
        if (widgetLayoutId > 0 && this.findViewById(android.R.id.widget_frame) != null) {
            LayoutInflater.from(getContext()).inflate(widgetLayoutId,
                    (ViewGroup) this.findViewById(android.R.id.widget_frame));
        }

        // Default label for the sheet's single button; setBottomSheetBtnText replaces it.
        buttonText = getResources().getText(android.R.string.cancel).toString();

        updateViews();
    }

    /**
     * Looks up the child views again on every call, so it is safe to run after any setter. The
     * message text is set only when selectedIndex is in range; otherwise the previous text stays.
     * The anchor falls back from the arrow, to the message view, to this view.
     */
    private void updateViews() {
        titleView = (TextView) rootView.findViewById(android.R.id.title);
        summaryView = (TextView) rootView.findViewById(android.R.id.summary);
        messageView = (TextView) rootView.findViewById(android.R.id.message);
        iconView = (ImageView) rootView.findViewById(android.R.id.icon);

        if (iconView != null) {
            if (icon != null) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(icon);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }

        if (titleView != null) {
            titleView.setText(getTitle());
        }

        if (summaryView != null) {
            summaryView.setText(getSummary());
        }

        if (messageView != null) {
            if (entries != null && selectedIndex >= 0 && selectedIndex < entries.length) {
                messageView.setText(entries[selectedIndex]);
            }
        }

        // Registered on every refresh, so the whole row keeps opening the dialog after each
        // update.
        rootView.setOnClickListener(this);

        arrowView = (ImageView) findViewById(R.id.arrow);
        anchorView = arrowView != null ? arrowView : messageView != null ? messageView : this;
    }

    /** 根据index name找到index */
    public int findIndexOfValue(String value) {
        // Scans from the end, so if values repeat, the last match wins. A null value or null
        // entryValues gives -1.
        if (value != null && entryValues != null) {
            for (int i = entryValues.length - 1; i >= 0; i--) {
                if (entryValues[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** 获取选中index name */
    public String getValue() {
        // entryValues must be set before this is called; the range check does not guard against a
        // null array.
        if (selectedIndex >= 0 && selectedIndex < entryValues.length) {
            return entryValues[selectedIndex].toString();
        }
        return null;
    }

    /** 获取选中index value */
    public String getMessage() {
        // Likewise, entries must be non-null; an out-of-range index returns null instead of
        // throwing.
        if (selectedIndex >= 0 && selectedIndex < entries.length) {
            return entries[selectedIndex].toString();
        }
        return null;
    }

    /** 获取选中index */
    public int getValueIndex() {
        return selectedIndex;
    }

    /** 设置index value */
    public void setEntries(CharSequence[] entries) {
        this.entries = entries;
        // The selection resets to the first entry, and the refresh makes the message show
        // entries[0].
        selectedIndex = 0;
        updateViews();
    }

    public void setEntries(int entriesId) {
        setEntries(getContext().getResources().getTextArray(entriesId));
    }

    public CharSequence[] getEntries() {
        return entries;
    }

    /** 设置index names */
    public void setEntryValues(CharSequence[] entryValues) {
        this.entryValues = entryValues;
        // The selection resets to 0 without a view refresh, so the message text changes only on
        // the next updateViews call.
        selectedIndex = 0;
    }

    public void setEntryValues(int entryValuesId) {
        setEntryValues(getContext().getResources().getTextArray(entryValuesId));
    }

    public CharSequence[] getEntryValues() {
        return entryValues;
    }

    /** 设置选中index name */
    public void setValue(String value) {
        // An unknown value maps to -1, which setValue(int) rejects, so the current selection is
        // kept.
        int index = this.findIndexOfValue(value);
        setValue(index);
    }

    /** 设置选中index */
    public void setValue(int index) {
        // Bounds are checked against entryValues only; updateViews checks entries separately
        // before showing the text.
        if (entryValues != null && index < entryValues.length && index >= 0) {
            selectedIndex = index;
            updateViews();
        }
    }

    /** 设置选中项 */
    public void setBottomSheetItemChecked(int i) {
        selectedIndex = i;
        // Only a builder that already exists is refreshed; otherwise initBottomSheet picks up
        // selectedIndex later.
        if (bottomSheetDialog != null) {
            bottomSheetDialog.setCheckIsOn(checkIsOn);
            bottomSheetDialog.setSingleChoiceItems(entries, selectedIndex, sheetItemClickListener);
        }
        setValue(i);
    }

    /** 设置是仅仅是按钮切换状态，还是只显示切换按钮 */
    public void setBottomSheetItemCheckIsOn(boolean checkIsOn) {
        this.checkIsOn = checkIsOn;
        // Re-sends the items along with the flag so an existing builder rebuilds its choice list.
        if (bottomSheetDialog != null) {
            bottomSheetDialog.setCheckIsOn(this.checkIsOn);
            bottomSheetDialog.setSingleChoiceItems(entries, selectedIndex, sheetItemClickListener);
        }
    }

    /** 指定需要uncheckable的列表项 **/
    public void setUnableItemIndex(ArrayList<Integer> unableItemIndexes) {
        this.unableItemIndexes = unableItemIndexes;

        if (bottomSheetDialog != null) {
            bottomSheetDialog.setUnableItemIndex(this.unableItemIndexes);
        }
    }

    /** 设置列表项的颜色 **/
    public void setItemColor(int itemColor) {
        this.itemColor = itemColor;
        if (bottomSheetDialog != null) {
            bottomSheetDialog.setItemColor(LeAlertBuilder.textColorPrimary, this.itemColor);
        }
    }

    public void setBottomSheetTitle(String title) {
        sheetTitle = title;
        if (bottomSheetDialog != null) {
            bottomSheetDialog.setTitle(sheetTitle);
        }
    }

    public void setBottomSheetBtnText(String content) {
        buttonText = content;
        if (bottomSheetDialog != null) {
            bottomSheetDialog.setPositiveButton(buttonText, cancelClickListener);
        }
    }

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        // Debounces taps: a tap within 500 ms of the last accepted one is ignored. No second
        // dialog opens while one is showing.
        if (System.currentTimeMillis() - lastClickTime >= 500) {
            lastClickTime = System.currentTimeMillis();
            if (null == dialog || !dialog.isShowing()) {
                showDialog();
            }
        }
    }

    private void showDialog() {
        // The sheet title is taken from the row's title view, but initBottomSheet replaces it with
        // getTitle() when that is non-null.
        TextView t = (TextView) this.findViewById(R.id.title);
        if (t != null) {
            sheetTitle = t.getText().toString();
        }
        // A dialog is created once per open cycle; onDismiss nulls it so the next tap builds a new
        // one.
        if (dialog == null) {
            if (bottomSheetDialog == null) {
                initBottomSheet();
            }
            dialog = bottomSheetDialog.create();
            dialog.setOnDismissListener(this);
        }
        dialog.show();
    }

    /**
     * Gravity codes read from the lePopGravity attribute into popGravity, with POPUP_RIGHT as the
     * default.
     */
    public static final int POPUP_AUTO = 0;
    public static final int POPUP_TOP = 1;
    public static final int POPUP_BOTTOM = 2;
    public static final int POPUP_LEFT = 3;
    public static final int POPUP_RIGHT = 4;

    /**
     * Copies every stored setting into the builder: title, button, disabled items, check mode,
     * items with the current selection, and the item color if set.
     */
    private void initBottomSheet() {
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new LeAlertBuilder(this.getContext());
        }
        if (this.getTitle() != null) {
            sheetTitle = this.getTitle().toString();
        }
        bottomSheetDialog.setTitle(sheetTitle);
        bottomSheetDialog.setPositiveButton(buttonText, cancelClickListener);
        bottomSheetDialog.setUnableItemIndex(unableItemIndexes);
        bottomSheetDialog.setCheckIsOn(checkIsOn);
        selectedIndex = this.getValueIndex();
        bottomSheetDialog.setSingleChoiceItems(entries, selectedIndex, sheetItemClickListener);
        if (itemColor != 0) {
            bottomSheetDialog.setItemColor(LeAlertBuilder.textColorPrimary, itemColor);
        }

    }

    /**
     * The button only dismisses the dialog; onDismiss then releases the dialog and the builder.
     */
    DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            if (dialogInterface != null) {
                dialogInterface.dismiss();
            }
        }
    };

    /**
     * Builds one map per entry under the key "text", matching getSheetKeySet. entries must be
     * non-null.
     */
    private List<Map<String, Object>> getSheetData() {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < entries.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            String s = entries[i].toString();
            map.put("text", s);
            data.add(map);
        }
        return data;
    }

    private String[] getSheetKeySet() {
        String[] keySet = { "text" };
        return keySet;
    }

    /**
     * Handles a tap on a sheet item. It dismisses the dialog and always notifies
     * itemChangeListener, even when the current item is tapped again. changeListener fires only on
     * a real change. entryValues must be at least as long as entries, or entryValues[which]
     * throws.
     */
    private DialogInterface.OnClickListener sheetItemClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            if (dialog != null) {
                dialog.dismiss();
            }

            if (itemChangeListener != null) {
                itemChangeListener.onItemChange(LeListPreferenceView.this, entryValues[which]);
            }

            if (selectedIndex == which) {
                return;
            }

            selectedIndex = which;
            // The message text is updated at once, so the row shows the new choice while the
            // dialog is closing.
            if (messageView != null) {
                messageView.setVisibility(View.VISIBLE);
                if (entries != null && getValueIndex() >= 0 && getValueIndex() < entries.length) {
                    messageView.setText(entries[getValueIndex()]);
                }
            }

            // After 150 ms, changeListener gets entryValues[selectedIndex] as read at that moment,
            // so a newer selection made within the delay is the one reported.
            alphaHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (changeListener != null) {
                        changeListener.onChange(LeListPreferenceView.this, entryValues[selectedIndex]);
                    }
                    updateViews();
                }
            }, 150L);
        }
    };

    /**
     * Created in the instance initializer, which runs before the constructor body. The no-argument
     * Handler binds to the creating thread's Looper, so the view must be built on a thread that
     * has one, such as the UI thread.
     */
    Handler alphaHandler;
    private final int FADE_OUT_WHAT = 101;
    private final int FADE_IN_WHAT = 102;
    private final float alphaStep = (float) 0.05;
    private float maxAlpha = 1.0F;

    boolean isAnimating = false;
    {
        alphaHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Message m;
                // Fade out: each message lowers the Float in obj by 0.05 and reposts every 20 ms
                // while the value stays above 0.5. Starting from 1.0 this gives 0.95, 0.90 and so
                // on, stopping near 0.5 after about ten steps, roughly 200 ms.
                if (FADE_OUT_WHAT == msg.what) {
                    msg.obj = (Float) msg.obj - alphaStep;
                    changeWindowAlpha((Float) msg.obj);
                    m = new Message();

                    m.what = FADE_OUT_WHAT;
                    m.obj = msg.obj;
                    if (((Float) msg.obj).floatValue() > 0.5) {
                        alphaHandler.sendMessageDelayed(m, 20);
                    }
                } else if (FADE_IN_WHAT == msg.what) {
                    // Fade in: the value is raised by 0.05 and clamped to maxAlpha, so 0.98
                    // becomes 1.03 and is clamped to 1.0. Reposting stops once maxAlpha is
                    // reached.
                    msg.obj = (Float) msg.obj + alphaStep;
                    msg.obj = ((Float) msg.obj > maxAlpha) ? maxAlpha : (Float) msg.obj;
                    changeWindowAlpha((Float) msg.obj);
                    if ((Float) msg.obj < maxAlpha) {
                        m = new Message();
                        m.what = FADE_IN_WHAT;
                        m.obj = msg.obj;
                        alphaHandler.sendMessageDelayed(m, 20);
                    }
                }
            }
        };
    }

    /**
     * Changes the alpha of the whole hosting window. It only works when the context is an
     * Activity; otherwise it does nothing.
     */
    public void changeWindowAlpha(float alpha) {
        if (getContext() instanceof Activity) {
            Window mWindow = ((Activity) getContext()).getWindow();
            WindowManager.LayoutParams layoutParam = mWindow.getAttributes();
            layoutParam.alpha = alpha;
            mWindow.setAttributes(layoutParam);
        }
    }

    public void setOnChangeListener(OnChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface OnChangeListener {
        public void onChange(LeListPreferenceView view, Object newValue);
    }

    private OnItemChangeListener itemChangeListener;

    /**
     * The listener is called on every item tap, unlike setOnChangeListener, which is called only
     * when the selection changes.
     */
    public void setOnItemClickListener(OnItemChangeListener itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
    }

    public interface OnItemChangeListener {
        public void onItemChange(LeListPreferenceView view, Object newValue);
    }

    public void hideKeyBoard() {
        try {
            // Acts only when the context is an Activity with a focused view; any exception while
            // hiding the keyboard is swallowed.
            if (getContext() instanceof Activity && ((Activity) getContext()).getCurrentFocus()!=null){
                hide(getContext(), ((Activity) getContext()).getCurrentFocus().getWindowToken());
            }
        } catch (Exception e) {
        }
    }

    public void hide(Context context, IBinder token) {
        InputMethodManager imm = getInputMethodManager(context);
        imm.hideSoftInputFromWindow(token, 0);
    }

    public InputMethodManager getInputMethodManager(Context cotext) {
        return (InputMethodManager) cotext.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public CharSequence getSummary() {
        return summary;
    }

    /**
     * Refreshes the views immediately, so the row shows the new summary at once.
     */
    public void setSummary(CharSequence summary) {
        this.summary = summary;
        updateViews();
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        updateViews();
    }

    /**
     * Clearing both references makes the next open rebuild the sheet from the current fields.
     * Setters called while no dialog is open only store their values.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.dialog = null;
        this.bottomSheetDialog = null;
    }

    public Dialog getDialog() {
        return dialog;
    }
}
