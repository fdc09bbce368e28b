package com.letv.shared.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A message bar that slides in at the top of an activity's window, with an optional icon and
 * action button, and slides out after its duration. Outside an activity it is a plain Toast.
 */
public class LeTopSlideToastHelper {
    private static final int SLIDE_DURATION = 250;

    private final Context context;
    private final int duration;
    private final String text;
    private final Drawable icon;
    private final String actionText;
    private final View.OnClickListener actionListener;
    private final Runnable onHidden;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private LeTopSlideToastHelper(Context context, int duration, String text, Drawable icon, String actionText,
                                  View.OnClickListener actionListener, Runnable onHidden) {
        this.context = context;
        this.duration = duration;
        this.text = text;
        this.icon = icon;
        this.actionText = actionText;
        this.actionListener = actionListener;
        this.onHidden = onHidden;
    }

    /**
     * @param duration how long the bar stays, in ms
     * @param actionText the action button's label, or null for none
     * @param onHidden run once the bar has gone, or null
     */
    public static LeTopSlideToastHelper getToastHelper(Context context, int duration, String text, Drawable icon,
                                                       String actionText, View.OnClickListener actionListener,
                                                       Runnable onHidden) {
        return new LeTopSlideToastHelper(context, duration, text, icon, actionText, actionListener, onHidden);
    }

    public void show() {
        if (!(context instanceof Activity)) {
            Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            return;
        }
        final ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        final LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xF0333333);
        bar.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(context);
        message.setTextColor(0xFFFFFFFF);
        message.setText(text);
        message.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        message.setCompoundDrawablePadding(padding);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (actionText != null) {
            Button action = new Button(context);
            action.setText(actionText);
            action.setOnClickListener(actionListener);
            bar.addView(action);
        }
        decor.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        bar.setTranslationY(-200 * density);
        bar.animate().translationY(0).setDuration(SLIDE_DURATION);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bar.animate().translationY(-bar.getHeight()).setDuration(SLIDE_DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        decor.removeView(bar);
                        if (onHidden != null) {
                            onHidden.run();
                        }
                    }
                });
            }
        }, duration);
    }
}
