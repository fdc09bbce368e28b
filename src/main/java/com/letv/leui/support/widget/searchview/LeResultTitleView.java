/*
 * A single-line, end-ellipsized title text view that can show an optional icon at its right edge
 * and report taps on it. The icon's room is reserved by widening the right compound padding, so
 * text layout stops before it, and onDraw and onTouchEvent both read that same padding to place
 * the icon and its hit area. The `pressed` flag links ACTION_DOWN inside the icon area to the
 * click check on ACTION_UP.
 */
package com.letv.leui.support.widget.searchview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class LeResultTitleView extends TextView{
    /**
     * Gap between the end of the text and the icon; equal to the 16dp side padding.
     */
    private final int iconRightMargin;
    private Drawable iconRight = null;
    private int iconRightVisibility = View.VISIBLE;
    /**
     * Edge length of the square icon in pixels, used for its bounds, the reserved padding, the
     * minimum height and the hit area.
     */
    private final int iconRightSize;
    private OnIconClickListener iconClickListener;
    /**
     * Set on ACTION_DOWN inside the icon area; only then can ACTION_UP deliver a click.
     */
    private boolean pressed;

    public LeResultTitleView(Context context) {
        this(context, null);
    }

    public LeResultTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LeResultTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LeResultTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        final Resources res = getResources();
        final DisplayMetrics metrics = res.getDisplayMetrics();
        final int mainPadding = SearchViewUtils.dpToPx(metrics, 16);
        final int topPadding = SearchViewUtils.dpToPx(metrics, 16);
        final int bottomPadding = SearchViewUtils.dpToPx(metrics, 8);
        iconRightSize = SearchViewUtils.dpToPx(metrics, 18);
        iconRightMargin = mainPadding;
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setPadding(mainPadding, topPadding, mainPadding, bottomPadding);
        setBackgroundColor(0xffeeeef0);
        setTextColor(0xff54555c);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    public void setIconRight(Drawable r) {
        setIconRight(r, null);
    }

    /**
     * The listener is assigned even when the drawable is unchanged, so calling this with the same
     * icon and no listener clears the listener. A new icon needs a layout pass because it changes
     * the right compound padding.
     */
    public void setIconRight(Drawable r, OnIconClickListener listener) {
        if (iconRight != r) {
            iconRight = r;
            if (iconRight != null) {
                iconRight.setBounds(0, 0, iconRightSize, iconRightSize);
            }
            requestLayout();
            invalidate();
        }
        this.iconClickListener = listener;
    }

    public void setIconRightVisibility(int visibility) {
        if (iconRightVisibility != visibility) {
            int oldv = iconRightVisibility;
            iconRightVisibility = visibility;
            // Only changes into or out of GONE request layout; every change redraws.
            if (visibility == View.GONE || oldv == View.GONE) {
                requestLayout();
            }
            invalidate();
        }
    }

    public int getIconRightVisibility() {
        return iconRightVisibility;
    }

    @Override
    public int getCompoundPaddingRight() {
        final int sup = super.getCompoundPaddingRight();
        // Space is reserved whenever an icon is set, whatever its visibility. For example, with
        // 16dp of normal right padding the result is 16 + 18 + 16 = 50dp: a 16dp margin, then the
        // 18dp icon, then 16dp to the edge.
        return iconRight != null ? sup + iconRightSize + iconRightMargin : sup;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int mode = MeasureSpec.getMode(heightMeasureSpec);
        final int size = MeasureSpec.getSize(heightMeasureSpec);
        // The mode is kept and only the size is raised to at least the icon size. An UNSPECIFIED
        // spec with size 0 becomes iconRightSize.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(iconRight != null ?
                Math.max(size, iconRightSize) : size, mode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (iconRight != null && iconRightVisibility == View.VISIBLE) {
            final int viewBottomPadding = getCompoundPaddingBottom();
            getPaint();
            // tx is the vertical offset and places the icon's bottom on top of the bottom compound
            // padding. ty is the horizontal offset and lands just after the margin inside the
            // reserved right padding.
            final int tx = getHeight() - viewBottomPadding - iconRightSize;
            final int ty = getWidth() - getCompoundPaddingRight() + iconRightMargin;

            canvas.save();
            canvas.translate(ty, tx);
            iconRight.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        if (iconRight != null && iconRightVisibility == View.VISIBLE) {
            // The hit area covers the whole reserved right padding, margin included, so it is
            // wider than the drawn icon. Vertically it matches the icon's 18dp band.
            final int hitRight = getWidth();
            final int hitLeft = hitRight - getCompoundPaddingRight();

            final int hitBottom = getHeight() - getCompoundPaddingBottom();
            final int hitTop = hitBottom - iconRightSize;

            final float tx = event.getX();
            final float ty = event.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (tx >= hitLeft && tx <= hitRight && ty >= hitTop && ty <= hitBottom) {
                        pressed = true;
                        SearchViewUtils.setPressState(iconRight, true);
                        invalidate(hitLeft, hitTop, hitRight, hitBottom);
                        // Returning true claims the gesture, so the matching ACTION_UP reaches
                        // this view.
                        return true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (pressed) {
                        SearchViewUtils.setPressState(iconRight, false);
                        invalidate(hitLeft, hitTop, hitRight, hitBottom);
                        // A release outside the area only clears the press and falls through to
                        // the superclass without a click.
                        if (tx >= hitLeft && tx <= hitRight && ty >= hitTop && ty <= hitBottom) {
                            if (iconClickListener != null) {
                                iconClickListener.onClick(iconRight);
                            }
                            return true;
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    SearchViewUtils.setPressState(iconRight, false);
                    invalidate(hitLeft, hitTop, hitRight, hitBottom);
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The callback receives the icon drawable itself, not the view.
     */
    public static interface OnIconClickListener {
        void onClick(Drawable icon);
    }
}
