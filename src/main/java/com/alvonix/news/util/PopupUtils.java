package com.alvonix.news.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonix.news.data.AdConfig;
import com.alvonix.news.event.NewsFragmentPopEvent;
import com.android.newsflow.util.ScreenUtil;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the operation popup and the floating image that the server gave for a tab.
 */
public class PopupUtils {

    /**
     * The tab's popup joins MainActivity's popup queue once; its floating image is put on
     * {@code root} (tagged with the tab) unless the user closed it, and the other tabs' floating
     * images leave.
     */
    public static void displayPopScreenOrFloatingView(Activity activity, String tag, ViewGroup root) {
        if (activity == null || root == null || tag == null) {
            return;
        }
        AdConfig dialog = PopConstants.DIALOG_MAP.get(tag);
        if (dialog != null && DialogGate.canDisplayPopDialog()) {
            PopConstants.DIALOG_MAP.remove(tag);
            NewsFragmentPopEvent event =
                    new NewsFragmentPopEvent(NewsFragmentPopEvent.NewsFragmentPopPriority.POP_OPERATION);
            event.setPopData(dialog);
            EventBus.getDefault().post(event);
        }

        for (String other : PopConstants.FLOATING_MAP.keySet()) {
            View shown = myFindViewWithTag(root, other);
            if (!other.equals(tag) && shown != null) {
                root.removeView(shown);
            }
        }
        AdConfig floating = PopConstants.FLOATING_MAP.get(tag);
        if (floating != null && !PopConstants.USER_CLOSED_MAP.containsKey(tag)
                && myFindViewWithTag(root, tag) == null) {
            root.addView(floatingView(activity, tag, floating, root));
        }
    }

    public static View myFindViewWithTag(View root, String tag) {
        return root == null ? null : root.findViewWithTag(tag);
    }

    private static View floatingView(final Activity activity, final String tag, final AdConfig config,
                                     final ViewGroup root) {
        final FrameLayout frame = new FrameLayout(activity);
        frame.setTag(tag);
        int size = ScreenUtil.dp2px(activity, 72);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.BOTTOM);
        params.setMargins(0, 0, ScreenUtil.dp2px(activity, 8), ScreenUtil.dp2px(activity, 120));
        frame.setLayoutParams(params);

        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(activity).load(config.getImage()).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsUtils.startWebActivity(activity, config.getAction());
            }
        });
        frame.addView(image, new FrameLayout.LayoutParams(size, size));

        TextView close = new TextView(activity);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x80000000);
        close.setGravity(Gravity.CENTER);
        int closeSize = ScreenUtil.dp2px(activity, 18);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopConstants.USER_CLOSED_MAP.put(tag, config);
                root.removeView(frame);
            }
        });
        frame.addView(close, new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.END | Gravity.TOP));
        return frame;
    }
}
