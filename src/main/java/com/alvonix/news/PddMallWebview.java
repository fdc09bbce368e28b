package com.alvonix.news;

import android.content.Context;
import android.util.AttributeSet;

import com.android.newsflow.home.webview.LeWebView;

/**
 * The mall tab's web view.
 */
public class PddMallWebview extends LeWebView {

    public PddMallWebview(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }
}
