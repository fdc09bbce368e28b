/*
 * Wraps the platform AlertDialog.Builder with a second set of dialog parameters,
 * LeAlertController.AlertParams, and collects settings on both before building. Title, message and
 * icon are stored in both places, buttons go straight to the platform builder, and list, pattern,
 * color and layout settings go only to the params. create() renames six library view ids in
 * params.view to the platform's ids and passes that layout to the platform builder as its view. It
 * then builds the dialog and has the params apply themselves through a LeAlertController bound to
 * the dialog and its window. The view getters read params.view, so they are only usable once it is
 * set.
 */
package com.letv.leui.support.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.letv.leui.support.R;

import java.util.ArrayList;

/**
 * Fluent builder whose constructor resolves the theme and colors first, so every setter runs
 * against an already themed context.
 */
public class LeAlertBuilder {
    /**
     * Powers of two, so they can be combined with bitwise OR and tested independently.
     */
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    public static final int FLAG_FOUR = 4;
    /**
     * Static and overwritten by every constructor call, so the value reflects the theme of the
     * most recently built LeAlertBuilder in the process, not of this instance.
     */
    public static int accentColor = 0xff3386f7;
    public static int defaultBackgroundColor = 0xffeb3e2e;
    public static int textColorPrimary = 0xff000000;
    private final LeAlertController.AlertParams params;
    private final AlertDialog.Builder dialogBuilder;
    /**
     * Placeholder text that create() always passes to the platform builder, so a dialog built
     * without setMessage shows this literal string.
     */
    private CharSequence message = "Message";
    private CharSequence title = "Title";
    private Drawable icon;
    private int alertTitleId;
    private int scrollViewId;
    private int buttonPanelId;
    private int topPanelId;
    private int contentPanelId;
    final TypedValue tempValue = new TypedValue();
    private int titleTemplateId;

    /**
     * Order matters: the theme id must be resolved before the platform builder and the themed
     * wrapper use it, and the colors are read from the wrapper before AlertParams captures that
     * same context.
     */
    public LeAlertBuilder(Context ctx, int theme) {
        theme = resolveThemeId(ctx, theme);
        dialogBuilder = new AlertDialog.Builder(ctx, theme);
        final Context themedContext = new ContextThemeWrapper(ctx, theme);
        applyThemeColors(themedContext);
        params = new LeAlertController.AlertParams(themedContext);
        // Needs dialogBuilder to exist because the framework id lookups go through its context.
        bindResourceIds();
    }

    public LeAlertBuilder(Context ctx) {
        this(ctx, 0);
    }

    private int resolveThemeId(Context ctx, int theme) {
        // Values below 0x1000000, including 0 from the one-argument constructor, are not full
        // resource ids, so the theme is taken from attributes instead. For example, theme 0
        // resolves leBottomAlertDialogTheme, and if the current theme lacks it, the platform
        // alertDialogTheme.
        if (theme < 0x1000000) {
            TypedValue outValue = new TypedValue();
            if (!ctx.getTheme().resolveAttribute(R.attr.leBottomAlertDialogTheme, outValue, true)) {
                ctx.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, outValue, true);
            }
            theme = outValue.resourceId;
        }
        return theme;
    }

    private void applyThemeColors(Context themedContext) {
        TypedValue typedValue = new TypedValue();
        themedContext.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
        // getColor is given the resolved resource id, so these attributes are expected to point at
        // color resources rather than inline color values.
        textColorPrimary = themedContext.getResources().getColor(typedValue.resourceId);
        //set default accent color
        themedContext.getTheme().resolveAttribute(android.R.attr.colorAccent, typedValue, true);
        accentColor = themedContext.getResources().getColor(typedValue.resourceId);
    }

    public Context getContext() {
        return params.context;
    }

    public LeAlertBuilder setTitle(int titleId) {
        // Text is loaded from params.context, the themed wrapper, not the caller's raw context.
        return setTitle(params.context.getText(titleId));
    }

    public LeAlertBuilder setTitle(CharSequence title) {
        // Kept twice: params.title feeds LeAlertController through apply(), while this.title is
        // handed to the platform builder in create().
        params.title = title;
        this.title = title;
        return this;
    }

    public LeAlertBuilder setCustomTitle(View customTitleView) {
        // Goes only to the platform builder; create() still calls setTitle on it afterwards.
        dialogBuilder.setCustomTitle(customTitleView);
        return this;
    }

    public LeAlertBuilder setCustomTitle(int layoutResource) {
        return setCustomTitle(params.inflater.inflate(layoutResource, null));
    }

    public LeAlertBuilder setMessage(int messageId) {
        return setMessage(params.context.getText(messageId));
    }

    public LeAlertBuilder setMessage(CharSequence message) {
        params.message = message;
        this.message = message;
        return this;
    }

    public LeAlertBuilder setIcon(int iconId) {
        return setIcon(params.context.getDrawable(iconId));
    }

    public LeAlertBuilder setIcon(Drawable icon) {
        params.icon = icon;
        this.icon = icon;
        return this;
    }

    public LeAlertBuilder setIconAttribute(int attrId) {
        TypedValue out = new TypedValue();
        // The attribute is resolved to a resource id, then loaded through setIcon(int), so the
        // attribute must reference a drawable resource.
        params.context.getTheme().resolveAttribute(attrId, out, true);
        setIcon(out.resourceId);
        return this;
    }

    public LeAlertBuilder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
        // Button text and listeners go only to the platform builder, while their pattern, color
        // and enabled state are kept separately in params.
        dialogBuilder.setPositiveButton(textId, listener);
        return this;
    }

    public LeAlertBuilder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        dialogBuilder.setPositiveButton(text, listener);
        return this;
    }

    public LeAlertBuilder setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
        dialogBuilder.setNegativeButton(textId, listener);
        return this;
    }

    public LeAlertBuilder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        dialogBuilder.setNegativeButton(text, listener);
        return this;
    }

    public LeAlertBuilder setNeutralButton(int textId, final DialogInterface.OnClickListener listener) {
        dialogBuilder.setNeutralButton(textId, listener);
        return this;
    }

    public LeAlertBuilder setNeutralButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        dialogBuilder.setNeutralButton(text, listener);
        return this;
    }

    public LeAlertBuilder setCancelable(boolean cancelable) {
        // Read in create(), where it also decides whether touching outside cancels the dialog.
        params.cancelable = cancelable;
        return this;
    }

    public LeAlertBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        params.onCancelListener = onCancelListener;
        return this;
    }

    public LeAlertBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        params.onDismissListener = onDismissListener;
        return this;
    }

    public LeAlertBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        params.onKeyListener = onKeyListener;
        return this;
    }

    public LeAlertBuilder setItems(int itemsId, final DialogInterface.OnClickListener listener) {
        // Plain item setters leave isSingleChoice and isMultiChoice unchanged, so a choice mode
        // chosen by an earlier call stays in effect.
        params.items = params.context.getResources().getTextArray(itemsId);
        params.listener = listener;
        return this;
    }

    public LeAlertBuilder setItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
        params.items = items;
        params.listener = listener;
        return this;
    }

    public LeAlertBuilder setAdapter(final ListAdapter adapter, final DialogInterface.OnClickListener listener) {
        params.adapter = adapter;
        params.listener = listener;
        return this;
    }

    public LeAlertBuilder setCursor(final Cursor cursor, final DialogInterface.OnClickListener listener, String labelColumn) {
        params.cursor = cursor;
        params.labelColumn = labelColumn;
        params.listener = listener;
        return this;
    }

    public LeAlertBuilder setMultiChoiceItems(int itemsId, boolean[] checkedItems, final DialogInterface.OnMultiChoiceClickListener listener) {
        params.items = params.context.getResources().getTextArray(itemsId);
        params.multiChoiceListener = listener;
        params.checkedItems = checkedItems;
        // Setting one choice mode clears the other, so the last choice-mode setter called wins.
        params.isMultiChoice = true;
        params.isSingleChoice = false;
        return this;
    }

    public LeAlertBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, final DialogInterface.OnMultiChoiceClickListener listener) {
        params.items = items;
        params.multiChoiceListener = listener;
        params.checkedItems = checkedItems;
        params.isMultiChoice = true;
        params.isSingleChoice = false;
        return this;
    }

    /**
     * Cursor variant: labels come from labelColumn and checked state from isCheckedColumn, instead
     * of arrays.
     */
    public LeAlertBuilder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn, final DialogInterface.OnMultiChoiceClickListener listener) {
        params.cursor = cursor;
        params.multiChoiceListener = listener;
        params.isCheckedColumn = isCheckedColumn;
        params.labelColumn = labelColumn;
        params.isMultiChoice = true;
        params.isSingleChoice = false;
        return this;
    }

    public LeAlertBuilder setSingleChoiceItems(int itemsId, int checkedItem, final DialogInterface.OnClickListener listener) {
        params.items = params.context.getResources().getTextArray(itemsId);
        params.listener = listener;
        params.checkedItem = checkedItem;
        params.isSingleChoice = true;
        params.isMultiChoice = false;
        return this;
    }

    /**
     * checkedItem is the preselected row index for the single-choice list.
     */
    public LeAlertBuilder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn, final DialogInterface.OnClickListener listener) {
        params.cursor = cursor;
        params.listener = listener;
        params.checkedItem = checkedItem;
        params.labelColumn = labelColumn;
        params.isSingleChoice = true;
        params.isMultiChoice = false;
        return this;
    }

    public LeAlertBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, final DialogInterface.OnClickListener listener) {
        params.items = items;
        params.listener = listener;
        params.checkedItem = checkedItem;
        params.isSingleChoice = true;
        params.isMultiChoice = false;
        return this;
    }

    public LeAlertBuilder setSingleChoiceItems(ListAdapter items, int checkedItem, final DialogInterface.OnClickListener listener) {
        params.adapter = items;
        params.listener = listener;
        params.checkedItem = checkedItem;
        params.isSingleChoice = true;
        params.isMultiChoice = false;
        return this;
    }

    public LeAlertBuilder setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
        params.onItemSelectedListener = listener;
        return this;
    }

    public LeAlertBuilder setView(View view) {
        // Stored as params.customView, not passed to the platform builder's setView, which
        // create() reserves for the bound params.view layout.
        setCustomContent(view);
        return this;
    }

    public LeAlertBuilder setView(int layoutResId) {
        setView(params.inflater.inflate(layoutResId, null));
        return this;
    }

    public LeAlertBuilder setInverseBackgroundForced(boolean useInverseBackground) {
        dialogBuilder.setInverseBackgroundForced(useInverseBackground);
        return this;
    }

    public AlertDialog create() {
        // Pushes the values collected by the setters into the platform builder only now, so setter
        // order before create() does not matter for these three.
        dialogBuilder.setMessage(message);
        dialogBuilder.setTitle(title);
        dialogBuilder.setIcon(icon);
        // bindCustomViewIds dereferences params.view, so it must be set before create() and must
        // contain all six required library ids, or an IllegalArgumentException is thrown here.
        dialogBuilder.setView(bindCustomViewIds(params.view));
        final AlertDialog dialog = dialogBuilder.create();
        // The controller is built on the finished dialog and its window, so params.apply runs
        // after the platform dialog already exists and can adjust its views.
        params.apply(new LeAlertController(params.context, dialog, dialog.getWindow(), params.view));
        dialog.setCancelable(params.cancelable);
        // Outside-touch cancelling is switched on only for cancelable dialogs; a non-cancelable
        // dialog keeps the window's own setting.
        if (params.cancelable) {
            dialog.setCanceledOnTouchOutside(true);
        }
        // Cancel and dismiss listeners are always set, so a null from params clears any listener,
        // whereas the key listener below is only set when present.
        dialog.setOnCancelListener(params.onCancelListener);
        dialog.setOnDismissListener(params.onDismissListener);

        if (params.onKeyListener != null) {
            dialog.setOnKeyListener(params.onKeyListener);
        }

        return dialog;
    }

    public AlertDialog show() {
        // Each call builds a new dialog from the same params and view, so repeated show() calls do
        // not reuse one instance.
        AlertDialog dialog = create();
        dialog.show();
        return dialog;
    }

    public LeAlertBuilder setCustomContent(View customContentView) {
        params.customView = customContentView;
        return this;
    }

    public LeAlertBuilder setCustomContent(int layoutResId) {
        setCustomContent(params.inflater.inflate(layoutResId, null));
        return this;
    }

    public LeAlertBuilder setSubIcon(int redId) {
        // Loaded through the resources of the themed params context.
        return setSubIcon(params.context.getResources().getDrawable(redId));
    }

    public LeAlertBuilder setSubIcon(Drawable drawable) {
        params.subIcon = drawable;
        return this;
    }

    public LeAlertBuilder setSubTitle(int textId) {
        // Uses the platform builder's context rather than params.context to load the text.
        return setSubTitle(dialogBuilder.getContext().getText(textId));
    }

    public LeAlertBuilder setSubTitle(CharSequence text) {
        params.subTitle = text;
        return this;
    }

    public LeAlertBuilder setTitleDescribe(CharSequence text) {
        params.titleDescribe = text;
        return this;
    }

    public LeAlertBuilder setGravity(int xGravity) {
        params.gravity = xGravity;
        return this;
    }

    public LeAlertBuilder setGravity(int xGravity, int yGravity) {
        // Sets the horizontal gravity as in the one-argument form and additionally the vertical
        // gravity.
        params.gravity = xGravity;
        params.yGravity = yGravity;
        return this;
    }

    /**
     * A float, so a fractional count such as 4.5 can be stored.
     */
    public LeAlertBuilder setMaxShowItems(float maxShowItems) {
        params.maxShowItems = maxShowItems;
        return this;
    }

    public LeAlertBuilder setItemsEnable(SparseBooleanArray enableMap) {
        params.itemsEnable = enableMap;
        return this;
    }

    /**
     * Turns a list of indices into a map of index to false, replacing any map set by
     * setItemsEnable. For example [2, 5] gives {2: false, 5: false}; a null list leaves the
     * current map as it was.
     */
    public LeAlertBuilder setUnableItemIndex(ArrayList<Integer> unableItemIndex) {
        if (unableItemIndex != null) {
            SparseBooleanArray map = new SparseBooleanArray(unableItemIndex.size());
            for (int i = 0; i < unableItemIndex.size(); i++) {
                // append is cheapest for ascending keys; SparseBooleanArray still handles unsorted
                // or repeated indices, and a repeated index just rewrites the same false entry.
                map.append(unableItemIndex.get(i), false);
            }
            params.itemsEnable = map;
        }
        return this;
    }

    public LeAlertBuilder setCheckIsOn(boolean checkIsOn) {
        params.checkIsOn = checkIsOn;
        return this;
    }

    public LeAlertBuilder setOnPrepareListViewListener(LeAlertController.AlertParams.OnPrepareListViewListener l) {
        params.onPrepareListViewListener = l;
        return this;
    }

    // -------------------------------------------DIALOGUE DECORATION API-------------------------------------------

    public LeAlertBuilder setNegativeButtonPattern(int pattern) {
        // Patterns are keyed by the DialogInterface button constant, so a later call for the same
        // button replaces the earlier value.
        params.buttonPatterns.append(DialogInterface.BUTTON_NEGATIVE, pattern);
        return this;
    }

    public LeAlertBuilder setNeutralButtonPattern(int pattern) {
        params.buttonPatterns.append(DialogInterface.BUTTON_NEUTRAL, pattern);
        return this;
    }

    public LeAlertBuilder setPositiveButtonPattern(int pattern) {
        params.buttonPatterns.append(DialogInterface.BUTTON_POSITIVE, pattern);
        return this;
    }

    public LeAlertBuilder setButtonPattern(int pattern) {
        // Writes the same pattern for all three buttons; a per-button setter called afterwards
        // overrides just that button.
        params.buttonPatterns.append(DialogInterface.BUTTON_POSITIVE, pattern);
        params.buttonPatterns.append(DialogInterface.BUTTON_NEUTRAL, pattern);
        params.buttonPatterns.append(DialogInterface.BUTTON_NEGATIVE, pattern);
        return this;
    }

    public LeAlertBuilder setButtonPatternColor(int which, int color) {
        // which is a DialogInterface button constant such as BUTTON_POSITIVE, matching the keys
        // used for patterns.
        params.buttonPatternColors.append(which, color);
        return this;
    }

    public LeAlertBuilder setButtonEnabled(int which, boolean enabled) {
        params.buttonEnabled.append(which, enabled);
        return this;
    }

    public LeAlertBuilder setItemColor(int color, int checkedColor) {

        params.checkedColor = checkedColor;
        params.color = color;

        // Alpha 77 of 255 is about 30 percent opacity. For example color 0xff3386f7 gives a
        // disabled color of 0x4d3386f7, since 77 is 0x4d, with the RGB unchanged.
        int disabledColor = Color.argb(77, Color.red(color), Color.green(color), Color.blue(color));
        int disabledCheckedColor = Color.argb(77, Color.red(checkedColor), Color.green(checkedColor), Color.blue(checkedColor));

        // ColorStateList takes the first spec that matches, so order is significant:
        // checked+enabled gets checkedColor, enabled gets color, checked but not enabled gets the
        // faded checked color, and the empty spec catches everything else as the faded normal
        // color.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked, android.R.attr.state_enabled},
                new int[]{android.R.attr.state_enabled},
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };
        int[] colors = new int[]{
                checkedColor,
                color,
                disabledCheckedColor,
                disabledColor
        };
        params.colorStateList = new ColorStateList(states, colors);
        // Check box colors are only defaulted when both are still zero, so calling
        // setCheckBoxColor before setItemColor keeps the explicit colors, while calling it
        // afterwards overrides these defaults.
        if (params.checkBoxColor == 0 && params.checkBoxUncheckedColor == 0) {
            TypedValue typedValue = new TypedValue();
            params.context.getTheme().resolveAttribute(android.R.attr.colorControlNormal, typedValue, true);
            // The unchecked box takes the theme's colorControlNormal, and the checked box matches
            // the checked item color.
            int controlNormal = params.context.getResources().getColor(typedValue.resourceId);
            setCheckBoxColor(checkedColor, controlNormal);
        }
        return this;
    }

    public LeAlertBuilder setCheckBoxColor(int color, int uncheckedColor) {
        params.checkBoxColor = color;
        params.checkBoxUncheckedColor = uncheckedColor;
        return this;
    }

    // Looks up the framework's own ids so the custom layout can take them over
    private void bindResourceIds() {
        // getIdentifier returns 0 when the platform has no id with that name.
        titleTemplateId = dialogBuilder.getContext().getResources().getIdentifier("title_template", "id", "android");
        alertTitleId = dialogBuilder.getContext().getResources().getIdentifier("alertTitle", "id", "android");
        scrollViewId = dialogBuilder.getContext().getResources().getIdentifier("scrollView", "id", "android");
        buttonPanelId = dialogBuilder.getContext().getResources().getIdentifier("buttonPanel", "id", "android");
        topPanelId = dialogBuilder.getContext().getResources().getIdentifier("topPanel", "id", "android");
        contentPanelId = dialogBuilder.getContext().getResources().getIdentifier("contentPanel", "id", "android");
    }

    private View bindCustomViewIds(View customView) {
        // Each library id is renamed in place to the platform id found in bindResourceIds. Checks
        // run in order, and a missing view throws at once, leaving any earlier views already
        // renamed.
        View titleView = customView.findViewById(R.id.alertTitle);
        if (titleView != null) {
            titleView.setId(alertTitleId);
        } else {
            throw new IllegalArgumentException("Title text view must set id \"+id/alertTitle\" ");
        }
        View scrollView = customView.findViewById(R.id.scrollView);
        if (scrollView != null) {
            scrollView.setId(scrollViewId);
        } else {
            throw new IllegalArgumentException("Content Panel must include ScrollView and set id \"+id/scrollView\" ");
        }
        View buttonPanelView = customView.findViewById(R.id.buttonPanel);
        if (buttonPanelView != null) {
            buttonPanelView.setId(buttonPanelId);
        } else {
            throw new IllegalArgumentException("Button Panel must set id \"+id/buttonPanel\" ");
        }
        View topPanelView = customView.findViewById(R.id.topPanel);
        if (topPanelView != null) {
            topPanelView.setId(topPanelId);
        } else {
            throw new IllegalArgumentException("Top Panel must set id \"+id/topPanel\" ");
        }
        View contentPanelView = customView.findViewById(R.id.contentPanel);
        if (contentPanelView != null) {
            contentPanelView.setId(contentPanelId);
        } else {
            throw new IllegalArgumentException("Content Panel must set id \"+id/contentPanel\" ");
        }
        // After all renames, lookups in this layout must use the platform ids, as getTitleView and
        // getIconView do, because the library ids are no longer on these views.
        View titleTemplateView = customView.findViewById(R.id.title_template);
        if (titleTemplateView != null) {
            titleTemplateView.setId(titleTemplateId);
        } else {
            throw new IllegalArgumentException("Top Panel must include View(LinearLayout) and set id \"+id/title_template\" ");
        }
        return customView;
    }

    public ListView getListView() {
        // Like the other getters, this only checks that params.view is set, not that a dialog was
        // actually shown.
        ensureCreated();
        return params.listView;
    }

    public Button getButton(int whichButton) {
        ensureCreated();
        int id = 0;
        // Maps the DialogInterface constants to the platform button ids: positive to button1,
        // negative to button2, neutral to button3. Any other value leaves id at 0.
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                id = android.R.id.button1;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                id = android.R.id.button2;
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                id = android.R.id.button3;
                break;
        }
        return (Button) params.view.findViewById(id);
    }

    public TextView getTitleView() {
        ensureCreated();
        // Searches through the platform ids because bindCustomViewIds replaced the library ids on
        // these views; returns null if the template is absent.
        View titleTemplateView = params.view.findViewById(titleTemplateId);
        return titleTemplateView == null ? null : (TextView) titleTemplateView.findViewById(alertTitleId);
    }

    public TextView getTitleDescribeView() {
        ensureCreated();
        // The describe, sub title and sub icon views keep their library ids, since
        // bindCustomViewIds does not rename them.
        return (TextView) params.view.findViewById(R.id.describe);
    }

    public ImageView getIconView() {
        ensureCreated();
        // The icon is searched only inside the renamed scroll view, and null is returned when that
        // scroll view is not found.
        ScrollView scrollView = (ScrollView) params.view.findViewById(scrollViewId);
        return scrollView == null ? null : (ImageView) scrollView.findViewById(android.R.id.icon);
    }

    public TextView getSubTitleView() {
        ensureCreated();
        return (TextView) params.view.findViewById(R.id.sub_alertTitle);
    }

    public ImageView getSubIconView() {
        ensureCreated();
        return (ImageView) params.view.findViewById(R.id.sub_icon);
    }

    /**
     * Guard shared by all view getters: they read params.view, so they throw IllegalStateException
     * while it is still null.
     */
    private void ensureCreated() {
        if (params.view == null)
            throw new IllegalStateException("Call after LeAlertBuilder#create() or LeAlertBuilder#show() or AlertDialog#show()");
    }
}
