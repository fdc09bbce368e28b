package com.alvonix.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Provide marquee effect on text view.
 *
 * Always reports itself as focused so the marquee keeps running.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        // TextView scrolls marquee text only while focused. Reporting focus always keeps several
        // marquees running without real focus.
        return true;
    }
}
