/*
 * View that draws an orange pill-shaped callout with a small pointer, a white hint line and a 16dp
 * icon at its right end. The anchor point (mX, mY) and the size (mWidth, mHeight) come from the
 * setters, which only store the values. onDraw rebuilds the path from them on every frame. The
 * body sits just above the anchor, with most of its width to the left of it.
 */
package com.alvonix.news.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.newsflow.util.ScreenUtil;
import com.valvario.zhuanzhuan.news.R;

public class ShareGuidePath extends View {
    private Paint paint = new Paint();
    private Path path = new Path();

    private int mWidth;
    private int mHeight;
    private int mX;
    private int mY;
    private Bitmap icon;

    public ShareGuidePath(Context context) {
        this(context, null);
    }

    public ShareGuidePath(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareGuidePath(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setWillNotDraw(false) makes the framework call onDraw for this view. The icon bitmap is
        // decoded once here and reused on every draw.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        icon = BitmapFactory.decodeResource(getResources(), R.drawable.share_guide_ic);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(0xffffa74f);
        paint.setAntiAlias(true);

        path.reset();

        // The straight part spans 4/5 of the width left of mX and 1/5 right of it. Example: mX 600
        // and mWidth 500 give left 200 and right 700. top and bottom place the body directly above
        // mY.
        int left = mX - mWidth * 4 / 5;
        int top = mY - mHeight;
        int right = mX + mWidth /5;
        int bottom = mY;
        // The pointer goes from the anchor to (mX+20, mY+20) and back up to (mX+40, mY), making a
        // 40 px triangle that hangs below the body's bottom edge.
        path.moveTo(mX, mY);
        path.rLineTo(20, 20);
        path.rLineTo(20, -20);

        path.lineTo(right, bottom);
        // The cap's square has a side equal to the body height and is centred on the right edge.
        // Sweeping -180° from 90° runs from the bottom point through the right side to the top, so
        // the cap bulges outward.
        RectF rRightect = new RectF(right - (bottom - top) / 2, top, right + (bottom - top)/2,
                bottom);
        path.arcTo(rRightect, 90, -180);
        path.lineTo(left, top);
        RectF rLeftect = new RectF(left - (bottom - top) / 2, top, left + (bottom - top)/2,
                bottom);
        // The left cap starts at its top point and sweeps through the left side to the bottom,
        // closing the pill shape.
        path.arcTo(rLeftect, -90, -180);
        path.close();

        canvas.drawPath(path, paint);

        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(ScreenUtil.dp2px(getContext(), 12));
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        // The baseline is set so the text is centred vertically: ascent is negative, so (|ascent|
        // − descent)/2 moves the baseline below the middle line mHeight/2, which uses integer
        // division.
        float tY = top + mHeight / 2 + (Math.abs(paint.ascent()) - paint.descent()) / 2;
        // The text starts at the left edge of the straight part, so the rounded left cap extends
        // half the height beyond where it begins.
        canvas.drawText("分享新闻有额外金币奖励哦～", left, tY, paint);

        paint.reset();
        paint.setAntiAlias(true);
        // The icon is a 16dp square offset by 8dp in each direction, which centres it on the point
        // where the right edge meets the middle of the body.
        int iY = top + (bottom - top) / 2 - ScreenUtil.dp2px(getContext(), 8);
        int iX = right - ScreenUtil.dp2px(getContext(), 8);
        RectF rectF = new RectF(iX, iY, iX + ScreenUtil.dp2px(getContext(), 16),
                iY + ScreenUtil.dp2px(getContext(), 16));
        canvas.drawBitmap(icon, null, rectF, paint);

    }

    public int getmWidth() {
        return mWidth;
    }

    public void setmWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    public void setmHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public int getmX() {
        return mX;
    }

    public void setmX(int mX) {
        this.mX = mX;
    }

    public int getmY() {
        return mY;
    }

    public void setmY(int mY) {
        this.mY = mY;
    }

    public interface EdgeListener {
        void edge();
    }
}
