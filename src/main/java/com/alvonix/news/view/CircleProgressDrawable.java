package com.alvonix.news.view;

import android.content.Context;
import android.support.v4.widget.CircularProgressDrawable;
import android.view.View;

/**
 * The spinner of a list's load-more row: the support library's circular progress drawable in its
 * default size, for the row's view.
 */
public class CircleProgressDrawable extends CircularProgressDrawable {

    public CircleProgressDrawable(Context context, View parent) {
        super(context);
        setStyle(DEFAULT);
    }
}
