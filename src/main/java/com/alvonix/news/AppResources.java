package com.alvonix.news;

import com.valvario.zhuanzhuan.news.R;

/**
 * The app's styleable arrays under the names that its views read.
 */
public final class AppResources {

    public static final class Styleable {
        /** Index 0: the fill colour inside the circle. */
        public static final int[] CircleProgressbar = R.styleable.CircleProgressbar;
    }
}
