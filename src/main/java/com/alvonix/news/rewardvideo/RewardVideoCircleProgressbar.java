/*
 * Draws a TextView as a round countdown badge: a filled inner circle, an outline ring, the centred
 * text and a progress arc starting at the top. A Runnable posted on the view's handler moves
 * progress one step per tick and reposts itself until progress would leave 0 to 100, calling the
 * optional listener and redrawing each time. Set type, duration and listener first, then call
 * start or reStart; stop removes the pending tick and keeps the current progress.
 */
package com.alvonix.news.rewardvideo;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.AppResources;

public class RewardVideoCircleProgressbar extends TextView {


    private int outlineColor = Color.GRAY;
    private int outlineWidth = 4;
    private ColorStateList inCircleColor = ColorStateList.valueOf(getResources().getColor(R.color.reward_video_count_down_bg));
    private int progressColor = getResources().getColor(R.color.reward_video_count_down_progress_bg);
    private int progressLineWidth = 6;

    private Paint paint;
    private int stateColor;
    private RectF arcRect = new RectF();//定义的圆弧的形状和大小的界限

    // [0 - 100]
    private int progress = 100;

    /**
     * With the defaults progress 100 and COUNT, a bare start() ends at its first tick because 101
     * is out of range; setProgressType or reStart resets progress first.
     */
    private ProgressType progressType = ProgressType.COUNT;

    private CountdownProgressListener progressListener;

    /**
     * in millis
     */
    private long timeMillis = 3000;
    final Rect drawingRect = new Rect();
    /**
     * Echoed back unchanged as the what argument of every onProgress call.
     */
    private int countdownInterval = 0;


    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // One step each timeMillis / 100: COUNT up to 100, COUNT_BACK down to 0, then it stops.
            int next = progressType == ProgressType.COUNT ? progress + 1 : progress - 1;
            if (next < 0 || next > 100) {
                // Returning without reposting ends the chain; only start or reStart begins it
                // again.
                return;
            }
            progress = next;
            if (progressListener != null) {
                progressListener.onProgress(countdownInterval, progress);
            }
            invalidate();
            // The delay uses integer division: 3000 ms gives 30 ms per step, about 3 s for 100
            // steps, and anything under 100 ms gives 0, so ticks run as fast as the queue allows.
            postDelayed(this, timeMillis / 100);
        }

    };

    public RewardVideoCircleProgressbar(Context context) {
        this(context, null);
    }

    public RewardVideoCircleProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardVideoCircleProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(21)
    public RewardVideoCircleProgressbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);
        final TypedArray attributes = context.obtainStyledAttributes(attrs, AppResources.Styleable.CircleProgressbar);
        // Index 0 of the CircleProgressbar styleable; without it the inner fill is transparent.
        if (attributes.hasValue(0)) {
            inCircleColor = attributes.getColorStateList(0);
        } else {
            inCircleColor = ColorStateList.valueOf(Color.TRANSPARENT);
        }
        stateColor = inCircleColor.getColorForState(getDrawableState(), Color.TRANSPARENT);
        attributes.recycle();
    }

    public void setOutLineColor(@ColorInt int outlineCircleColor) {
        outlineColor = outlineCircleColor;
        invalidate();
    }

    public void setOutLineWidth(@ColorInt int outlineCircleWidth) {
        outlineWidth = outlineCircleWidth;
        invalidate();
    }


    /**
     * Sets the fill inside circle color.
     *
     * @param inCircleColor the new color
     */
    public void setInCircleColor(@ColorInt int inCircleColor) {
        this.inCircleColor = ColorStateList.valueOf(inCircleColor);
        invalidate();
    }

    private void updateStateColor() {
        // Called from drawableStateChanged; redraws only when the new drawable state resolves to a
        // different fill color.
        int newStateColor = inCircleColor.getColorForState(getDrawableState(), 0);
        if (stateColor != newStateColor) {
            stateColor = newStateColor;
            invalidate();
        }
    }

    /**
     * Sets the progress color.
     *
     * @param color the new color
     */
    public void setProgressColor(@ColorInt int color) {
        this.progressColor = color;
        invalidate();
    }

    /**
     * Sets the progress width.
     *
     * @param width the new width
     */
    public void setProgressLineWidth(int width) {
        this.progressLineWidth = width;
        invalidate();
    }

    /**
     * Sets the progress.
     *
     * @param progress the new progress, between 0 and 100
     */
    public void setProgress(int progress) {
        // Out-of-range input is clamped, so 150 becomes 100 and -5 becomes 0; the tick does its
        // own range check instead.
        this.progress = clampProgress(progress);
        invalidate();
    }

    private int clampProgress(int progress) {
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        return progress;
    }

    /**
     * Gets the progress.
     *
     * @return the progress
     */
    public int getProgress() {
        return progress;
    }

    /**
     * In millis.
     *
     * @param timeMillis the time
     */
    public void setTimeMillis(long timeMillis) {
        // A running countdown picks up the new value at its next tick, because the delay is
        // recomputed on every run.
        this.timeMillis = timeMillis;
        invalidate();
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setProgressType(ProgressType progressType) {
        this.progressType = progressType;
        resetProgressForType();
        invalidate();
    }

    /**
     * Sets the starting point for the current type: COUNT climbs from 0 and COUNT_BACK falls from
     * 100, so both need 100 ticks to finish.
     */
    private void resetProgressForType() {
        switch (progressType) {
            case COUNT:
                this.progress = 0;
                break;

            case COUNT_BACK:
                this.progress = 100;
                break;

            default:
                break;
        }
    }

    public ProgressType getProgressType() {
        return progressType;
    }

    public void setCountdownProgressListener(int countdownInterval, CountdownProgressListener listener) {
        this.countdownInterval = countdownInterval;
        this.progressListener = listener;
    }

    public void start() {
        // Removing any pending tick first keeps two chains from running at once, which would
        // double the speed.
        stop();
        post(tickRunnable);
    }

    public void reStart() {
        // Unlike start, rewinds progress to the type's starting point before ticking.
        resetProgressForType();
        start();
    }

    public void stop() {
        removeCallbacks(tickRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getDrawingRect(drawingRect);

        // The radius is half the shorter side: a 200x120 rect gives 60.
        int mRadius = drawingRect.height() > drawingRect.width() ? drawingRect.width() : drawingRect.height();
        mRadius /= 2;
        int stateColor = inCircleColor.getColorForState(getDrawableState(), Color.TRANSPARENT);


        paint.setStyle(Paint.Style.FILL);
        paint.setColor(stateColor);
        // The fill stops outlineWidth inside the edge: with radius 60 and width 4 it has radius
        // 56.
        canvas.drawCircle(drawingRect.centerX(), drawingRect.centerY(), mRadius - outlineWidth, paint);


        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outlineWidth);
        paint.setColor(outlineColor);
        // A stroke is centred on its path, so radius 60 - 4/2 = 58 makes the 4 px ring span 56 to
        // 60, meeting the fill and staying inside the view.
        canvas.drawCircle(drawingRect.centerX(), drawingRect.centerY(), mRadius - outlineWidth / 2, paint);


        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so with ascent -30 and descent 8 the baseline sits at centerY + 11,
        // which centres the glyph box vertically.
        final float textY = drawingRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(getText().toString(), drawingRect.centerX(), textY, textPaint);


        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressLineWidth);
        paint.setAntiAlias(true);
        int offset = outlineWidth + progressLineWidth;
        // Inset by half of outlineWidth + progressLineWidth on each side: 4 + 6 gives 5 px.
        arcRect.set(drawingRect.left + offset / 2, drawingRect.top + offset / 2, drawingRect.right - offset / 2, drawingRect.bottom - offset / 2);
        // Starts at 270 degrees, the top, and sweeps clockwise; 360 * progress is computed before
        // dividing, so 25 gives 90 degrees and 33 gives 118.
        canvas.drawArc(arcRect, 270, 360 * progress / 100, false, paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int padding = (outlineWidth + progressLineWidth) * 1;
        // Uses the larger measured side for both, so 80x50 becomes 80x80 and the circle has a
        // square to fill.
        int minSize = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(minSize, minSize);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateStateColor();
    }

    public enum ProgressType {
        COUNT,
        COUNT_BACK
    }

    public interface CountdownProgressListener {
        void onProgress(int what, int progress);
    }
}
