/*
 * Shows text in a top-sliding toast built by LeTopSlideToastHelper; LENGTH_SHORT maps to 2000 ms
 * and any other value to 3500 ms. The overloads take a string resource id or literal text, and the
 * last one adds a go-to-settings action string wired to the given click listener.
 */
package com.android.newsflow.util;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.android.newsflowcore.R;
import com.letv.shared.widget.LeTopSlideToastHelper;

public class ToastUtil {
    /**
     * Only LENGTH_SHORT is tested by makeText, so LENGTH_LONG and any other int both give the long
     * duration.
     */
    public final static int LENGTH_SHORT = 0;
    public final static int LENGTH_LONG = 1;

    private static Snackbar snackbar;

    public static void makeText(Context ctx, int textId, int displayDuration) {
        // ctx.getString throws Resources.NotFoundException when textId is not a valid string
        // resource.
        LeTopSlideToastHelper.getToastHelper(ctx, displayDuration == LENGTH_SHORT ? 2000 : 3500, ctx.getString(textId), null, null, null, null)
                .show();
    }

    public static void makeText(Context ctx, String text, int displayDuration) {
        LeTopSlideToastHelper.getToastHelper(ctx, displayDuration == LENGTH_SHORT ? 2000 : 3500, text, null, null, null, null)
                .show();
    }

    public static void makeText(Context ctx, String text, int displayDuration, View.OnClickListener listener) {
        LeTopSlideToastHelper.getToastHelper(ctx, displayDuration == LENGTH_SHORT ? 2000 : 3500, text, null, ctx.getString(R.string.news_flow_go_to_setting), listener, null)
                .show();
    }
}
