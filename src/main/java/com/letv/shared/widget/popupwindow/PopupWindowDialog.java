package com.letv.shared.widget.popupwindow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.letv.shared.widget.LeCheckBox;
import com.letv.shared.widget.popupwindow.ListPopupAdapter.PopupItem;

import java.util.List;

public class PopupWindowDialog extends Dialog implements DialogInterface {

    private LePopupWindowController controller;
    /**
     * Defaults to true. It is kept here, as well as passed to super, so onCreate can apply it
     * again.
     */
    private boolean cancelOnTouchOutside = true;

    protected PopupWindowDialog(Context context, int theme) {
        super(context, theme);
        // The controller is built against this dialog's own window. The protected constructor
        // means callers outside the package obtain instances through PopupWindowBuilder.
        controller = new LePopupWindowController(context, this, getWindow());
    }

    public Button getButton(int whichButton) {
        return controller.getButton(whichButton);
    }

    public ListView getListView() {
        return controller.getListView();
    }

    public LeCheckBox getLicenceCheckBox() {
        return controller.getLicenceCheckBox();
    }

    /**
     * Set the title displayed in the dialog.
     *
     * @see AlertDialog#setTitle(CharSequence)
     */
    @Override
    public void setTitle(CharSequence title) {
        // super keeps the window title in step, while the controller updates the title view it
        // draws.
        super.setTitle(title);
        controller.setTitle(title);
    }

    /**
     * @param view The view to use as the title for the dialog.
     * @see AlertDialog#setCustomTitle(View)
     */
    public void setCustomTitle(View view) {
        controller.setCustomTitle(view);
    }

    /**
     * @see AlertDialog#setMessage(CharSequence)
     */
    public void setMessage(CharSequence message) {
        controller.setMessage(message);
    }

    /**
     * Set the view to display in that dialog.
     */
    public void setView(View view) {
        controller.setView(view);
    }

    /**
     * Set the view to display in that dialog, specifying the spacing to appear around that
     * view.
     */
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight,
            int viewSpacingBottom) {
        controller.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight,
                viewSpacingBottom);
    }

    /**
     * Set a message to be sent when the given button of the dialog is pressed.
     * @param whichButton Which button to set the message on, can be one of
     *            {@link DialogInterface#BUTTON_POSITIVE}, {@link DialogInterface#BUTTON_NEGATIVE},
     *            or {@link DialogInterface#BUTTON_NEUTRAL}
     * @param text The text to display in the button.
     * @param msg The {@link Message} to be sent when the button is clicked.
     */
    public void setButton(int whichButton, CharSequence text, Message msg) {
        // The message and the listener overloads each pass null for the other, so the controller
        // gets exactly one click target per call.
        controller.setButton(whichButton, text, null, msg);
    }

    /**
     * Set a listener to be invoked when the given button of the dialog is pressed.
     * @param whichButton Which button to set the listener on, can be one of
     *            {@link DialogInterface#BUTTON_POSITIVE}, {@link DialogInterface#BUTTON_NEGATIVE},
     *            or {@link DialogInterface#BUTTON_NEUTRAL}
     * @param text The text to display in the button.
     * @param listener The {@link DialogInterface.OnClickListener} to use.
     */
    public void setButton(int whichButton, CharSequence text,
            DialogInterface.OnClickListener listener) {
        // Setting a listener here passes a null Message, the reverse of the Message overload.
        controller.setButton(whichButton, text, listener, null);
    }

    /**
     *  Set button text color
     * @param whichButton Which button to set the color on, can be one of
     *            {@link DialogInterface#BUTTON_POSITIVE}, {@link DialogInterface#BUTTON_NEGATIVE},
     *            or {@link DialogInterface#BUTTON_NEUTRAL}
     * @param color the text color
     */
    public void setButtonColor(int whichButton, int color) {
        controller.setButtonColor(whichButton, color);
    }

    /**
     * @see AlertDialog#setIcon(int)
     */
    public void setIcon(int resId) {
        controller.setIcon(resId);
    }

    /**
     * @see AlertDialog#setIcon(Drawable)
     */
    public void setIcon(Drawable icon) {
        controller.setIcon(icon);
    }

    /**
     * @see Dialog#setInverseBackgroundForced(boolean)
     */
    public void setInverseBackgroundForced(boolean forceInverseBackground) {
        controller.setInverseBackgroundForced(forceInverseBackground);
    }

    /**
     * @see Dialog#setCanceledOnTouchOutside(boolean)
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Remembered so that onCreate can re-apply it after the window is set up.
        cancelOnTouchOutside = cancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller.install();
        // controller.install() runs first; only then are the window attributes rewritten and the
        // stored cancel-on-touch-outside flag re-applied. Keep this order when adding steps here.
        final WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // The window is sized to its content and pinned to the bottom edge of the screen, so the
        // dialog rises from the bottom instead of sitting centred.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        this.getWindow().setAttributes(lp);
        // Re-applies the last value passed to setCanceledOnTouchOutside before the dialog was
        // created. If it was never called, the field's default of true applies.
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller sees each key first. When it consumes the key, the default Dialog
        // handling, such as back cancelling the dialog, is skipped.
        if (controller.onKeyDown(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up gets the same first refusal by the controller as key-down.
        if (controller.onKeyUp(keyCode, event)) return true;
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Builder class for popup window dialog.
     */
    public static class PopupWindowBuilder extends AlertDialog.Builder {

        /**
         * Every builder setter only writes into params. Nothing reaches a dialog until
         * createBottom, and each createBottom call builds a new dialog from the same params.
         */
        private final LePopupWindowController.Params params;
        /**
         * Mirrors params.checkBoxMode so setSingleChoiceOn and setMultiChoiceOn can check it. It is
         * only set by setComplexItems.
         */
        private boolean complexMode = false;

        /**
         * Creates a builder for a popup window dialog.
         *
         * @param context the parent context
         */
        public PopupWindowBuilder(Context context) {
            super(context);
            params = new LePopupWindowController.Params(context);
        }

        /**
         * Set the title using the given resource id.
         *
         * @see AlertDialog.Builder#setTitle(int)
         */
        @Override
        public PopupWindowBuilder setTitle(int titleId) {
            // The resource text is resolved right away through params.context, not when the dialog
            // is built.
            params.title = params.context.getText(titleId);
            return this;
        }

        /**
         * Set the title displayed in the {@link Dialog}.
         *
         * @see AlertDialog.Builder#setTitle(CharSequence)
         */
        @Override
        public PopupWindowBuilder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        /**
         * Set the title using the custom view {@code customTitleView}.
         *
         * @see AlertDialog.Builder#setCustomTitle(View)
         */
        @Override
        public PopupWindowBuilder setCustomTitle(View customTitleView) {
            params.customTitleView = customTitleView;
            return this;
        }

        /**
         * Set the message to display.
         *
         * @see AlertDialog.Builder#setMessage(CharSequence)
         */
        @Override
        public PopupWindowBuilder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        /**
         * Set the licence text and the listener notified when its check box changes.
         */
        public PopupWindowBuilder setLicence(CharSequence licenceText,
                                                CompoundButton.OnCheckedChangeListener licenceCheckedListener) {
            params.licenceText = licenceText;
            params.licenceCheckedListener = licenceCheckedListener;
            return this;
        }

        /**
         * Set the resource id of the {@link Drawable} to be used in the title.
         *
         * @see AlertDialog.Builder#setIcon(int)
         */
        @Override
        public PopupWindowBuilder setIcon(int iconId) {
            params.iconId = iconId;
            return this;
        }

        /**
         * Set the {@link Drawable} to be used in the title.
         *
         * @see AlertDialog.Builder#setIcon(Drawable)
         */
        @Override
        public PopupWindowBuilder setIcon(Drawable icon) {
            params.icon = icon;
            return this;
        }

        /**
         * @see AlertDialog.Builder#setPositiveButton(int, DialogInterface.OnClickListener)
         */
        @Override
        public PopupWindowBuilder setPositiveButton(int textId,
                final DialogInterface.OnClickListener listener) {
            params.positiveButtonText = params.context.getText(textId);
            params.positiveButtonListener = listener;
            return this;
        }
        /**
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         */
        public PopupWindowBuilder setPositiveButton(int textId, int colorId,
                final DialogInterface.OnClickListener listener) {
            // The colour is stored before delegating. A later call without a colour keeps it,
            // because the two-argument setters never touch positiveButtonColor.
            params.positiveButtonColor = colorId;
            return setPositiveButton(textId, listener);
        }

        /**
         * @see AlertDialog.Builder#setPositiveButton(CharSequence, DialogInterface.OnClickListener)
         */
        @Override
        public PopupWindowBuilder setPositiveButton(CharSequence text,
                final DialogInterface.OnClickListener listener) {
            params.positiveButtonText = text;
            params.positiveButtonListener = listener;
            return this;
        }

        /**
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         */
        public PopupWindowBuilder setPositiveButton(CharSequence text, int colorId,
                final DialogInterface.OnClickListener listener) {
            params.positiveButtonColor = colorId;
            return setPositiveButton(text, listener);
        }

        /**
         * @see AlertDialog.Builder#setNegativeButton(int, DialogInterface.OnClickListener)
         */
        @Override
        public PopupWindowBuilder setNegativeButton(int textId,
                final DialogInterface.OnClickListener listener) {
            params.negativeButtonText = params.context.getText(textId);
            params.negativeButtonListener = listener;
            return this;
        }
        /**
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         */
        public PopupWindowBuilder setNegativeButton(int textId, int colorId,
                                                    final DialogInterface.OnClickListener listener) {
            // The negative colour sticks the same way as the positive one: later colourless calls
            // leave it unchanged.
            params.negativeButtonColor = colorId;
            return setNegativeButton(textId, listener);
        }

        /**
         * @see AlertDialog.Builder#setNegativeButton(CharSequence, DialogInterface.OnClickListener)
         */
        @Override
        public PopupWindowBuilder setNegativeButton(CharSequence text,
                final DialogInterface.OnClickListener listener) {
            params.negativeButtonText = text;
            params.negativeButtonListener = listener;
            return this;
        }

        /**
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         */
        public PopupWindowBuilder setNegativeButton(CharSequence text, int colorId,
                final DialogInterface.OnClickListener listener) {
            params.negativeButtonColor = colorId;
            return setNegativeButton(text, listener);
        }

        @Override
        public PopupWindowBuilder setNeutralButton(int textId,
                final DialogInterface.OnClickListener listener) {
            params.neutralButtonText = params.context.getText(textId);
            params.neutralButtonListener = listener;
            return this;
        }
        /**
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         */
        public PopupWindowBuilder setNeutralButton(int textId, int colorId,
                                                    final DialogInterface.OnClickListener listener) {
            // The neutral colour also persists across later calls that pass no colour.
            params.neutralButtonColor = colorId;
            return setNeutralButton(textId, listener);
        }

        @Override
        public PopupWindowBuilder setNeutralButton(CharSequence text,
                                                    final DialogInterface.OnClickListener listener) {
            params.neutralButtonText = text;
            params.neutralButtonListener = listener;
            return this;
        }
        /**
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         */
        public PopupWindowBuilder setNeutralButton(CharSequence text, int colorId,
                                                    final DialogInterface.OnClickListener listener) {
            params.neutralButtonColor = colorId;
            return setNeutralButton(text, listener);
        }

        /**
         * Sets whether the dialog is cancelable or not.
         */
        @Override
        public PopupWindowBuilder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        /**
         * The flag is only stored in params; the controller decides what it does when the dialog
         * is applied.
         */
        public PopupWindowBuilder setClickDismiss(boolean dismiss) {
            params.dismissOnClick = dismiss;
            return this;
        }
        /**
         * Sets the callback that will be called if the dialog is canceled.
         *
         * <p>
         * Even in a cancelable dialog, the dialog may be dismissed for reasons other than being
         * canceled or one of the supplied choices being selected. If you are interested in
         * listening for all cases where the dialog is dismissed and not just when it is canceled,
         * see {@link #setOnDismissListener(android.content.DialogInterface.OnDismissListener)
         * setOnDismissListener}.
         * </p>
         *
         * @see #setCancelable(boolean)
         * @see #setOnDismissListener(android.content.DialogInterface.OnDismissListener)
         *
         */
        @Override
        public PopupWindowBuilder setOnCancelListener(OnCancelListener onCancelListener) {
            params.cancelListener = onCancelListener;
            return this;
        }

        /**
         * Sets the callback that will be called when the dialog is dismissed for any reason.
         *
         */
        @Override
        public PopupWindowBuilder setOnDismissListener(OnDismissListener onDismissListener) {
            params.dismissListener = onDismissListener;
            return this;
        }

        /**
         * Sets the callback that will be called if a key is dispatched to the dialog.
         */
        @Override
        public PopupWindowBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            params.keyListener = onKeyListener;
            return this;
        }


        /**
         * Set a list of items to be displayed in the dialog as the content, you will be notified
         * of the selected item via the supplied listener.
         *
         * @param listener Notified of item clicks.
         */
        @Override
        public PopupWindowBuilder setItems(CharSequence[] items,
                                           final DialogInterface.OnClickListener listener) {
            // Items, adapter and cursor all share itemsClickListener, so the last of these setters
            // decides the listener. None of them clears the other content sources already set.
            params.items = items;
            params.itemsClickListener = listener;
            return this;
        }

        /**
         * Set a list adapter providing the items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         */
        @Override
        public PopupWindowBuilder setAdapter(final ListAdapter adapter, final
                                                                DialogInterface.OnClickListener listener) {
            params.adapter = adapter;
            params.itemsClickListener = listener;
            return this;
        }

        @Override
        public PopupWindowBuilder setCursor(final Cursor cursor,
                final DialogInterface.OnClickListener listener, String labelColumn) {
            params.cursor = cursor;
            params.labelColumn = labelColumn;
            params.itemsClickListener = listener;
            return this;
        }

        @Override
        public PopupWindowBuilder setMultiChoiceItems(CharSequence[] items,
                boolean[] checkedItems,
                final DialogInterface.OnMultiChoiceClickListener listener) {
            params.items = items;
            params.multiChoiceClickListener = listener;
            params.checkedItems = checkedItems;
            // The multiChoice flag is set but never reset. singleChoice from an earlier call stays
            // as it was.
            params.multiChoice = true;
            return this;
        }

        @Override
        public PopupWindowBuilder setMultiChoiceItems(Cursor cursor, String isCheckedColumn,
                String labelColumn, final DialogInterface.OnMultiChoiceClickListener listener) {
            params.cursor = cursor;
            params.multiChoiceClickListener = listener;
            params.valueColumn = isCheckedColumn;
            params.labelColumn = labelColumn;
            params.multiChoice = true;
            return this;
        }

        @Override
        public PopupWindowBuilder setSingleChoiceItems(Cursor cursor, int checkedItem,
                String labelColumn,
                final DialogInterface.OnClickListener listener) {
            params.cursor = cursor;
            params.itemsClickListener = listener;
            params.checkedItem = checkedItem;
            params.labelColumn = labelColumn;
            // singleChoice is only ever set to true here. An earlier multiChoice flag is not
            // cleared.
            params.singleChoice = true;
            return this;
        }

        @Override
        public PopupWindowBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                final DialogInterface.OnClickListener listener) {
            params.items = items;
            params.itemsClickListener = listener;
            params.checkedItem = checkedItem;
            params.singleChoice = true;
            return this;
        }

        @Override
        public PopupWindowBuilder setSingleChoiceItems(ListAdapter adapter, int checkedItem,
                final DialogInterface.OnClickListener listener) {
            params.adapter = adapter;
            params.itemsClickListener = listener;
            params.checkedItem = checkedItem;
            params.singleChoice = true;
            return this;
        }

        public PopupWindowBuilder setComplexItems(List<PopupItem> items,
                final DialogInterface.OnMultiChoiceClickListener listener){
            // Complex items keep their own listener, checkBoxClickListener, separate from the list
            // listeners. Both the params flag and the builder's own copy are turned on.
            params.checkBoxItems = items;
            params.checkBoxClickListener = listener;
            params.checkBoxMode = true;
            complexMode = true;
            return this;
        }

        public PopupWindowBuilder setSingleChoiceOn(){
            // This has no effect unless setComplexItems was called earlier on this builder. Called
            // before it, the request is silently dropped.
            if(complexMode) {
                params.singleChoice = true;
            }
            return this;
        }

        public PopupWindowBuilder setMultiChoiceOn(){
            // Like setSingleChoiceOn, this is ignored unless setComplexItems came first. Nothing
            // here clears singleChoice, so both flags can end up true.
            if(complexMode) {
                params.multiChoice = true;
            }
            return this;
        }

        /**
         * Sets a listener to be invoked when an item in the list is selected.
         *
         * @param listener The listener to be invoked.
         */
        @Override
        public PopupWindowBuilder setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
            params.itemSelectedListener = listener;
            return this;
        }

        /**
         * Set a custom view to be the contents of the popup window box. The
         * supplied view will be
         * embedded into the contents of the popup window box and no
         * modifications will be made
         * to it.
         *
         * @param view The view to display in the dialog.
         */
        @Override
        public PopupWindowBuilder setView(View view) {
            params.customView = view;
            // A custom view set through this builder always has hasCustomPadding reset to false.
            params.hasCustomPadding = false;
            return this;
        }

        public PopupWindowDialog createBottom() {

            // Every dialog from this builder uses the leLicenceDialogTheme style, whatever theme
            // the builder's context carries.
            final PopupWindowDialog dialog = new PopupWindowDialog(params.context,
                    com.letv.shared.R.style.leLicenceDialogTheme);
            // Content is applied to the controller first, then the Dialog-level settings. Cancel
            // and dismiss listeners are passed even when null.
            params.apply(dialog.controller);
            // setCancelable is applied after params.apply, so the builder's value is what the
            // dialog ends up with.
            dialog.setCancelable(params.cancelable);
            dialog.setOnCancelListener(params.cancelListener);
            dialog.setOnDismissListener(params.dismissListener);
            // The key listener is only installed when one was given, so a null never overwrites
            // it.
            if (params.keyListener != null) {
                dialog.setOnKeyListener(params.keyListener);
            }
            return dialog;
        }

        /**
         * Creates a {@link PopupWindowDialog} with the arguments supplied to this builder and
         * {@link PopupWindowDialog#show()}'s the dialog.
         */
        public PopupWindowDialog showBottom() {
            // Builds the dialog exactly like createBottom, shows it right away, and returns it so
            // the caller can dismiss it later.
            final PopupWindowDialog dialog = createBottom();
            dialog.show();
            return dialog;
        }

    }

}
