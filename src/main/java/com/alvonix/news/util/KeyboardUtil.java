package com.alvonix.news.util;

import android.view.View;

import com.android.newsflow.util.SystemUtil;

/**
 * Shows and hides the soft keyboard for a view.
 */
public class KeyboardUtil {

    public static void hideSoftInput(View view) {
        SystemUtil.hideKeyBoard(view);
    }

    public static void showSoftInput(View view) {
        SystemUtil.showKeyBoard(view);
    }
}
