/*
 * Circular progress ring, drawn as an arc that starts at the top and sweeps clockwise through
 * percent of a full turn. As a ReadTimeTracker income listener, it takes progress from
 * onStateChange and redraws. setPercent and updateWithPercent set the same value directly. The
 * reward and stop-slide callbacks do nothing.
 */
package com.alvonix.news.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alvonix.news.data.task.TaskResult;
import com.alvonix.news.webview.ReadTimeTracker;

public class CoinButton extends View implements ReadTimeTracker.IncomeListener {

    /**
     * Progress value; 0 draws no arc and 100 draws a full ring.
     */
    private int percent;

    private int paintColor = Color.rgb(249, 53, 49);

    public CoinButton(Context context) {
        super(context, null);
    }

    public CoinButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStateChange(int progress) {
        percent = progress;
        invalidate();
    }

    @Override
    public void onReward(TaskResult result) {
    }

    @Override
    public void onStopSlide() {
    }

    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    public int getPercent() {
        return percent;
    }

    private int dpToIntPx(float dpSize) {
        return (int) (getResources().getDisplayMetrics().density * dpSize + 0.5f);
    }

    private float dpToPx(float dpSize) {
        return getResources().getDisplayMetrics().density * dpSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(paintColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);

        float gap = (getWidth() - getHeight() / 2) / 2;
        float topGap = getHeight() / 4;
        RectF rectF = new RectF(gap, topGap, getWidth() - gap, getHeight() - topGap);
        paint.setStrokeWidth(dpToPx(6f));
        // The arc bounds are fixed at 3dp to 67dp, a 64dp square inset by half the 6dp stroke, so
        // the stroke's outer edge fills a 70dp square whatever the view's size.
        rectF.set(dpToPx(3), dpToPx(3), dpToPx(67), dpToPx(67));
        // 270 degrees is the top of the oval, and the sweep uses integer math: 25 gives 90
        // degrees, and 33 gives 118 (11880 / 100, truncated).
        canvas.drawArc(rectF, 270, percent * 360 / 100, false, paint);
    }

    public void updateWithPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    public void setPaintColor(int paintColor) {
        // Takes effect on the next draw, because no invalidate is issued here.
        this.paintColor = paintColor;
    }
}
