package com.alvonix.news.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alvonix.news.account.LoginDialog;
import com.valvario.zhuanzhuan.news.R;

/**
 * The new user's red packet, offered to a user who is not logged in: tapping the packet opens the
 * login, whose first registration pays the reward.
 */
public class RedPacketDialog extends Dialog implements View.OnClickListener {
    /**
     * True from show until the dialog's window detaches.
     */
    public static boolean isShowing = false;

    public RedPacketDialog(Context context) {
        super(context, R.style.custom_dialog);
    }

    public static void show(Activity activity) {
        RedPacketDialog dialog = new RedPacketDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        isShowing = true;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_packet_dialog_layout);
        findViewById(R.id.red_packet_open).setOnClickListener(this);
        findViewById(R.id.red_packet_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.red_packet_open) {
            LoginDialog.show(getContext());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isShowing = false;
    }
}
