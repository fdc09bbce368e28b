/*
 * A single-line result row built on TextView that draws an optional left icon, an optional right
 * icon and an optional smaller second line of text on top of what TextView renders. Each icon
 * claims room by enlarging getCompoundPaddingLeft or getCompoundPaddingRight, which TextView uses
 * to place its own text, and onDraw paints the icon back inside that extra space. The sub text
 * lives in a TextView that is never added to a parent: onMeasure gives it bounds, and onDraw
 * paints it below the main line. Touches on the right icon's area set its pressed state and report
 * clicks through IconClickListener, and every other touch goes to TextView.
 */
package com.letv.leui.support.widget.searchview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class LeResultItemView extends TextView {
    private final int paddingStart;
    private final int paddingTop;
    private final int paddingBottom;
    private final int paddingEnd;
    private final int iconSpacing;
    private final int iconSize;
    private final int subTextPadding;
    private final int subTextSpacing;
    /**
     * Opaque grey, applied when subTextView is created and whenever setSubTextColor is called.
     */
    private int subTextColor = 0xff898b94;
    /**
     * Kept in pixels: the constructor converts 12sp once, and every later use applies it with
     * COMPLEX_UNIT_PX, so setSubTextSize also expects pixels.
     */
    private float subTextSize;
    private Drawable iconLeft = null;
    private Drawable iconRight = null;
    /**
     * Only drawing and touch handling check this value; getCompoundPaddingRight reserves the
     * icon's space whenever iconRight is non-null, whatever its visibility.
     */
    private int iconRightVisibility = View.VISIBLE;
    private CharSequence subText;
    /**
     * Created lazily on the first non-null sub text and kept afterwards, even when the sub text is
     * cleared.
     */
    private TextView subTextView;
    private IconClickListener iconRightClickListener;

    public LeResultItemView(Context context) {
        this(context, null);
    }

    public LeResultItemView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LeResultItemView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * All spacing is converted from dp once here; paddingEnd mirrors paddingStart. The 20dp
     * vertical padding set below is for the single-line case, and setSubText switches to the 12dp
     * subTextPadding while a sub text is shown.
     */
    public LeResultItemView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        paddingStart = SearchViewUtils.dpToPx(dm, 16);
        paddingTop = SearchViewUtils.dpToPx(dm, 20);
        paddingBottom = SearchViewUtils.dpToPx(dm, 20);
        iconSpacing = SearchViewUtils.dpToPx(dm, 12);
        paddingEnd = paddingStart;
        subTextPadding = SearchViewUtils.dpToPx(dm, 12);
        subTextSpacing = SearchViewUtils.dpToPx(dm, 6);
        subTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,  12, dm);
        iconSize = SearchViewUtils.dpToPx(dm, 18);

        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
        setTextColor(0xff000000);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    public void setSubText(CharSequence text) {
        // Compares references, so an equal but distinct CharSequence still goes through the
        // update.
        if (subText != text) {
            subText = text;
            if (subText != null) {
                if (subTextView == null) {
                    subTextView = new TextView(getContext());
                    subTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTextSize);
                    subTextView.setTextColor(subTextColor);
                    subTextView.setSingleLine();
                    subTextView.setEllipsize(TextUtils.TruncateAt.END);
                    subTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                subTextView.setText(subText);
                // The tighter vertical padding leaves room for the second line, whose height
                // onMeasure then fixes exactly.
                setPadding(paddingStart, subTextPadding, paddingEnd, subTextPadding);
            } else {
                setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
            }
        }
        subText = text;
    }

    /**
     * The value is stored even before subTextView exists, so a size set early is used when the
     * view is created.
     */
    public void setSubTextSize(float size) {
        subTextSize = size;
        if (subTextView != null) {
            subTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTextSize);
        }
    }

    public void setSubTextColor(int color) {
        this.subTextColor = color;
        if (subTextView != null) {
            subTextView.setTextColor(this.subTextColor);
        }
    }

    public float getSubTextSize() {
        return subTextSize;
    }

    public int getSubTextColor() {
        return subTextColor;
    }

    public void setIconLeft(Drawable drawable) {
        if (iconLeft != drawable) {
            iconLeft = drawable;
            if (iconLeft != null) {
                // Bounds sit at the origin as an iconSize square; onDraw translates the canvas to
                // the icon's place instead of moving the bounds.
                iconLeft.setBounds(0, 0, iconSize, iconSize);
            }
            // Layout is needed because adding or removing the icon changes getCompoundPaddingLeft
            // and thus the text area.
            requestLayout();
            invalidate();
        }
    }

    public void setIconRight(Drawable drawable) {
        setIconRight(drawable, null);
    }

    public void setIconRight(Drawable drawable, IconClickListener clickListener) {
        if (iconRight != drawable) {
            iconRight = drawable;
            if (iconRight != null) {
                iconRight.setBounds(0, 0, iconSize, iconSize);
            }
            requestLayout();
            invalidate();
        }
        // Assigned even when the drawable is unchanged, so calling with the same drawable and null
        // clears the listener.
        iconRightClickListener = clickListener;
    }

    public void setIconRightVisibility(int visibility) {
        if (iconRightVisibility != visibility) {
            final int oldVisibility = iconRightVisibility;
            iconRightVisibility = visibility;
            // Only a change to or from GONE triggers a new layout; switching between VISIBLE and
            // INVISIBLE just redraws.
            if (visibility == View.GONE || oldVisibility == View.GONE) {
                requestLayout();
            }
            invalidate();
        }
    }

    public int getIconRightVisibility() {
        return iconRightVisibility;
    }

    @Override
    public int getCompoundPaddingLeft() {
        // With 16dp start padding, an 18dp icon and 12dp spacing, the text starts at 46dp; onDraw
        // subtracts the same 30dp to find the icon's left edge.
        int leftPadding = super.getCompoundPaddingLeft();
        if (iconLeft != null) {
            leftPadding += iconSize + iconSpacing;
        }
        return leftPadding;
    }

    @Override
    public int getCompoundPaddingRight() {
        int rightPadding = super.getCompoundPaddingRight();
        if (iconRight != null) {
            rightPadding += iconSize + iconSpacing;
        }
        return rightPadding;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int wMode = MeasureSpec.getMode(widthMeasureSpec);
        final int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        final int hSize = MeasureSpec.getSize(heightMeasureSpec);

        // Starts from the offered height and is only raised to iconSize when an icon is present;
        // the height mode is kept unless a sub text is shown.
        int h = hSize;
        if (iconLeft != null && h < iconSize) {
            h = iconSize;
        }
        if (iconRight != null && h < iconSize) {
            h = iconSize;
        }

        // With a sub text the height is fixed to both text lines plus spacing
        if (subText != null && subTextView != null) {
            TextPaint paint = getPaint();
            float textHeight = paint.descent() - paint.ascent();
            paint = subTextView.getPaint();
            float subTextHeight = paint.descent() - paint.ascent();
            // For example, a 21px main line, a 16px sub line, 36px subTextPadding and 18px spacing
            // give 21 + 72 + 16 + 18 + 0.5 = 127.5, truncated to 127.
            h = (int) (textHeight + subTextPadding * 2 + subTextHeight  + subTextSpacing + 0.5);
            // Because subTextView has no parent, it gets explicit bounds here: the width between
            // the two compound paddings, so it lines up with the main text.
            subTextView.layout(0, 0, wSize - getCompoundPaddingLeft() - getCompoundPaddingRight(), (int) subTextHeight);
            hMode = MeasureSpec.EXACTLY;
        }

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, hMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (iconLeft != null) {
            int left, top;
            // Adding the scroll offset keeps the icon fixed to the view's bounds when TextView has
            // scrolled its canvas.
            left = getScrollX() + getCompoundPaddingLeft() - iconSize - iconSpacing;
            // Centred on the full view height, independent of the sub text layout.
            top = getScrollY() + (getHeight() - iconSize) / 2;
            canvas.save();
            canvas.translate(left, top);
            iconLeft.draw(canvas);
            canvas.restore();
        }

        if (iconRight != null && iconRightVisibility == View.VISIBLE) {
            int left, top;
            // Starts one iconSpacing past the right edge of the text area, mirroring the extra
            // right compound padding.
            left = getScrollX() + getWidth() - getCompoundPaddingRight() + iconSpacing;

            top = getScrollY() + (getHeight() - iconSize) / 2;
            canvas.save();
            canvas.translate(left, top);
            iconRight.draw(canvas);
            canvas.restore();
        }

        if (subText != null && subTextView != null) {
            TextPaint paint = getPaint();
            float textHeight = paint.descent() - paint.ascent();
            canvas.save();
            // The vertical offset matches onMeasure: top padding, main line height, then the
            // spacing gap.
            canvas.translate(getScrollX() + getCompoundPaddingLeft(),
                    getScrollY() + subTextPadding + textHeight + subTextSpacing);
            subTextView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();

        if (iconRight != null && iconRightVisibility == View.VISIBLE) {

            final int r = getWidth();
            final int l = getWidth() - getCompoundPaddingRight();
            // Worked case: height 180, bottom compound padding 60, spacing 36 and icon 54 give b =
            // 156 and t = 156 - 54 - 72 = 30. Horizontally the area spans from the text area's
            // right edge to the view's edge.
            final int b = getHeight() - getCompoundPaddingBottom() + iconSpacing;
            final int t = b - iconSize - iconSpacing * 2;

            final float x = event.getX();
            final float y = event.getY();

            boolean contains = (x >= l && x <= r && y >= t && y <= b);

            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    if (contains) {
                        SearchViewUtils.setPressState(iconRight, true);
                        invalidate(l, t, r, b);
                        // Returning true on ACTION_DOWN makes this view receive the rest of the
                        // gesture.
                        return true;
                    }
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    // A click is reported only when the finger is lifted inside the icon area; the
                    // pressed state is cleared after the callback.
                    if (contains) {
                        if (iconRightClickListener != null) {
                            iconRightClickListener.onClick(iconRight);
                        }
                        SearchViewUtils.setPressState(iconRight, false);
                        invalidate(l, t, r, b);
                        return true;
                    }
                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    // A cancel always clears the pressed state while the icon is visible, and the
                    // event is still passed to TextView.
                    SearchViewUtils.setPressState(iconRight, false);
                    invalidate(l, t, r, b);
                    break;
                }
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Receives the right icon drawable that was tapped.
     */
    public interface IconClickListener {
        void onClick(Drawable icon);
    }
}
