/*
 * Shows a reward popup with a coin amount and a description, plus a button that opens
 * RewardVideoActivity. The static show method builds the dialog and shows it, which runs onCreate
 * and binds the text views. It then fills in the text and widens the window. The text views are
 * static fields shared by every instance, and dismiss clears them. isShowing is set by show and
 * reset when the window detaches.
 */
package com.alvonix.news.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.rewardvideo.RewardVideoActivity;

public class GetRewardVideoDialog extends Dialog{
    /**
     * These are static so the static show method can reach them. onCreate sets them and dismiss
     * nulls them, so they are valid only between those two calls.
     */
    private static TextView coinText;
    private static TextView descText;
    private ImageView closeButton;
    private Button claimButton;

    public static boolean isShowing = false;

    public GetRewardVideoDialog(@NonNull Context context) {
        super(context, R.style.custom_dialog);
    }

    public static final void show(Context context, String coin, String desc) {
        final GetRewardVideoDialog dialog = new GetRewardVideoDialog(context);

        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        // Dialog.show runs onCreate first when the dialog is not yet created, so coinText and
        // descText are bound before the lines below use them.
        dialog.show();
        isShowing = true;
        // A null or empty coin keeps the layout's default text; a coin of "50" is shown as "+50".
        if(!TextUtils.isEmpty(coin)) {
            coinText.setText("+" + coin);
        }

        if(!TextUtils.isEmpty(desc)) {
            descText.setText(desc);
        }

        window.setBackgroundDrawableResource(android.R.color.transparent);
        Display display = window.getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams windowParams = window.getAttributes();
        int margin_layout = (int) context.getResources().getDimension(R.dimen.margin_middle);
        // The width is the screen width minus margin_middle on each side; for example, 1080 px
        // with a 30 px margin gives 1020 px.
        windowParams.width = display.getWidth() - margin_layout * 2;
        window.setAttributes(windowParams);
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_reward_video_dialog);

        coinText = (TextView) findViewById(R.id.get_reward_video_coin);
        descText = (TextView) findViewById(R.id.get_reward_video_text);
        closeButton = (ImageView)findViewById(R.id.get_reward_video_close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetRewardVideoDialog.this.dismiss();
            }
        });

        claimButton = (Button) findViewById(R.id.get_reward_video_button);
        claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started from the dialog's own context, then the dialog closes
                // and the click is reported.
                GetRewardVideoDialog.this.getContext().startActivity(new Intent(GetRewardVideoDialog.this.getContext(), RewardVideoActivity.class));
                GetRewardVideoDialog.this.dismiss();
                EventReporter.getInstance().reportRewardVideo("click", "w_welcomeback_success_button_click", "");
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the static references stops them from holding this dialog's views after it
        // closes.
        coinText = null;
        descText = null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // isShowing resets here rather than in dismiss, so it also clears when the window goes
        // away without dismiss.
        isShowing = false;
    }
}
