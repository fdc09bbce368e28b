/*
 * Reward popup created and placed by the static show() method. The window is pinned near the top
 * of the screen, spans the screen width minus a margin on each side, and shows fixed reward text.
 * The static isShowing flag is set in show() and cleared on detach. While attached, the dialog is
 * registered with EventBus, so a posted DismissDialogEvent closes it.
 */
package com.alvonix.news.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.event.DismissDialogEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LargeAmountRewardDialog extends Dialog {

    private static final String TAG = "LargeAmountRewardDialog";
    private Context context;
    private TextView descView;

    /**
     * The flag is shared by every instance, so it reflects whichever dialog was shown or detached
     * most recently.
     */
    public static boolean isShowing = false;

    public LargeAmountRewardDialog(Context context) {
        super(context, com.valvario.zhuanzhuan.news.R.style.custom_dialog);
        this.context = context;
    }

    public static final void show(Context context, String value){
        LargeAmountRewardDialog dialog = new LargeAmountRewardDialog(context);
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        // show() runs onCreate first, and the window size and position are then applied to the
        // dialog that is already showing.
        dialog.show();
        isShowing = true;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        Display d = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        int margin = (int) context.getResources().getDimension(R.dimen.large_amount_reward_dialog_margin);
        Point point = new Point();
        d.getSize(point);
        // Example: on a 1080×1920 screen with a 40 px margin, the width becomes 1000 px and the
        // top offset becomes (int)(1920 × 0.23) = 441 px.
        attributes.width = point.x - (margin * 2);
        attributes.y = (int)(point.y * 0.23);
        attributes.gravity = Gravity.TOP;
        window.setAttributes(attributes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.large_amount_reward_dialog_layout);
        descView = findViewById(R.id.large_amount_reward_dialog_desc);
        // The amount is always formatted into the string as "5000".
        descView.setText(context.getResources().getString(R.string.large_amount_dialog_desc, "5000"));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering in onDetachedFromWindow limits event delivery to the
        // time the dialog is on screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isShowing = false;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives the event on the main thread. The call inside takes no arguments, so it resolves to
     * Dialog.dismiss() and not back to this overload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dismiss(DismissDialogEvent event) {
        dismiss();
    }
}
