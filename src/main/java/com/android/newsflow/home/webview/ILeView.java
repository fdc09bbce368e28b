package com.android.newsflow.home.webview;

import android.graphics.Bitmap;

/**
 * What the browser asks of one of its web views.
 */
public interface ILeView {
    boolean inForeground();

    void capture(Bitmap bitmap);

    boolean hasVisualPainting();

    void updateThemeMode();
}
