/*
 * A TextView row showing a circular avatar on the left, its single-line text in the middle and an
 * optional rounded button on the right whose label is truncated to fit. The avatar and the button
 * claim space through larger getCompoundPaddingLeft and getCompoundPaddingRight, so TextView
 * places its text between them, and onDraw paints both into the reserved areas. The height is
 * fixed to the avatar diameter plus vertical padding. The button is filled when followed is false
 * and outlined when it is true. Taps report the current followed value to FollowClickListener; the
 * view never changes followed itself, so the caller must call setFollowed.
 */
package com.letv.leui.support.widget.searchview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

public class LeResultStartItemView extends TextView {

    /**
     * Appended to truncated button labels; its width is measured once into ellipsisWidth.
     */
    public static final String ELLIPSIS = "...";
    /**
     * Avatar radius in dp, converted to pixels as avatarRadius.
     */
    private static final int AVATAR_R = 25;
    private final int viewHeight;
    private final TextPaint textPaint;
    /**
     * A circle centred at (radius, radius), so it covers the avatar's square once the canvas is
     * translated to the avatar's top-left corner.
     */
    private final Path clipPath;
    private final int buttonWidth;
    private final int buttonHeight;
    private final int buttonInnerPadding;
    private final int buttonRadius;
    private final int paddingStart;
    private final int avatarSpacing;
    private final int pressedFillColor;
    private final int avatarRadius;
    private final float ellipsisWidth;

    private int btnColor;
    /**
     * As an ARGB int, -1 is opaque white.
     */
    private int btnTextColor = -1;
    /**
     * Width of displayText, used to centre the label inside the button.
     */
    private float btnTextWidth;
    private String btnText;
    private String displayText;
    private FollowClickListener onBtnClickListener;
    private boolean pressed;
    private int buttonFocusColor;

    private boolean followed = false;
    private Drawable avatar;
    private int avatarWidth;
    private int avatarHeight;

    public LeResultStartItemView(Context context) {
        this(context, null);
    }

    public LeResultStartItemView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LeResultStartItemView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * Only horizontal padding is set on the TextView; the vertical values feed viewHeight alone,
     * for example 50 + 12 + 12 = 74dp with the 25dp radius. If the theme has no
     * colorControlActivated, btnColor and buttonFocusColor keep their default of 0.
     */
    public LeResultStartItemView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        final int paddingHorizontal = dpToPx(dm, 16);
        final int paddingTop = dpToPx(dm, 12);
        final int paddingBottom = dpToPx(dm, 12);

        avatarSpacing = dpToPx(dm, 16);
        this.paddingStart = paddingHorizontal;

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, dm));
        ellipsisWidth = textPaint.measureText(ELLIPSIS);
        textPaint.setStrokeWidth(dpToPx(dm, 1));
        // The mask leaves the value 0x4d000000, a translucent black.
        pressedFillColor = 0x4d000000 & 0x4dffffff;

        buttonWidth = dpToPx(dm, 59);
        buttonHeight = dpToPx(dm, 28);
        buttonRadius = dpToPx(dm, 14);
        buttonInnerPadding = dpToPx(dm, 4);

        Resources.Theme theme = context.getTheme();
        TypedValue typedValue = new TypedValue();
        if (theme.resolveAttribute(android.R.attr.colorControlActivated, typedValue, true)) {
            setBtnColor(typedValue.data);
        }

        avatarRadius = dpToPx(dm, AVATAR_R);
        viewHeight = avatarRadius * 2 + paddingTop + paddingBottom;

        clipPath = new Path();
        clipPath.addCircle(avatarRadius, avatarRadius, avatarRadius, Path.Direction.CW);

        setSingleLine();
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(paddingStart, 0, paddingStart, 0);
        setTextColor(0xff000000);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    public void setBtnText(String text) {
        // Compares references, so an equal but distinct string is processed again.
        if (btnText != text) {
            // The button's padding appears with the first label, so the view is laid out again.
            if (btnText == null) {
                requestLayout();
            }
            btnText = text;
            if (btnText == null) {
                displayText = null;
                btnTextWidth = 0;
                // Removing the label shrinks the right compound padding, so the text area must be
                // laid out again.
                requestLayout();
                invalidate();
                return;
            }
            btnTextWidth = textPaint.measureText(btnText);
            // Truncate the text with an ellipsis when it does not fit into the button
            if (btnTextWidth >= buttonWidth - buttonInnerPadding * 2) {
                // At density 1, a 59px button with 4px inner padding, a 9px ellipsis and 7px
                // characters gives 42px for text: six characters fit, the seventh would reach 49,
                // so the label becomes six characters plus "...".
                float availableWidth = buttonWidth - ellipsisWidth - buttonInnerPadding * 2;
                int textLength = btnText.length();
                float[] widths = new float[textLength];
                textPaint.getTextWidths(btnText, widths);
                int visibleCharsCount = 0;
                float width = 0;

                while (visibleCharsCount < textLength) {
                    if (width + widths[visibleCharsCount] > availableWidth) {
                        break;
                    }

                    width += widths[visibleCharsCount];
                    visibleCharsCount++;
                }

                displayText = btnText.substring(0, visibleCharsCount) + ELLIPSIS;
                btnTextWidth = textPaint.measureText(displayText);
            } else {
                displayText = btnText;
            }
            // Replacing one non-null label with another only redraws, because the button width is
            // fixed.
            invalidate();
        }
    }

    public void setBtnTextColor(int color) {
        if (btnTextColor != color) {
            btnTextColor = color;
            invalidate();
        }
    }

    public void setBtnColor(int btnColor) {
        if (this.btnColor != btnColor) {
            this.btnColor = btnColor;
            // Since & binds tighter than |, this keeps btnColor's RGB and sets alpha to 0x4d:
            // 0xff2196f3 becomes 0x4d2196f3.
            this.buttonFocusColor = 0x4d000000 | this.btnColor & 0x00ffffff;
            invalidate();
        }
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        // No invalidate here, so the button's look changes on the next redraw.
        this.followed = followed;
    }

    public void setOnBtnClickListener(FollowClickListener listener) {
        onBtnClickListener = listener;
    }

    public void setAvatar(Drawable avatar) {
        if (this.avatar != avatar) {
            // The left padding depends only on whether an avatar is set, so layout is needed only
            // when it is added or removed.
            boolean layoutChanged = this.avatar == null || avatar == null;
            this.avatar = avatar;
            if (this.avatar != null) {
                int avatarH = this.avatar.getIntrinsicHeight();
                int avatarW = this.avatar.getIntrinsicWidth();
                // Scale the shorter side to the avatar diameter, keeping the aspect ratio
                if (avatarW < avatarH) {
                    float ratio = (float) avatarH / avatarW;
                    avatarW = avatarRadius * 2;
                    avatarH = (int) (ratio * avatarW);
                } else {
                    float ratio = (float) avatarW / avatarH;
                    avatarH = avatarRadius * 2;
                    avatarW = (int) (ratio * avatarH);
                }

                this.avatarWidth = avatarW;
                this.avatarHeight = avatarH;
                this.avatar.setBounds(0, 0, avatarW, avatarH);
            }

            if (layoutChanged) {
                requestLayout();
            }
            invalidate();
        }
    }

    @Override
    public int getCompoundPaddingLeft() {
        int leftPadding = super.getCompoundPaddingLeft();
        if (avatar != null) {
            leftPadding += avatarRadius * 2 + avatarSpacing;
        }
        return leftPadding;
    }

    @Override
    public int getCompoundPaddingRight() {
        int rightPadding = super.getCompoundPaddingRight();
        if (btnText != null) {
            // Adds the button width plus one more paddingStart gap between the text and the
            // button.
            rightPadding += buttonWidth + paddingStart;
        }
        return rightPadding;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height ignores the parent's constraints and is always viewHeight.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (avatar != null) {
            int left, top;
            left = getCompoundPaddingLeft() - avatarRadius * 2 - avatarSpacing;
            top = getHeight() / 2 - avatarRadius;
            canvas.save();
            canvas.translate(left, top);
            canvas.clipPath(clipPath);
            // Shifts the scaled image so its centre meets the circle's centre.
            canvas.translate(avatarRadius - avatarWidth / 2, avatarRadius - avatarHeight / 2);
            avatar.draw(canvas);
            canvas.restore();
        }

        if (btnText != null) {
            float buttonLeft, buttonTop, startX, startY;
            // With no TextView compound drawables this equals width - paddingStart - buttonWidth,
            // the same left edge onTouchEvent uses.
            buttonLeft = getWidth() - getCompoundPaddingRight() + paddingStart;
            buttonTop = (getHeight() - buttonHeight) / 2;
            startX = buttonLeft + (buttonWidth - btnTextWidth) / 2;
            startY = (getHeight() - textPaint.descent() - textPaint.ascent()) / 2;

            textPaint.setColor(btnColor);
            // The style is saved so the press overlay and the label draw with the paint's original
            // style after the outline or fill.
            Paint.Style style = textPaint.getStyle();
            if (followed) {
                textPaint.setStyle(Paint.Style.STROKE);
            } else {
                textPaint.setStyle(Paint.Style.FILL);
            }

            canvas.drawRoundRect(buttonLeft, buttonTop, buttonLeft + buttonWidth, buttonTop + buttonHeight, buttonRadius, buttonRadius, textPaint);
            textPaint.setStyle(style);
            // A followed button is pressed-tinted with its own colour at low alpha; an unfollowed
            // one gets translucent black.
            if (pressed) {
                if (followed) {
                    textPaint.setColor(buttonFocusColor);
                } else {
                    textPaint.setColor(pressedFillColor);
                }
                canvas.drawRoundRect(buttonLeft, buttonTop, buttonLeft + buttonWidth, buttonTop + buttonHeight, buttonRadius, buttonRadius, textPaint);

                textPaint.setColor(btnColor);
            }
            // A filled button shows its label in btnTextColor; an outlined one keeps the label in
            // btnColor.
            if (!followed) {
                textPaint.setColor(btnTextColor);
            }
            canvas.save();
            // Clipping keeps any overflow of the label inside the button's rectangle.
            canvas.clipRect(buttonLeft, buttonTop, buttonLeft + buttonWidth, buttonTop + buttonHeight);
            canvas.drawText(displayText, startX, startY, textPaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();

        if (btnText != null) {
            final int l = getWidth() - paddingStart - buttonWidth;
            final int t = (getHeight() - buttonHeight) / 2;
            final int r = l + buttonWidth;
            final int b = t + buttonHeight;

            final float x = event.getX();
            final float y = event.getY();

            final boolean contains = (x >= l && x <= r && y >= t && y <= b);

            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    if (contains) {
                        pressed = true;
                        invalidate(l, t, r, b);
                        return true;
                    }
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    // A click needs a press that began on the button and a release still inside
                    // it; otherwise the event falls through to TextView.
                    if (pressed) {
                        invalidate(l, t, r, b);
                        pressed = false;
                        if (contains) {
                            if (onBtnClickListener != null) {
                                onBtnClickListener.onClick(followed);
                            }
                            return true;
                        }
                    }
                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    // A cancel clears the press every time, even when it began outside the button.
                    pressed = false;
                    invalidate(l, t, r, b);
                    break;
                }
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Rounds to the nearest pixel: 25dp at density 2.625 is 65.625, and adding 0.5 then truncating
     * gives 66.
     */
    private static int dpToPx(DisplayMetrics metrics, int dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics) + 0.5);
    }

    /**
     * Receives the followed value as it was at the moment of the tap.
     */
    public interface FollowClickListener {
        void onClick(boolean followed);
    }
}
