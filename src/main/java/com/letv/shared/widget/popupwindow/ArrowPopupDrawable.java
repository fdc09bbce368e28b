package com.letv.shared.widget.popupwindow;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Popup background: a rounded rectangle in the colour of the current state, with a triangle arrow
 * on its bottom edge, or on its top edge when arrowOnOtherSide is set. The arrow sits at the centre,
 * moved by the arrow offset, and its room is part of the padding while it is visible.
 */
public class ArrowPopupDrawable extends Drawable {
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;
    public static final int ARROW_WIDTH = (int) (16 * DENSITY);
    private static final int ARROW_HEIGHT = (int) (8 * DENSITY);
    private static final int PADDING = (int) (4 * DENSITY);

    private final float cornerRadius;
    private final ColorStateList color;
    private final boolean arrowOnTop;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF body = new RectF();
    private boolean arrowVisible = true;
    private int arrowOffset;

    public ArrowPopupDrawable(float cornerRadiusDp, ColorStateList color, boolean arrowOnOtherSide) {
        this.cornerRadius = cornerRadiusDp * DENSITY;
        this.color = color;
        this.arrowOnTop = arrowOnOtherSide;
        paint.setColor(color.getDefaultColor());
    }

    public void setArrowVisible(boolean visible) {
        arrowVisible = visible;
        invalidateSelf();
    }

    /**
     * Pixels from the centre of the edge; negative moves the arrow left.
     */
    public void setArrowOffset(int offset) {
        arrowOffset = offset;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        int arrow = arrowVisible ? ARROW_HEIGHT : 0;
        body.set(b.left, b.top + (arrowOnTop ? arrow : 0), b.right, b.bottom - (arrowOnTop ? 0 : arrow));
        path.reset();
        path.addRoundRect(body, cornerRadius, cornerRadius, Path.Direction.CW);
        if (arrowVisible) {
            float x = b.exactCenterX() + arrowOffset;
            float edge = arrowOnTop ? body.top : body.bottom;
            path.moveTo(x - ARROW_WIDTH / 2f, edge);
            path.lineTo(x, arrowOnTop ? b.top : b.bottom);
            path.lineTo(x + ARROW_WIDTH / 2f, edge);
            path.close();
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean getPadding(Rect padding) {
        int arrow = arrowVisible ? ARROW_HEIGHT : 0;
        padding.set(PADDING, PADDING + (arrowOnTop ? arrow : 0), PADDING, PADDING + (arrowOnTop ? 0 : arrow));
        return true;
    }

    @Override
    public boolean isStateful() {
        return color.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        int c = color.getColorForState(state, color.getDefaultColor());
        if (c == paint.getColor()) {
            return false;
        }
        paint.setColor(c);
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
