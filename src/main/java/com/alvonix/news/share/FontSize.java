/*
 * Four text-size steps, each holding a multiplier from 0.6 to 1.6 that getFontSizeMulti returns,
 * with MIDDLE at 1.
 */
package com.alvonix.news.share;

public enum FontSize {
    SMALL(0.6f),
    MIDDLE(1f),
    LARGE(1.3f),
    EXTRA_LARGE(1.6f);

    private float mFontSizeMulti = 0;

    FontSize(float mFontSizeMulti) {
        this.mFontSizeMulti = mFontSizeMulti;
    }

    public float getFontSizeMulti() {
        return mFontSizeMulti;
    }
}
