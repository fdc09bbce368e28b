package com.alvonix.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.config.AppPreferences;
import com.alvonix.news.util.DensityUtil;

import java.util.Map;

/**
 * The draggable watch-time coin of the short video page; its place is kept in the short video
 * bubble preference.
 */
public class ShortVideoCoinLayout extends BaseCoinLayout {

    public ShortVideoCoinLayout(Context context) {
        super(context);
    }

    public ShortVideoCoinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The coin's children come from the layout that declares it, or from coin_layout_content when
     * it declares none.
     */
    @Override
    protected void onFinishInflate() {
        if (getChildCount() == 0) {
            LayoutInflater.from(getContext()).inflate(R.layout.coin_layout_content, this, true);
        }
        super.onFinishInflate();
    }

    @Override
    public Map<Object, Object> getPreference() {
        return AppPreferences.getInstance().getShortVideoBubbleOption();
    }

    @Override
    public void setPreference(Map<Object, Object> preference) {
        AppPreferences.getInstance().setShortVideoBubbleOption(preference);
    }

    @Override
    public float getLayoutSize() {
        return DensityUtil.dip2px(60f);
    }

    @Override
    public float getBarSize() {
        return 0f;
    }

    @Override
    public float getBorderMargin() {
        return DensityUtil.dip2px(10f);
    }

    @Override
    public float getTopMargin() {
        return DensityUtil.dip2px(24f);
    }
}
