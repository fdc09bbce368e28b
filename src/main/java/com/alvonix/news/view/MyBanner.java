/*
 * Banner carousel of Banner items whose automatic page turning follows an active flag set by the
 * caller.
 */
package com.alvonix.news.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.alvonix.news.data.task.Banner;

public class MyBanner extends ConvenientBanner<Banner> {

    /**
     * Tracks whether the banner should auto-turn; it changes only through setActive.
     */
    boolean active = false;

    public MyBanner(Context context) {
        super(context);
    }

    public MyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MyBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Activating starts turning every 3000 ms if not already running, deactivating stops it; on
     * activation the page listener is also told about the current page so it reflects the visible
     * item.
     */
    public void setActive(boolean active) {
        this.active = active;

        if (this.active && !isTurning()) {
            startTurning(3000);
        }
        if (isTurning() && !this.active) {
            stopTurning();
        }
        if (this.active && getOnPageChangeListener() != null) {
            getOnPageChangeListener().onPageSelected(getCurrentItem());
        }
    }
}
