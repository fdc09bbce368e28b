/*
 * Shows a guide overlay whose ShareGuidePath view is given a position and a size to draw around.
 * Any touch or key press closes it. Every dismiss writes false to the reading_share_reward_guide
 * preference, and isShowing resets when the window detaches.
 */
package com.alvonix.news.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.util.PreferenceUtil;

public class ShareGuideDialog extends Dialog {

    public static boolean isShowing = false;

    /**
     * Index 0 holds x and index 1 holds y; the array needs at least two entries or onCreate
     * throws.
     */
    private int[] guidePosition;
    private int guideWidth;
    private int guideHeight;
    private ShareGuidePath guidePath;

    public ShareGuideDialog(Context context, int[] guidePosition, int width, int height) {
        super(context, R.style.share_guide_dialog);
        this.guidePosition = guidePosition;
        guideWidth = width;
        guideHeight = height;
        setCancelable(true);
    }


    public static final void show(Context context, int[] guidePosition, int guideWidth, int guideHeight) {
        ShareGuideDialog dialog = new ShareGuideDialog(context, guidePosition, guideWidth, guideHeight);
        dialog.show();
        isShowing = true;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_guide_dialog_layout);
        // The width, height, x and y passed to show go straight to the path view through its
        // setters.
        guidePath = (ShareGuidePath) findViewById(R.id.share_guide_draw_path);
        guidePath.setmWidth(guideWidth);
        guidePath.setmHeight(guideHeight);
        guidePath.setmX(guidePosition[0]);
        guidePath.setmY(guidePosition[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.dismiss();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        this.dismiss();
        return true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // This runs on every dismiss, whether it comes from a touch, a key or a caller.
        PreferenceUtil.putBoolean("reading_share_reward_guide",false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isShowing = false;
    }

}
