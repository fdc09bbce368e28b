/*
 * Briefly shows the stored reward-video coin count and then closes itself. show shows the dialog,
 * whose onCreate binds the static coinText, then sets the text and posts a dismiss after 1500 ms.
 * Losing window focus also closes the dialog early.
 */
package com.alvonix.news.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.TextView;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.config.AppPreferences;

public class RewardVideoCoinDialog extends Dialog{
    private static TextView coinText;

    public static boolean isShowing = false;

    public RewardVideoCoinDialog(@NonNull Context context) {
        super(context, R.style.custom_dialog);
    }

    public static final void show(Context context) {
        final RewardVideoCoinDialog dialog = new RewardVideoCoinDialog(context);

        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        isShowing = true;

        // coinText is non-null here only because dialog.show has just run onCreate; the count
        // comes from AppPreferences.
        coinText.setText(String.valueOf(AppPreferences.getInstance().getRewardVideoCoinCount()));
        // new Handler() binds to the calling thread's looper, so show must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 1500);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        coinText = null;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_video_reward_coin_view);
        coinText = (TextView) findViewById(R.id.reward_video_reward_coin);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isShowing = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Any loss of focus, such as another window opening on top, ends the dialog before the
        // 1500 ms timer does.
        if(!hasFocus) {
            dismiss();
            isShowing = false;
        }
    }
}
