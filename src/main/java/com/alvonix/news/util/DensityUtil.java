package com.alvonix.news.util;

import android.util.TypedValue;

import com.alvonix.news.NewsApplication;

public class DensityUtil {
    /**
     * This uses the application's display metrics, so NewsApplication.appContext must be set
     * before the first call. At density 3.0, 10 dp gives 30 px.
     */
    public static float dip2px(float dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, NewsApplication
                .appContext.getResources
                        ().getDisplayMetrics
                        ());
    }

    public static float px2dip(float pxValue) {
        return pxValue / NewsApplication
                .appContext.getResources
                ().getDisplayMetrics
                        ().density;
    }
}
