/*
 * Lays out a vertical card from a single-line TextView: a round-clipped avatar above the text and
 * a rounded button below it. It reserves room for both by enlarging the compound top padding when
 * an avatar is set, and the compound bottom padding when button text is set. onDraw then paints
 * into those bands. The width is forced to the avatar diameter plus horizontal padding. Touches on
 * the button rectangle set the pressed flag, and a release inside it reports the current followed
 * state to the listener.
 */
package com.letv.leui.support.widget.searchview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

public class LeStarViewVertical extends TextView {
    /**
     * Measured once at the button text size into ellipsisWidth, and appended when a button label
     * is too wide to fit.
     */
    public static final String ELLIPSIS = "...";

    /**
     * One paint draws the button fill, its outline and its label; onDraw switches its colour and
     * style and then puts them back.
     */
    private final TextPaint textPaint;
    /**
     * Circle of avatarRadius centred at (avatarRadius, avatarRadius), so it clips in coordinates
     * whose origin is the top-left of the avatar box.
     */
    private final Path clipPath;

    private final int avatarRadius;
    private final int cornerRadius;
    private final int btnWidth;
    private final int btnHeight;

    private final float ellipsisWidth;
    private Drawable avatar;
    private String btnText;
    /**
     * btnText, or a prefix of it ending in ELLIPSIS; textWidth below is its measured width and is
     * used to centre it.
     */
    private String displayText;
    private float textWidth;

    //大小参数
    private final int avatarMargin;
    private final int defaultPadding;
    private final int gap;
    private final int topPadding;
    private final int bottomPadding;
    /**
     * Avatar size after scaling: the shorter side equals the circle diameter and the longer side
     * keeps the drawable's aspect ratio.
     */
    private int avatarWidth, avatarHeight;

    //颜色
    private final int unfollowedColor;
    private int btnTextColor = Color.WHITE;
    private int btnColor;
    private int btnPressColor;

    /**
     * Set by ACTION_DOWN inside the button and cleared on ACTION_UP or ACTION_CANCEL; while set,
     * onDraw paints a translucent overlay.
     */
    private boolean pressed;

    /**
     * Chooses between an outlined button (true) and a filled one (false), and is passed unchanged
     * to the click listener.
     */
    private boolean followed = false;

    private OnBtnClickListener btnClickListener;

    public LeStarViewVertical(Context context) {
        this(context, null);
    }

    public LeStarViewVertical(Context context, AttributeSet attrs) {
        // Defaults to the platform textViewStyle so ordinary TextView styling still applies.
        this(context, attrs, android.R.attr.textViewStyle);

    }

    public LeStarViewVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LeStarViewVertical(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        avatarMargin = dpToPx(metrics, 12);
        defaultPadding = dpToPx(metrics, 16);
        gap = dpToPx(metrics, 5);
        topPadding = dpToPx(metrics, 12);
        bottomPadding = topPadding;


        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // The button label is 12sp, and ellipsisWidth must be measured after this size is set.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, metrics));
        ellipsisWidth = textPaint.measureText(ELLIPSIS);
        // A 1dp stroke, used only when the followed button is drawn as an outline.
        textPaint.setStrokeWidth(dpToPx(metrics, 1));

        // Translucent black pressed overlay for the filled, unfollowed button.
        unfollowedColor = 0x4D000000;

        btnWidth = dpToPx(metrics, 50);
        btnHeight = dpToPx(metrics, 24);
        cornerRadius = dpToPx(metrics, 1);
        //获取系统的主题色
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // The button colour comes from the theme's colorControlActivated; if that cannot be
        // resolved, btnColor stays 0 and the button is fully transparent until setBtnColor is
        // called.
        if (theme.resolveAttribute(android.R.attr.colorControlActivated, typedValue, true)) {
            setBtnColor(typedValue.data);
        }


        avatarRadius = dpToPx(metrics, 35);

        clipPath = new Path();
        clipPath.addCircle(avatarRadius, avatarRadius, avatarRadius, Path.Direction.CW);

        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Vertical padding is replaced with 12dp while horizontal padding is kept; the avatar and
        // button bands are added on top of this by the getCompoundPadding overrides.
        setPadding(getPaddingLeft(), topPadding, getPaddingRight(), bottomPadding);
        setTextColor(Color.BLACK);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    public void setBtnText(String btnText) {
        // Compares references, so a different String with equal content is still re-measured.
        if (this.btnText != btnText) {
            // The button height is fixed, so layout is needed only when the button appears or
            // disappears.
            final boolean relayout = this.btnText == null || btnText == null;
            this.btnText = btnText;
            textWidth = btnText == null ? 0 : textPaint.measureText(btnText);
            // Truncates the label. For example, at density 2 the button is 100px; if the ellipsis
            // is 12px then maxWidth is 88. Character widths are summed until the total exceeds 88,
            // that character is dropped, and "..." is appended. A null label skips this branch
            // because its textWidth is 0.
            if (textWidth >= btnWidth) {
                float maxWidth = btnWidth - ellipsisWidth;
                int len = btnText.length();
                float[] measured = new float[len];
                textPaint.getTextWidths(btnText, measured);
                float width = 0;
                int index = 0;
                for (; index < len; index++) {
                    width += measured[index];
                    if (width > maxWidth) {
                        break;
                    }
                }
                displayText = btnText.substring(0, index) + ELLIPSIS;
                // Measures the shortened string again so that x in onDraw centres what is actually
                // drawn.
                textWidth = textPaint.measureText(displayText);
            } else {
                displayText = btnText;
            }
            if (relayout) {
                requestLayout();
            }
            invalidate();
        }
    }

    public void setBtnTextColor(int color) {
        if (btnTextColor != color) {
            btnTextColor = color;
            invalidate();
        }
    }

    public void setBtnColor(int color) {
        if (btnColor != color) {
            btnColor = color;
            // Keeps the RGB of btnColor and sets alpha to 0x4D; for example, 0xFF2196F3 becomes
            // 0x4D2196F3.
            btnPressColor = (btnColor & 0xffffff) | 0x4D000000;
            invalidate();
        }
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setOnBtnClickListener(OnBtnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    public void setAvatar(Drawable drawable) {
        if (avatar != drawable) {
            //只有头像从无到有或从有到无时才需要重新布局
            final boolean relayout = avatar == null || drawable == null;
            avatar = drawable;
            if (avatar != null) {
                final int height = avatar.getIntrinsicHeight();
                final int width = avatar.getIntrinsicWidth();
                // Example: radius 35dp at density 2 gives a 140px diameter, so a 100×200 drawable
                // has rate 2 and is sized 140×280.
                if (width < height) {
                    float rate = (float) height / width;
                    avatarWidth = avatarRadius * 2;
                    avatarHeight = (int) (rate * avatarWidth);
                } else {
                    float rate = (float) width / height;
                    avatarHeight = avatarRadius * 2;
                    avatarWidth = (int) (rate * avatarHeight);
                }
                // Bounds start at the origin; onDraw translates the canvas to place the avatar.
                avatar.setBounds(0, 0, avatarWidth, avatarHeight);
            }
            if (relayout) {
                requestLayout();
            }
            invalidate();
        }
    }


    @Override
    public int getCompoundPaddingTop() {
        int superPaddingTop = super.getCompoundPaddingTop();
        if (avatar != null) {
            // Adds the avatar diameter and margin so the text starts below the avatar.
            superPaddingTop += (avatarRadius * 2 + avatarMargin);//根据头像高度改变padding
        }
        return superPaddingTop;
    }

    @Override
    public int getCompoundPaddingBottom() {
        int superPaddingBottom = super.getCompoundPaddingBottom();
        if (btnText != null) {
            // Adds the button height and gap, so the button band lies between the text and the
            // bottom padding.
            superPaddingBottom += (btnHeight + gap);
        }
        return superPaddingBottom;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is always EXACTLY the diameter plus horizontal padding, whatever the parent
        // offers; height is left to TextView, which counts the compound paddings above.
        int widthWithPadding = avatarRadius * 2 + getPaddingLeft() + getPaddingRight();

        super.onMeasure(MeasureSpec.makeMeasureSpec(widthWithPadding, MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (avatar != null) {
            final int top = topPadding;
            // getScrollX is added because the canvas is in scrolled coordinates, and this keeps
            // the avatar centred if the text scrolls.
            final int left = (getWidth() - avatarWidth) / 2 + getScrollX();
            final int right = left + avatarWidth;
            canvas.save();
            canvas.translate(left, top);
            //将头像裁剪为圆形
            canvas.clipPath(clipPath);
            // After clipping to the circle, this moves the drawable's centre onto the circle's
            // centre, so the overflow on the longer side is clipped evenly. For a 140×280 avatar
            // the shift is (0, -70).
            canvas.translate(avatarRadius - avatarWidth / 2, avatarRadius - avatarHeight / 2);
            avatar.draw(canvas);
            canvas.restore();
        }
        if (btnText != null) {
            // Button top is the bottom of the text area plus gap, which mirrors the band added in
            // getCompoundPaddingBottom.
            float top = getHeight() - getCompoundPaddingBottom() + gap;
            float left = (getWidth() - btnWidth) / 2 + getScrollX();

            float x = left + (btnWidth - textWidth) / 2;

            // The ascent is negative, so this baseline centres the ascent-to-descent box
            // vertically inside the button.
            float y = top + (btnHeight - textPaint.descent() - textPaint.ascent()) / 2;

            textPaint.setColor(btnColor);
            Paint.Style style = textPaint.getStyle();

            // When followed, the paint draws an outline in btnColor; otherwise it fills the
            // button. The previous style is restored right after.
            if (followed) {
                textPaint.setStyle(Paint.Style.STROKE);
            } else {
                textPaint.setStyle(Paint.Style.FILL);
            }
            canvas.drawRoundRect(left, top, left + btnWidth, top + btnHeight, cornerRadius, cornerRadius, textPaint);
            textPaint.setStyle(style);

            // The pressed overlay is drawn over the whole button: translucent btnColor when
            // followed, translucent black when not.
            if (pressed) {
                if (followed) {
                    textPaint.setColor(btnPressColor);
                } else {
                    textPaint.setColor(unfollowedColor);
                }
                canvas.drawRoundRect(left, top, left + btnWidth, top + btnHeight, cornerRadius, cornerRadius, textPaint);
                textPaint.setColor(btnColor);
            }

            // When followed, the label keeps btnColor to match the outline; when not, it uses
            // btnTextColor so it shows against the fill.
            if (!followed) {
                textPaint.setColor(btnTextColor);
            }
            canvas.save();
            // Clips the label to the button so the truncated text cannot spill outside it.
            canvas.clipRect(left, top, left + btnWidth, top + btnHeight);
            canvas.drawText(displayText, x, y, textPaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        int action = event.getActionMasked();
        if (btnText != null) {
            // Rebuilds the same button rectangle that onDraw uses, with integer coordinates, for
            // hit testing.
            int bottom = getHeight() - getCompoundPaddingBottom();
            int top = bottom + gap;
            int left = getScrollX() + (getWidth() - btnWidth) / 2;
            int right = left + btnWidth;
            bottom = top + btnHeight;

            // Shifts the touch x by the scroll so it matches the drawing coordinates.
            float x = event.getX() + getScrollX();
            float y = event.getY();
            if (action == MotionEvent.ACTION_DOWN) {
                // A down inside the button is consumed, so the following events for this gesture
                // still reach this view.
                if (x >= left && x <= right && y >= top && y <= bottom) {
                    pressed = true;
                    invalidate(left, top, right, bottom);
                    handled = true;
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                pressed = false;
                invalidate(left, top, right, bottom);
            } else if (action == MotionEvent.ACTION_UP) {
                // A click fires only if the press began on the button and the release is still
                // inside it; releasing outside only clears the highlight.
                if (pressed) {
                    invalidate(left, top, right, bottom);
                    pressed = false;
                    if (x >= left && x <= right && y >= top && y <= bottom) {
                        if (btnClickListener != null) {
                            // The listener receives the current followed value; this view does not
                            // change followed itself.
                            btnClickListener.onClick(followed);
                        }
                        handled = true;
                    }
                }
            }
        }
        // Events the button does not consume fall through to normal TextView handling.
        if (!handled) {
            handled = super.onTouchEvent(event);
        }
        return handled;
    }

    private static int dpToPx(DisplayMetrics metrics, int dp) {
        // Adding 0.5 before truncating rounds non-negative values to the nearest pixel; for
        // example, 5dp at density 1.5 is 7.5, which becomes 8.
        int px = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics) + 0.5);
        return px;
    }

    public interface OnBtnClickListener {
        /**
         * 点击按钮回调
         *
         * @param followed 当前是否已经关注
         */
        void onClick(boolean followed);
    }

}
