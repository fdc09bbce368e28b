/*
 * Indeterminate spinner that draws a faint ring and a trail of small balls orbiting it. One
 * repeating ValueAnimator drives every ball. Each update shifts the play time back by ballDelay
 * per ball index, maps the fraction through a cubic path interpolator and stores an angle in
 * ballAngles. drawBalls applies that angle by rotating the canvas around the view center.
 * startingUp holds lagging balls at zero during the first cycle and is cleared on the first
 * repeat; the animation starts on attach and ends on detach.
 */
package com.letv.leui.support.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public class LeCircleProgressBar extends View {
	private float ballRadius;
	private int ballCount;
	private int ballColor;
	private int ballRotateTime;
	private int ballDelay;
	private int ballAlpha;
	private int circleRadius;
	private float[] ballAngles;
	private final ValueAnimator animator;
	private final TextPaint ballPaint;
	private final Interpolator sweepInterpolator;
	private int borderColor;
	private int ringAlpha;
	private boolean startingUp;
	public LeCircleProgressBar(Context context) {
		this(context, null);
	}
	public LeCircleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public LeCircleProgressBar(Context context, AttributeSet attrs,
			int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}
	public LeCircleProgressBar(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.startingUp = true;
		this.ringAlpha = 0;
		final DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
		Path path = new Path();
		path.moveTo(0.0f, 0.0f);
		path.cubicTo(1.0f, 0.792f, 0.728f, 0.785f, 1.0f, 1.0f);
		this.sweepInterpolator = new PathInterpolator(path);
		final TypedValue borderColorValue = new TypedValue();
		// Ring and ball color follow the theme's colorControlActivated, or -1 when the theme does
		// not resolve it.
		if (context.getTheme().resolveAttribute(android.R.attr.colorControlActivated, borderColorValue, true)) {
			this.borderColor = borderColorValue.data;
		} else {
			this.borderColor = -1;
		}
		// Alpha 15 of 255 makes the ring very faint; 0 would make drawBorderRing skip it.
		this.ringAlpha = 15;
		// Flag 1 is Paint.ANTI_ALIAS_FLAG.
		this.ballPaint = new TextPaint(1);
		this.ballColor = this.borderColor;
		this.ballPaint.setColor(this.ballColor);
		this.ballRotateTime = 1000;
		this.circleRadius = dpToPx(displayMetrics, 24);
		this.ballRadius = (float)dpToPx(displayMetrics, 2);
		this.ballCount = 8;
		this.ballDelay = 5;
		this.ballAlpha = 255;
		this.ballAngles = new float[this.ballCount];
		// The values 0 and 360 are never read, since the update listener uses only the play time;
		// repeat count -1 is INFINITE, so it runs until ended.
		this.animator = ValueAnimator.ofInt(new int[] { 0, 360 });
		this.animator.setDuration((long)this.ballRotateTime);
		this.animator.setRepeatCount(-1);
		this.animator.addUpdateListener((ValueAnimator.AnimatorUpdateListener)new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(final ValueAnimator animator) {
				for (int i = 0; i < LeCircleProgressBar.this.ballAngles.length; ++i) {
					// Ball i lags ballDelay*i ms; e.g. with delay 5 and time 1000, ball 7 at play
					// time 20 gets 20 - 35 = -15, held at 0 while startingUp, otherwise wrapped to
					// 985.
					long currentTime = animator.getCurrentPlayTime() - LeCircleProgressBar.this.ballDelay * i;
					if (currentTime < 0L) {
						if (!LeCircleProgressBar.this.startingUp) {
							currentTime += LeCircleProgressBar.this.ballRotateTime;
						} else {
							currentTime = 0L;
						}
					}
					// The interpolated fraction times 360 is the rotation in degrees that
					// drawBalls applies.
					LeCircleProgressBar.this.ballAngles[i] = LeCircleProgressBar.this.sweepInterpolator.getInterpolation(currentTime / (float)LeCircleProgressBar.this.ballRotateTime) * 360.0f;
				}
				LeCircleProgressBar.this.invalidate();
			}
		});
		this.animator.addListener(new Animator.AnimatorListener() {
			public void onAnimationStart(Animator animation) {
			}

			public void onAnimationEnd(Animator animation) {
			}

			public void onAnimationCancel(Animator animation) {
			}

			public void onAnimationRepeat(Animator animation) {
				// From the first repeat on, lagging balls wrap to the end of the previous sweep
				// instead of waiting at zero, so the trail stays continuous.
				LeCircleProgressBar.this.startingUp = false;
			}
		});
	}
	private static int dpToPx(DisplayMetrics displayMetrics, int dp) {
		// Unit 1 is TypedValue.COMPLEX_UNIT_DIP; adding 0.5 before the cast rounds to the nearest
		// pixel.
		return (int)(TypedValue.applyDimension(1, (float)dp, displayMetrics) + 0.5);
	}
	@Override
	public void jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState();
		if (this.animator != null && this.animator.isRunning()) {
			this.animator.end();
		}
	}
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int width = widthSize - this.getPaddingLeft() - this.getPaddingRight();
		int height = heightSize - this.getPaddingTop() - this.getPaddingBottom();
		int widthMeasureMode = widthMode;
		int heightMeasureMode = heightMode;
		// Integer.MIN_VALUE is MeasureSpec.AT_MOST and 1073741824 is EXACTLY: under AT_MOST, or
		// when the space is smaller than the ring, the size is forced to
		// 2*(circleRadius+ballRadius) plus padding, e.g. 2*(48+4) = 104 px at density 2.
		if (width < 2.0f * (this.circleRadius + this.ballRadius) || widthMeasureMode == Integer.MIN_VALUE) {
			widthMeasureMode = 1073741824;
			widthSize = (int)(2.0f * (this.circleRadius + this.ballRadius) + this.getPaddingLeft() + this.getPaddingRight() + 0.5);
		}
		if (height < 2.0f * (this.circleRadius + this.ballRadius) || heightMeasureMode == Integer.MIN_VALUE) {
			heightMeasureMode = 1073741824;
			heightSize = (int)(2.0f * (this.circleRadius + this.ballRadius) + this.getPaddingTop() + this.getPaddingBottom() + 0.5);
		}
		super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, widthMeasureMode), MeasureSpec.makeMeasureSpec(heightSize, heightMeasureMode));
	}
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		final int width = this.getWidth();
		final int height = this.getHeight();
		// The center includes scroll offsets so the spinner stays centered in the visible area.
		final int centerWidth = width / 2 + this.getScrollX();
		final int centerHeight = height / 2 + this.getScrollY();
		canvas.save();
		canvas.translate((float)centerWidth, (float)centerHeight);
		this.drawBalls(canvas);
		canvas.restore();
	}
	private void drawBalls(final Canvas canvas) {
		this.drawBorderRing(canvas, this.ballPaint, this.ringAlpha);
		for (int i = 0; i < this.ballAngles.length; ++i) {
			canvas.save();
			canvas.rotate(this.ballAngles[i]);
			this.ballPaint.setColor(this.ballColor);
			this.ballPaint.setAlpha(this.ballAlpha);
			// After translating and rotating, each ball sits at (0, -circleRadius), so angle 0 is
			// the top of the circle and positive angles turn clockwise.
			canvas.drawCircle(0.0f, (float)(-this.circleRadius), this.ballRadius, (Paint)this.ballPaint);
			canvas.restore();
		}
	}
	private void drawBorderRing(final Canvas canvas, final Paint paint, final int ringAlpha) {
		if (ringAlpha > 0) {
			paint.setStyle(Paint.Style.STROKE);
			// The color is saved and restored and the style reset to FILL because the same paint
			// draws the balls next.
			final int ballColor = paint.getColor();
			paint.setColor(this.borderColor);
			paint.setAlpha(ringAlpha);
			paint.setStrokeWidth(this.ballRadius);
			canvas.drawCircle(0.0f, 0.0f, (float)this.circleRadius, paint);
			paint.setColor(ballColor);
			paint.setStyle(Paint.Style.FILL);
		}
	}
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.start();
	}
	protected void onDetachedFromWindow() {
		// Ending on detach stops the infinite animator from invalidating a view that is no longer
		// shown.
		this.stop();
		super.onDetachedFromWindow();
	}
	public void start() {
		this.animator.start();
	}
	public boolean isRunning() {
		return this.animator.isRunning();
	}
	public void stop() {
		this.animator.end();
	}
	public void setBallRotateTime(final int ballRotateTime) {
		if (this.ballRotateTime != ballRotateTime) {
			this.ballRotateTime = ballRotateTime;
			// The update listener also divides by ballRotateTime and wraps by it, so the animator
			// duration and the wrap stay in step.
			this.animator.setDuration((long)this.ballRotateTime);
		}
	}
	public void setCircleRadius(final int circleRadius) {
		if (this.circleRadius != circleRadius) {
			// The radius changes the measured size, hence requestLayout as well as invalidate.
			this.circleRadius = circleRadius;
			this.requestLayout();
			this.invalidate();
		}
	}
	public void setBallRadius(final float ballRadius) {
		if (this.ballRadius != ballRadius) {
			this.ballRadius = ballRadius;
			this.requestLayout();
			this.invalidate();
		}
	}
	public void setBallColor(final int ballColor) {
		this.ballColor = ballColor;
		this.ballPaint.setColor(this.ballColor);
		// Also recolors the ring, which otherwise keeps the theme color.
		this.setBorderColor(this.ballColor);
	}
	public void setBallDelay(final int ballDelay) {
		this.ballDelay = ballDelay;
	}
	public void setBallCount(final int ballCounts) {
		if (this.ballCount != ballCounts) {
			this.ballCount = ballCounts;
			// The new array starts at zero, so every ball draws at the top until the next
			// animation update fills it.
			this.ballAngles = new float[this.ballCount];
		}
	}
	public void setBorderColor(final int processRingColor) {
		// No invalidate here; while the animator runs, the next frame shows the new ring color.
		this.borderColor = processRingColor;
	}
}
