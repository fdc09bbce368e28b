package com.alvonix.news.guide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.LoginDialog;

/**
 * The bar shown to a logged-out reader above the page's bottom bar, inviting login; a tap opens the
 * login dialog. One instance at a time, shown after a delay and gone on hide.
 */
public class LoginGuidePopup extends PopupWindow implements View.OnClickListener {
    private static LoginGuidePopup instance;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Runnable pendingShow;

    private LoginGuidePopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.login_guide_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getContentView().setOnClickListener(this);
    }

    /**
     * Shows the bar at the anchor's window after delayMillis, unless hide() comes first or the
     * anchor is no longer attached by then.
     */
    public static void showDelay(final View anchor, final int gravity, final int x, final int y, long delayMillis) {
        hide();
        pendingShow = new Runnable() {
            @Override
            public void run() {
                pendingShow = null;
                if (anchor.getWindowToken() == null) {
                    return;
                }
                instance = new LoginGuidePopup(anchor.getContext());
                instance.showAtLocation(anchor, gravity, x, y);
            }
        };
        handler.postDelayed(pendingShow, delayMillis);
    }

    public static void hide() {
        if (pendingShow != null) {
            handler.removeCallbacks(pendingShow);
            pendingShow = null;
        }
        if (instance != null) {
            if (instance.isShowing()) {
                instance.dismiss();
            }
            instance = null;
        }
    }

    public static void onActivityDestrory() {
        hide();
    }

    @Override
    public void onClick(View v) {
        LoginDialog.show(v.getContext());
        hide();
    }
}
