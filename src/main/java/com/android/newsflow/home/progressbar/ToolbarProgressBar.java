package com.android.newsflow.home.progressbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.android.newsflowcore.R;

/**
 * Thin page-load bar under a toolbar. Its image is drawn across the given fraction of the width;
 * finish fills it and fades it out.
 */
public class ToolbarProgressBar extends ImageView {
    private static final long FADE_OUT_MS = 300;

    private float progress = 0f;

    private ObjectAnimator fadeOut;

    public ToolbarProgressBar(Context context) {
        this(context, null);
    }

    public ToolbarProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolbarProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_XY);
        if (getDrawable() == null) {
            setImageResource(R.drawable.progressbar_head);
        }
    }

    public void initializeAnimation() {
        fadeOut = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f);
        fadeOut.setDuration(FADE_OUT_MS);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getAlpha() == 0f) {
                    setVisibility(GONE);
                }
            }
        });
    }

    public void start() {
        if (fadeOut != null) {
            fadeOut.cancel();
        }
        setAlpha(1f);
        setVisibility(VISIBLE);
        progress = 0f;
        invalidate();
    }

    /**
     * @param progress 0 to 1; below 1 the bar shows
     */
    public void setProgress(float progress) {
        if (progress < 1f && (getVisibility() != VISIBLE || getAlpha() < 1f)) {
            start();
        }
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    /**
     * Fills the bar; with fade it fades out, otherwise it hides at once.
     */
    public void finish(boolean fade) {
        progress = 1f;
        invalidate();
        if (fade && fadeOut != null && getVisibility() == VISIBLE) {
            fadeOut.start();
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipRect(0, 0, getWidth() * progress, getHeight());
        super.onDraw(canvas);
        canvas.restore();
    }
}
