/*
 * Divider view that fills its height with a divider color between two optional side margins, and
 * paints the margins in a separate padding color. The constructor first applies a default
 * DividerStyle through setDividerDrawableFilter, which also creates dividerPaint. XML attributes
 * then override the margins and colors. onDraw fills the left margin, the right margin and the
 * span between them with these two paints.
 */
package com.letv.leui.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.letv.leui.support.drawable.DensityUtils;
import com.letv.leui.support.R;

public class LeDividerView extends View {
	
	private int leftMargin = 0;
	private int rightMargin = 0;
	private int paddingColor = 0;
	private int backgroundColor = 0;
	private Paint paddingPaint = new Paint();
	private Paint dividerPaint = null;

	public LeDividerView(Context context) {
		this(context, null);
	}

	public LeDividerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public LeDividerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The default style is applied first; margins and colors set as attributes take precedence.
		setDividerDrawableFilter(new DensityUtils.DividerStyle() {

		});
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LeDividerView, defStyle, 0);
		// Each attribute defaults to the value the style just set, so an absent attribute keeps
		// the style's value.
		leftMargin = a.getDimensionPixelSize(R.styleable.LeDividerView_dividerLeft, leftMargin);
		rightMargin = a.getDimensionPixelSize(R.styleable.LeDividerView_dividerRight, rightMargin);
		paddingColor = a.getColor(R.styleable.LeDividerView_dividerPaddingColor, paddingColor);
		backgroundColor = a.getColor(R.styleable.LeDividerView_android_background, backgroundColor);
		a.recycle();
		
		paddingPaint.setColor(paddingColor);
		// dividerPaint is non-null here because setDividerDrawableFilter created it above.
		dividerPaint.setColor(backgroundColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (leftMargin > 0) {
			canvas.drawRect(0, 0, leftMargin, getMeasuredHeight(), paddingPaint);
		}
		if (rightMargin > 0) {
			canvas.drawRect(getMeasuredWidth() - rightMargin, 0, getMeasuredWidth(), getMeasuredHeight(), paddingPaint);
		}
		if (dividerPaint != null) {
			// The divider spans from leftMargin to width minus rightMargin; e.g. width 300 with
			// margins 16 and 0 fills x 16 to 300.
			canvas.drawRect(leftMargin, 0, getMeasuredWidth() - rightMargin, getMeasuredHeight(), dividerPaint);
		}
	}
	
	public void setDividerDrawableFilter(DensityUtils.DividerStyle dividerStyle) {
		if (dividerStyle == null) return;
		if (dividerPaint == null) {
			dividerPaint = new Paint();
		}
		paddingColor = dividerStyle.dividerPaddingColor();
		// Style margins pass through DensityUtils.dip2px before use, while paddingColor and
		// backgroundColor are taken as given.
		leftMargin = DensityUtils.dip2px(getContext(), dividerStyle.leftDividerMargin());
		rightMargin = DensityUtils.dip2px(getContext(), dividerStyle.rightDividerMargin());
		backgroundColor = dividerStyle.dividerColor();
		dividerPaint.setColor(backgroundColor);
		paddingPaint.setColor(paddingColor);
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		// Layout params are null until the view is added to a parent, so during construction the
		// style's height is not applied.
		if (layoutParams != null) {
			layoutParams.height = dividerStyle.dividerHeight();
			setLayoutParams(layoutParams);
		}
		invalidate();
	}

}
