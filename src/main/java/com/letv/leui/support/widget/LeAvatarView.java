/*
 * ImageView that clips its content to a circle and strokes a one-dip border ring on top. onLayout
 * rebuilds both circle paths from the padded content size. draw clips to clipPath, lets ImageView
 * draw, then strokes borderPath, so the paths are only correct after a layout pass. The border
 * color comes from the leAvatarBorder attribute or a default color list, and only that list's
 * default color is used.
 */
package com.letv.leui.support.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.letv.leui.support.R;

public class LeAvatarView extends ImageView {

	private Path clipPath = new Path();

	private Path borderPath = new Path();

	private final Paint borderPaint;

	public LeAvatarView(Context context) {
		this(context, null);
	}

	public LeAvatarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LeAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	public LeAvatarView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.LeAvatarView, defStyleAttr, defStyleRes);
		ColorStateList defaultBorderColor = context
				.getColorStateList(R.color.le_avatar_border_eui);
		ColorStateList borderColor = defaultBorderColor;
		if (a.hasValue(R.styleable.LeAvatarView_leAvatarBorder)) {
			borderColor = a
					.getColorStateList(R.styleable.LeAvatarView_leAvatarBorder);
		}
		float borderWidth = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
						.getDisplayMetrics());
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor.getDefaultColor());
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	public void setBorderColor(int color) {
		// Skips invalidate when the color is unchanged.
		if (color != borderPaint.getColor()) {
			borderPaint.setColor(color);
			invalidate();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		clipPath.reset();

		final int w = getWidth() - getPaddingLeft() - getPaddingRight();
		final int h = getHeight() - getPaddingBottom() - getPaddingTop();
		// Radius is half the smaller padded side; e.g. a 100x80 view with 10 px padding on all
		// sides gives w 80, h 60, radius 30 and center (50, 40) before scroll.
		final int radius = Math.min(w, h) / 2;
		final float centerX = w / 2
				+ getScrollX() + getPaddingLeft();
		final float centerY = h / 2
				+ getScrollY() + getPaddingTop();
		clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW);

		borderPath.reset();
		// The border circle is shrunk by half the stroke width so the whole stroke lies inside the
		// clip circle instead of half of it being cut off.
		borderPath.addCircle(centerX, centerY, radius - borderPaint.getStrokeWidth() / 2,
				Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void draw(Canvas canvas) {
		// save and restore keep the clip to this draw only, so it does not affect later drawing on
		// the same canvas.
		canvas.save();
		canvas.clipPath(clipPath);
		super.draw(canvas);
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingBottom() - getPaddingTop();
		int radius = Math.min(w, h) / 2;
		canvas.drawPath(borderPath, borderPaint);
		
		canvas.restore();
	}

}
