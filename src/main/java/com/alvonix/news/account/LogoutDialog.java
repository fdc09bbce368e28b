/*
 * Logout confirmation built as a standard AlertDialog: the positive button only closes it, while
 * the negative button logs out through AccountManager and posts a LogoutEvent on the default
 * EventBus.
 */
package com.alvonix.news.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Button;

import com.valvario.zhuanzhuan.news.R;

import org.greenrobot.eventbus.EventBus;

public class LogoutDialog {
    public static void show(Context ctx) {
        AlertDialog dialog = new AlertDialog.Builder(ctx)
                .setTitle(R.string.logout_alert_text)
                .setMessage(R.string.logout_alert_warn)
                .setPositiveButton(R.string.logout_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.logout_concern, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AccountManager.getInstance().logout();
                        EventBus.getDefault().post(new LogoutEvent());
                    }
                })
                .create();
        // getButton returns a button only once show() has built the dialog's views, so the
        // positive button turns red after showing.
        if (!dialog.isShowing()) {
            dialog.show();
            Button nbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            nbutton.setTextColor(Color.RED);
        }
    }
}
