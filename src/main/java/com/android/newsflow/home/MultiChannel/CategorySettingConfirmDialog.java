package com.android.newsflow.home.MultiChannel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.android.newsflowcore.R;

/**
 * Asks whether the edits of the category editor are saved when it is left.
 */
public class CategorySettingConfirmDialog {

    public interface DialogClickListener {
        void onConfirm();

        void onCancel();
    }

    private final AlertDialog dialog;
    private DialogClickListener listener;

    public CategorySettingConfirmDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.category_settings_confirm_message)
                .setPositiveButton(R.string.category_settings_confirm_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton(R.string.category_settings_confirm_discard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
    }

    public void setDialogClickListener(DialogClickListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    /**
     * @param notify also tell the listener, as the discard button would
     */
    public void dismiss(boolean notify) {
        dialog.dismiss();
        if (notify && listener != null) {
            listener.onCancel();
        }
    }
}
