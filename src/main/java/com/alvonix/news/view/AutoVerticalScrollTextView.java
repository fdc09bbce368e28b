/*
 * TextSwitcher for a one-line headline, where each new text slides in vertically while the old one
 * slides out. As its own ViewFactory, it builds the two centred, single-line, ellipsized TextViews
 * that the switcher alternates between. initAnimations installs a pair of custom
 * camera-translation animations. setText first re-installs those animations through next, then
 * lets TextSwitcher swap the views and run the animations.
 */
package com.alvonix.news.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.newsflow.util.ScreenUtil;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.config.AppContext;

/**
 * 热榜新闻标题的上下滚动效果。
 */
public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory{

    /**
     * Used by makeView, which setFactory calls; that is why it is assigned before initAnimations
     * runs.
     */
    private Context context;

    private VerticalScrollAnimation inAnimation;
    private VerticalScrollAnimation outAnimation;

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAnimations();
    }

    private void initAnimations() {
        // The factory must be set before any text is set, because TextSwitcher creates its two
        // children at this point.
        setFactory(this);
        // Both animations use the same direction flag, so the incoming and outgoing texts move the
        // same way.
        inAnimation = createAnimation(true, true);
        outAnimation = createAnimation(false, true);
        setInAnimation(inAnimation);
        setOutAnimation(outAnimation);
    }

    @Override
    public void setText(CharSequence text) {
        // 切换
        next();
        // next runs before the swap, so the switcher uses this view's own animations even if a
        // caller replaced them.
        super.setText(text);
    }

    private VerticalScrollAnimation createAnimation(boolean in, boolean up) {
        VerticalScrollAnimation verticalRotateAnimation = new VerticalScrollAnimation(
                in, up);
        // Lasts 1200 ms and accelerates; it is not kept after it ends, so the outgoing view goes
        // back to its normal position once hidden.
        verticalRotateAnimation.setDuration(1200);
        verticalRotateAnimation.setFillAfter(false);
        verticalRotateAnimation.setInterpolator(new AccelerateInterpolator());
        return verticalRotateAnimation;
    }

    @Override
    public View makeView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextColor(AppContext.get().getColor(R.color.light_black));
        view.setHeight(ScreenUtil.dp2px(context, 36f));
        return view;
    }

    public void next() {
        // Re-installs an animation only if something else replaced it; otherwise nothing changes.
        if (getInAnimation() != inAnimation) {
            setInAnimation(inAnimation);
        }
        if (getOutAnimation() != outAnimation) {
            setOutAnimation(outAnimation);
        }
    }

    class VerticalScrollAnimation extends Animation {

        /**
         * Created in initialize, which the framework calls before any applyTransformation.
         */
        private Camera camera;

        private final boolean entering;// 是否进入或者退出动画
        private final boolean upward;

        private float viewWidth;
        private float viewHeight;

        public VerticalScrollAnimation(boolean entering, boolean upward) {
            this.entering = entering;
            this.upward = upward;
        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            this.camera = new Camera();
            // Animation has no getHeight or getWidth, so these calls resolve to the enclosing
            // switcher's size, and the slide distance equals the switcher's height rather than the
            // sizes passed in.
            viewHeight = getHeight();
            viewWidth = getWidth();
        }

        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            float centerX = this.viewWidth;
            float centerY = this.viewHeight;
            // 动画方向
            int direction = upward?1:-1;
            final Matrix matrix = t.getMatrix();
            // Saving and restoring around the translate leaves the shared Camera unchanged between
            // frames.
            camera.save();

            if (entering) {
                // The entering view moves from one height away to rest: with a height of 72 px,
                // interpolatedTime 0 gives -72, 0.5 gives -36, and 1 gives 0.
                camera.translate(0, direction*viewHeight*(interpolatedTime-1.0f), 0);
            } else {
                // The leaving view starts at rest and ends one full height away (0 to 72 px), with
                // the same sign as the entering view, so the two move together.
                camera.translate(0, direction*viewHeight*interpolatedTime, 0);
            }

            camera.getMatrix(matrix);
            camera.restore();
            // The pre and post translations apply the camera matrix about the point (viewWidth,
            // viewHeight).
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }


}
