package com.alvonix.news.view.BottomTabTips;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvonix.news.TabStrategyHelper;
import com.alvonix.news.data.tabcontrol.TabStatusInfo;
import com.alvonix.news.fragment.FragmentRegInfo;
import com.android.newsflow.util.ScreenUtil;
import com.bumptech.glide.Glide;
import com.valvario.zhuanzhuan.news.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The row over the bottom tab strip: one equal cell per tab, in the strip's order, so that a tab's
 * tip (the server's text and/or icon) shows as a bubble right above that tab.
 */
public class BottomTabTipsLayout extends LinearLayout {

    private final Map<FragmentRegInfo, View> bubbles = new HashMap<>();

    public BottomTabTipsLayout(Context context) {
        this(context, null);
    }

    public BottomTabTipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Rebuilds the cells for the current tabs. A tab gets a bubble when its status is valid and has
     * a tip text or icon; a red dot alone is the strip's.
     */
    public void updateTips(Map<FragmentRegInfo, TabStatusInfo> statusMap) {
        removeAllViews();
        bubbles.clear();
        for (FragmentRegInfo tab : TabStrategyHelper.getInstance().getTabStrategy()) {
            FrameLayout cell = new FrameLayout(getContext());
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            TabStatusInfo status = statusMap == null ? null : statusMap.get(tab);
            if (status != null && status.isTipStatusValid()
                    && (!TextUtils.isEmpty(status.getTips()) || !TextUtils.isEmpty(status.getImg_url()))) {
                View bubble = createBubble(status);
                cell.addView(bubble, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
                bubbles.put(tab, bubble);
            }
        }
    }

    /**
     * Hides the tab's bubble.
     */
    public void clearTabStatus(FragmentRegInfo tab) {
        View bubble = bubbles.remove(tab);
        if (bubble != null) {
            bubble.setVisibility(GONE);
        }
    }

    private View createBubble(TabStatusInfo status) {
        LinearLayout bubble = new LinearLayout(getContext());
        bubble.setGravity(Gravity.CENTER_VERTICAL);
        bubble.setBackgroundResource(R.drawable.task_button_bg);
        int padding = ScreenUtil.dp2px(getContext(), 4);
        bubble.setPadding(padding * 2, padding / 2, padding * 2, padding / 2);
        if (!TextUtils.isEmpty(status.getImg_url())) {
            ImageView icon = new ImageView(getContext());
            int size = ScreenUtil.dp2px(getContext(), 16);
            bubble.addView(icon, new LayoutParams(size, size));
            Glide.with(this).load(status.getImg_url()).into(icon);
        }
        if (!TextUtils.isEmpty(status.getTips())) {
            TextView text = new TextView(getContext());
            text.setText(status.getTips());
            text.setTextColor(Color.WHITE);
            text.setTextSize(11);
            bubble.addView(text);
        }
        return bubble;
    }
}
