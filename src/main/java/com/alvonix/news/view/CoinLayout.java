package com.alvonix.news.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The draggable reading-coin of the article page (layout detail_coin). Its dragged position is
 * kept in the preferences file "coin_layout" as "top" and "left" margins in px.
 */
public class CoinLayout extends BaseCoinLayout {
    private static final String PREFERENCE_NAME = "coin_layout";

    public CoinLayout(Context context) {
        super(context);
    }

    public CoinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private SharedPreferences preferences() {
        return getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * An empty map while no position was saved.
     */
    @Override
    public Map<Object, Object> getPreference() {
        Map<Object, Object> position = new HashMap<>();
        SharedPreferences sp = preferences();
        if (sp.contains("top") && sp.contains("left")) {
            position.put("top", sp.getInt("top", 0));
            position.put("left", sp.getInt("left", 0));
        }
        return position;
    }

    @Override
    public void setPreference(Map<Object, Object> preference) {
        if (preference != null && preference.get("top") instanceof Number && preference.get("left") instanceof Number) {
            preferences().edit()
                    .putInt("top", ((Number) preference.get("top")).intValue())
                    .putInt("left", ((Number) preference.get("left")).intValue())
                    .apply();
        }
    }

    @Override
    public float getLayoutSize() {
        return getResources().getDimension(R.dimen.detail_coin_size);
    }

    @Override
    public float getBarSize() {
        return getResources().getDimension(R.dimen.detail_bottom_bar_height);
    }

    @Override
    public float getBorderMargin() {
        return getResources().getDimension(R.dimen.detail_coin_border_margin);
    }

    @Override
    public float getTopMargin() {
        return DeviceUtils.getStatusBarHeight((Activity) getContext());
    }
}
