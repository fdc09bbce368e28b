/*
 * Draws a banner page indicator: a row of translucent dots along the bottom edge plus a rounded
 * white bar that slides between slots as the pager scrolls. onPositionDataProvide supplies one
 * PositionData per page and seeds a matching IndicatorPoint dot position for each. onPageScrolled
 * then recomputes the bar rectangles, dot positions and alphas from the scroll fraction and calls
 * invalidate, while onDraw only paints that shared state. Scrolling out of the last page fades the
 * bar out there while a second bar grows from the first slot, so a looping pager appears to wrap.
 */
package com.letv.leui.support.widget.banner.indicator.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.letv.leui.support.widget.banner.indicator.contract.PagerIndicatorCallback;
import com.letv.leui.support.widget.banner.indicator.point.IndicatorPoint;
import com.letv.leui.support.widget.banner.indicator.point.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * banner 指示器
 * @hide
 */
public class LinePagerIndicator extends View implements PagerIndicatorCallback {
	
	/**
	 * 指示器高度
	 */
    private float lineHeight;


    private float xOffset;
    /**
     * 指示器圆角半径
     */
    private float roundRadius;

    private Paint paint;
    /**
     * 线条开始位置的插值器
     */
    private Interpolator startInterpolator = new LinearInterpolator();
    /**
     * 线条结束位置的插值器
     */
    private Interpolator endInterpolator = new LinearInterpolator();
   
    /**
     * 滑动的白色矩形区域
     */
    private RectF lineRect = new RectF();
    
    /**
     * 滑到最后一页时从第一页位置出现的内部矩形
     */
    private RectF innerRect = new RectF();
    

	/**
	 * Alpha of the sliding bar and of the wrap-around bar, 0 to 255; set in onPageScrolled and
	 * applied in onDraw.
	 */
	private int mainAlpha = 255;
	private int innerAlpha = 255;

	/**
	 * 是否绘制最后一个圆点
	 */
	private boolean drawLastDot = true;
	
    /**
     * One slot rectangle per page, from onPositionDataProvide; indicatorPoints is index-aligned
     * with it.
     */
    private List<PositionData> positionDataList;
    /**
     * 圆点指示器
     */
    private List<IndicatorPoint> indicatorPoints;
	private Paint innerPaint;

    /**
     * 构造函数
     * @param context
     */
    public LinePagerIndicator(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化
     * @param context
     */
    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // Bar height and dot diameter: 3dp converted to pixels.
        lineHeight = dp2px(context, 3);
    }


    /**
     * Converts dp to pixels, rounding to nearest: at density 2.75, 3dp gives 8.25 + 0.5 = 8.75,
     * truncated to 8.
     */
    private int dp2px(Context context, double dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5);

    }

    @Override
    protected void onDraw(Canvas canvas) {
		// 绘制圆点
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(Color.WHITE);
        paint.setAlpha(102);
		paint.setAntiAlias(true);
		// Expects onPositionDataProvide to have run. Each dot is a circle of diameter lineHeight,
		// centred half a slot width right of the dot's shifted left, resting on the slot bottom,
		// at alpha 102 of 255.
		for (int i = 0; i < positionDataList.size(); i++) {
			PositionData posData = positionDataList.get(i);
			// The last dot is skipped while scrolling out of the last page toward the first.
			if (i == positionDataList.size() -1) {
				if (drawLastDot) {
					canvas.drawCircle(indicatorPoints.get(i).getmLeft()+posData.width()/2, posData.bottom -lineHeight/2, lineHeight/2, paint);
				}
			} else {
				canvas.drawCircle(indicatorPoints.get(i).getmLeft()+posData.width()/2, posData.bottom -lineHeight/2, lineHeight/2, paint);
			}
		}
		// 绘制主色矩形条
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setAlpha(mainAlpha);
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
        // 绘制内部矩形条
        innerPaint.setColor(Color.WHITE);
		innerPaint.setAlpha(innerAlpha);
		// innerRect has zero width except while leaving the last page, so normally nothing visible
		// is drawn here.
		canvas.drawRoundRect(innerRect, roundRadius, roundRadius, innerPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionDataList == null || positionDataList.isEmpty()) {
            return;
        }

        // The modulo maps pager positions beyond the page count back onto a slot: with 4 slots,
        // position 9 gives slot 1.
        int current = position % positionDataList.size();
        int next = Math.min(positionDataList.size() - 1, current);
        PositionData current1 = positionDataList.get(next);
        float leftX = current1.left;
        float rightX = current1.right;
        int moveX = current1.width();
        
        // Last slot: the bar shrinks from its left edge toward the fixed right edge while the wrap
        // bar grows from the first slot's left edge.
        if (current == (positionDataList.size() -1)) {
           lineRect.left = leftX + moveX * positionOffset;
           lineRect.right = rightX;
           // Cross-fade: below half the main bar fades, above half the wrap bar appears; at 0.25
           // mainAlpha is 178, at 0.75 innerAlpha is 178, and both formulas give 102 at 0.5.
           if(positionOffset < 0.5){
        	   mainAlpha = (int) ( -306 * positionOffset + 255);
        	   innerAlpha = 0;
           }else{
        	   mainAlpha = 0;
        	   innerAlpha = (int) (306 * positionOffset - 51);
           }
           drawLastDot = false;
           PositionData firstData = positionDataList.get(0);
           innerRect.left = firstData.left;
           // Uses the last slot's width; with a first slot of 20..60, width 40 and offset 0.5, the
           // right edge is 60 - 20 = 40.
           innerRect.right = firstData.right - moveX * (1- positionOffset);
           // Dots slide right by up to 1.5 slot widths: width 40 at offset 0.5 gives 30.
           int offset = (int) (1.5 * moveX * positionOffset);
		   offsetPoints(offset);
        } else {
			// Other slots: dots after the current one sit a quarter width right of their slot, the
			// rest a quarter width left, and the wrap bar is collapsed to nothing.
			updatePoints(next,moveX);
			drawLastDot = true;
			innerRect.left = 0;
			innerRect.right = 0;
			innerRect.top = 0;
			innerRect.bottom = 0;
			mainAlpha = 255;
			// 计算左右开始增加的值
			int toRight = (int) (startInterpolator.getInterpolation(positionOffset) * moveX);
			int toLeft = (int) (endInterpolator.getInterpolation(positionOffset) * moveX);
			lineRect.left = toRight + leftX;
			lineRect.right = toLeft + rightX;

		}
		// Both bars occupy a strip lineHeight tall along the view's bottom edge, read from the
		// current height on every scroll.
		lineRect.top = getHeight() - lineHeight;
		lineRect.bottom = getHeight();
		innerRect.top = getHeight() - lineHeight;
		innerRect.bottom = getHeight();
        invalidate();
    }

	/**
	 * 根据滚动更新indicatorPoints
	 * @param position
	 * @param moveX
	 */
	private void updatePoints(int position, int moveX) {
		// With width 40 the shift is 10 px each way; integer division drops any remainder below 4.
		for (int i = 0; i < indicatorPoints.size(); i++) {
			if (i > position) {
				indicatorPoints.get(i).setmLeft(positionDataList.get(i).left+moveX/4);
			} else {
				indicatorPoints.get(i).setmLeft(positionDataList.get(i).left-moveX/4);
			}
		}
	}

	/**
	 * 偏移indicatorPoints
	 * @param offset
	 */
	private void offsetPoints(int offset) {
		// A zero offset, when the truncated shift is still 0 early in the wrap scroll, leaves
		// positions from the last updatePoints; otherwise each dot sits a quarter width left of
		// its slot plus the offset, e.g. left - 10 + 30 for width 40 at 0.5.
		if (offset != 0) {
			for (int i = 0; i < indicatorPoints.size(); i++) {
				PositionData posData = positionDataList.get(i);
				indicatorPoints.get(i).setmLeft(posData.left-posData.width()/4+offset);
			}
		}
	}

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // Replaces both lists; the given list is kept by reference and dots start at their slot's
        // left edge until the first scroll shifts them.
        positionDataList = dataList;
        indicatorPoints = new ArrayList<>();
        for (int i = 0; i < positionDataList.size(); i++) {
			PositionData posData = positionDataList.get(i);
			IndicatorPoint indicatorPoint = new IndicatorPoint();
			indicatorPoint.setmLeft(posData.left);
			indicatorPoints.add(indicatorPoint);
        }
    }

    /**
     * 获取 X 的偏移量
     * @return
     */
    public float getXOffset() {
        return xOffset;
    }

    /**
     * 设置 X 的偏移量
     * @param xOffset
     */
    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    /**
     * 获取线的高度
     * @return
     */
    public float getLineHeight() {
        return lineHeight;
    }

    /**
     * 设置线的高度
     * @param lineHeight
     */
    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    /**
     * 获取圆角半径
     * @return
     */
    public float getRoundRadius() {
        return roundRadius;
    }

    /**
     * 设置圆角半径
     * @param roundRadius
     */
    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public Paint getPaint() {
        return paint;
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    /**
     * 为线条开始位置设置插补器 {@link Interpolator}
     * @param startInterpolator
     */
    public void setStartInterpolator(Interpolator startInterpolator) {
        // A null interpolator falls back to linear, so onPageScrolled always has one to call.
        this.startInterpolator = startInterpolator;
        if (this.startInterpolator == null) {
            this.startInterpolator = new LinearInterpolator();
        }
    }

    public Interpolator getEndInterpolator() {
        return endInterpolator;
    }

    /**
     * 为线条结束位置设置插补器 {@link Interpolator}
     * @param endInterpolator
     */
    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
        if (this.endInterpolator == null) {
            this.endInterpolator = new LinearInterpolator();
        }
    }
}
