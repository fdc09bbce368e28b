package com.alvonix.news.screenlocknews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * The "slide to unlock" hint: a band of light that sweeps over the text from left to right, again
 * and again while the animator runs.
 */
public class ScreenLockSlidingText extends TextView {
    private static final long SWEEP_DURATION = 2000;

    private final Matrix gradientMatrix = new Matrix();
    private LinearGradient gradient;
    private ValueAnimator animator;
    private float translate;

    public ScreenLockSlidingText(Context context) {
        super(context);
    }

    public ScreenLockSlidingText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockSlidingText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int color = getCurrentTextColor();
        int dim = color & 0x00FFFFFF | 0x66000000;
        gradient = new LinearGradient(-w, 0, 0, 0, new int[] {dim, color, dim},
                new float[] {0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        getPaint().setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (gradient != null) {
            gradientMatrix.setTranslate(translate, 0);
            gradient.setLocalMatrix(gradientMatrix);
        }
        super.onDraw(canvas);
    }

    public void startSlidingTextAnimator() {
        cancleSlidingTextAnimator();
        animator = ValueAnimator.ofFloat(0f, 2f);
        animator.setDuration(SWEEP_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                translate = (float) animation.getAnimatedValue() * getWidth();
                invalidate();
            }
        });
        animator.start();
    }

    public void cancleSlidingTextAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
