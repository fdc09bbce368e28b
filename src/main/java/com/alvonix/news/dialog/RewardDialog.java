/*
 * Shows a coin reward popup near the top of the screen with an ad loaded beneath it. show creates
 * and shows the dialog, so onCreate binds the views. It then fills in the amount text, picks an ad
 * type and asks AdManager for an ad, whose callback places the ad view in the container. While
 * attached, the dialog is registered with EventBus and closes on a DismissDialogEvent. Detaching
 * releases the ad view, drops the listener and resets isShowing.
 */
package com.alvonix.news.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.newsflow.util.LogUtil;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.config.AppPreferences;
import com.alvonix.news.data.ads.AdCallback;
import com.alvonix.news.data.ads.AdManager;
import com.alvonix.news.event.DismissDialogEvent;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RewardDialog extends Dialog {

    private static final String TAG = "RewardDialog";
    private ImageView closeButton;
    private TextView amountText;
    private TextView amountDescText;
    private FrameLayout adContainer;
    /**
     * This is kept so onDetachedFromWindow can pass it to destroyItemView; it stays null if no ad
     * arrives.
     */
    private Object adView;
    private ViewGroup rootLayout;
    private AdCallback adListener;
    public static boolean isShowing = false;

    public RewardDialog(Context context) {
        super(context, R.style.custom_dialog);
    }

    public static final void show(Context context, String amount, String amountDesc) {
        final RewardDialog dialog = new RewardDialog(context);

        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        isShowing = true;
        if (!TextUtils.isEmpty(amount)) {
            dialog.amountText.setText("+" + amount);
        }
        if (!TextUtils.isEmpty(amountDesc)) {
            dialog.amountDescText.setText(amountDesc);
        }

        // A weak reference lets a late ad callback skip the work once the container has been
        // collected.
        final WeakReference<FrameLayout> containerRef = new WeakReference<>(dialog.adContainer);
        AdManager.getInstance().setCurrentContext(context);

        // Ad type 3 for deep link ads, 2 otherwise
        int adType = 2;
        String adTypeValue = AppPreferences.getInstance().getRewardAdType();
        // Only the exact preference value "deep_link" selects type 3; a null, empty or other value
        // keeps type 2.
        if (!TextUtils.isEmpty(adTypeValue) && adTypeValue.equals("deep_link")) {
            adType = 3;
        }
        dialog.adListener = new AdCallback() {
            @Override
            public void onAdObtain(Object adView) {
                ViewGroup container = containerRef.get();
                if (container != null) {
                    // A null ad clears whatever the container holds instead of adding a view.
                    if (adView == null) {
                        LogUtil.e.print(TAG, " ad is null!");
                        container.removeAllViews();
                    } else {
                        dialog.adView = adView;
                        AdManager.getInstance().popItemView(adView, container);
                    }
                }
            }

            @Override
            public void onAdRequestFall() {
                LogUtil.e.alwaysPrint(TAG, "onAdRequestFail");
            }

            @Override
            public void onAdClick() {
                // Clicking the ad closes the dialog only while isShowing is still true.
                if (isShowing) {
                    dialog.dismiss();
                }
            }
        };
        AdManager.getInstance().getAd(adType, dialog.adListener);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        Display display = window.getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams windowParams = window.getAttributes();
        int margin_layout = (int) context.getResources().getDimension(R.dimen.margin_middle);
        windowParams.width = display.getWidth() - margin_layout * 2;
        // The window is anchored to the top at 20% of the screen height; a 1920 px screen gives y
        // = 384.
        windowParams.y = (int) (display.getHeight() * 0.2);
        windowParams.gravity = Gravity.TOP;
        window.setAttributes(windowParams);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_dialog_layout);

        rootLayout = (ViewGroup) findViewById(R.id.layout);
        closeButton = (ImageView)findViewById(R.id.close);
        amountText = (TextView) findViewById(R.id.amount);
        amountDescText = (TextView) findViewById(R.id.amount_desc);
        adContainer = (FrameLayout) findViewById(R.id.ad_container);

        // This is a touch listener rather than a click listener, so the first touch event, such as
        // the initial down, closes the dialog and is consumed.
        closeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                RewardDialog.this.dismiss();
                return true;
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach limits the subscription to the time
        // the window is on screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        adListener = null;
        AdManager.getInstance().destroyItemView(adView);
        isShowing = false;
        EventBus.getDefault().unregister(this);
    }

    /**
     * This runs on the main thread, so a DismissDialogEvent posted from any thread closes the
     * window safely.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dismiss(DismissDialogEvent event) {
        dismiss();
    }
}
