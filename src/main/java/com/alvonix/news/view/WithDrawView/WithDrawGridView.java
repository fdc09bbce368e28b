/*
 * GridView that measures itself to the full height of all its rows, ignoring the height its parent
 * offers.
 */
package com.alvonix.news.view.WithDrawView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class WithDrawGridView extends GridView {

    public WithDrawGridView(Context context) {
        super(context);
    }

    public WithDrawGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WithDrawGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, and AT_MOST makes
     * GridView add up its rows instead of filling a fixed height.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the grid take its full height so every row is laid out
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
