package com.android.newsflow.detailpager.swipebacklayout.lib.app;

import android.os.Bundle;

import com.android.newsflow.detailpager.swipebacklayout.lib.SwipeBackLayout;

/**
 * An activity that the user closes by dragging it from the left edge.
 */
public class SwipeBackActivity extends AppCompatActivityExt {
    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackLayout.setEnableGesture(enable);
    }

    /** Closes the activity, its content sliding out to the right. */
    public void scrollToFinishActivity() {
        finish();
        overridePendingTransition(0, android.R.anim.slide_out_right);
    }
}
