/*
 * A row of up to three equal rounded thumbnails, painted straight onto the canvas with no child
 * views. onMeasure splits the available width into three items and two gaps, sets a 3:4
 * width-to-height item size, and fixes the view's height to the item height plus vertical padding.
 * It also rebuilds the rounded clip path and re-scales each image through layoutImage. onDraw
 * crops each image to the clip and tints the pressed one. onTouchEvent uses findImageAt, which
 * records the hit column in touchRect, and reports the click with its index. Per-position tags are
 * stored separately in a lazily created sparse array.
 */
package com.letv.leui.support.widget.searchview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class LeResultWallpaperItemView extends View{
    /**
     * Per-slot draw offsets that center each scaled image inside its slot; there is one entry for
     * each of the three slots.
     */
    private int[] offsetX = new int[3];
    private int[] offsetY = new int[3];
    private int itemWidth;
    private int itemHeight;
    private Drawable[] images;
    private Drawable pressedImage;
    private final Path clipPath;
    private final int itemGap;
    private final int horizontalPadding;
    private final int paddingTop;
    private final int paddingBottom;
    /**
     * Column of the last item hit, spanning the full view height. It is used to invalidate that
     * item, to test the release point and to derive the clicked position.
     */
    private final Rect touchRect = new Rect();
    private final int cornerRadius;
    private int maskColor;
    private final Paint maskPaint;
    private SparseArray<Object> tags;
    /**
     * Recomputed in onMeasure as item height plus vertical padding; findImageAt also uses it for
     * the vertical hit limits.
     */
    private int measuredHeight;
    private OnImageClickListener onImageClickListener;

    public LeResultWallpaperItemView(Context context) {
        this(context, null);
    }

    public LeResultWallpaperItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeResultWallpaperItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LeResultWallpaperItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        final Resources res = getResources();
        final DisplayMetrics metrics = res.getDisplayMetrics();
        final int mainPadding = dpToPx(metrics, 16);
        paddingTop = dpToPx(metrics, 20);
        paddingBottom = dpToPx(metrics, 20);
        horizontalPadding = mainPadding;
        itemGap = horizontalPadding;
        // These 100x133dp defaults apply only until the first onMeasure replaces them with
        // width-derived sizes.
        itemHeight = dpToPx(metrics, 133);
        itemWidth = dpToPx(metrics, 100);
        cornerRadius = dpToPx(metrics, 1);
        measuredHeight = itemHeight + android.R.attr.paddingTop + android.R.attr.paddingBottom;
        maskColor = 0x4d000000;
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(maskColor);
        clipPath = new Path();
        setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom);
    }

    /**
     * There are no children, so there is nothing to position.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    /**
     * Only the first three images are scaled. If this is called before measuring, layoutImage uses
     * the default sizes and onMeasure scales them again.
     */
    public void setImages(Drawable[] images) {
        this.images = images;
        if (this.images != null) {
            for (int i = 0; i < 3 && i < this.images.length; i++) {
                layoutImage(i);
            }
        }
        invalidate();
    }

    /**
     * A null array, an out-of-range position or the same drawable is ignored. The new image must
     * be non-null because its bounds are set directly.
     */
    public void updateImage(Drawable image, int position) {
        if (images != null && images.length > 0 && position >= 0 && position < images.length) {
            if (image != images[position]) {
                image.setBounds(0, 0, itemWidth, itemHeight);
                images[position] = image;
                layoutImage(position);
                invalidate();
            }
        }
    }

    /**
     * Center-crop scaling. For a 300x400 slot and a 600x400 image, 400*600 = 240000 > 300*400 =
     * 120000, so the height is matched: s = 1.0, the bounds are 600x400 and offsetX =
     * round((300-600)*0.5) = -150, and the clip hides 150px on each side. A taller image takes the
     * other branch and is matched to the width and centered vertically.
     */
    private void layoutImage(int i) {
        final int iw = images[i].getIntrinsicWidth();
        final int ih = images[i].getIntrinsicHeight();
        if (itemHeight * iw > itemWidth * ih) {
            final float s = (float) itemHeight / ih;
            offsetX[i] = Math.round((itemWidth - iw * s) * 0.5f);
            offsetY[i] = 0;
            images[i].setBounds(0, 0, (int) (iw * s), itemHeight);
        } else {
            final float s = (float) itemWidth / iw;
            offsetX[i] = 0;
            offsetY[i] = Math.round((itemHeight - ih * s) * 0.5f);
            images[i].setBounds(0, 0, itemWidth, (int) (ih * s));
        }
    }

    /**
     * No redraw is requested here, so the new color shows on the next draw.
     */
    public void setMaskColor(int maskColor) {
        if (this.maskColor != maskColor) {
            this.maskColor = maskColor;
            maskPaint.setColor(this.maskColor);
        }
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int mode = MeasureSpec.getMode(widthMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int contentWidth = width - getPaddingLeft() - getPaddingRight();
        // Example at density 3: width 1080 minus 48px of padding on each side gives 984, minus two
        // 48px gaps gives 888, and 888 / 3 = 296 wide. The height is 296*4/3 = 394 by integer
        // division, and measuredHeight = 394 + 60 + 60 = 514.
        final int itemWidthAndGap = (contentWidth - itemGap * 2) / 3;
        itemWidth = itemWidthAndGap;
        itemHeight = itemWidthAndGap * 4 / 3;
        clipPath.reset();
        // The path sits at the origin because onDraw translates to each slot before clipping.
        clipPath.addRoundRect(0.0f,0.0f,itemWidth,itemHeight,cornerRadius,cornerRadius, Path.Direction.CW);
        measuredHeight = itemHeight + paddingTop + paddingBottom;
        if (images != null) {
            for (int i = 0; i < 3 && i < images.length; i++) {
                layoutImage(i);
            }
        }
        // The height is forced to EXACTLY whatever the parent's height spec asked for.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight,
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (images != null) {
            int x = getPaddingLeft();
            final int y = getPaddingTop();
            for (int i = 0; i < images.length && i < 3; i++) {
                canvas.save();
                canvas.translate(x, y);
                // Clipping after the slot translation places the rounded rect on the slot. The
                // image offset is applied inside the clip and then undone, so the mask covers
                // exactly the slot.
                canvas.clipPath(clipPath);
                canvas.translate(offsetX[i], offsetY[i]);
                images[i].draw(canvas);
                canvas.translate(-offsetX[i], -offsetY[i]);
                // This is an identity comparison, so the same drawable placed in two slots would
                // tint both.
                if (images[i] == pressedImage) {
                    canvas.drawRect(0, 0, itemWidth, itemHeight, maskPaint);
                }
                canvas.restore();
                x += itemWidth + itemGap;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        if (images != null) {
            final float x = event.getX();
            final float y = event.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // touchRect is updated only when an item is hit. On a miss the gesture falls
                    // through to the superclass.
                    pressedImage = findImageAt(x, y);
                    if (pressedImage != null) {
                        invalidate(touchRect);
                        return true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (pressedImage != null) {
                        final Drawable selected = pressedImage;
                        pressedImage = null;
                        invalidate(touchRect);
                        if (touchRect.contains((int) x, (int) y)) {
                            if (onImageClickListener != null) {
                                // The position is derived from the column's left edge; for
                                // example, left = paddingLeft + 2*(itemWidth + itemGap) gives 2.
                                final int pos = (touchRect.left - getPaddingLeft()) / (itemWidth + itemGap);
                                onImageClickListener.onClick(selected, pos);
                            }
                            return true;
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    pressedImage = null;
                    invalidate(touchRect);
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    private Drawable findImageAt(float x, float y) {
        // Touches at or left of the left padding never hit an item.
        if (x > getPaddingLeft()) {
            // Integer division selects the slot. For example, with itemWidth + itemGap = 344, an x
            // offset of 350 gives index 1.
            final int index = (int) ((x - getPaddingLeft()) / (itemWidth + itemGap));

            if (images != null && index < images.length) {
                if (x < (itemWidth + itemGap) * (index + 1) - itemGap + getPaddingLeft()) {
                    // x lies inside an item, not in the gap between items
                    if (y >= paddingTop && y <= measuredHeight - paddingBottom) {
                        final int l = getPaddingLeft() + (itemWidth + itemGap) * index;
                        final int r = l + itemWidth;
                        // The rect spans the full height so the invalidation and the release test
                        // cover the whole column, not just the image.
                        touchRect.set(l, 0, r, measuredHeight);
                        return images[index];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tags are independent of the images array, and any int position is accepted.
     */
    public void setTagAt(int position, Object tag) {
        putTag(position, tag);
    }

    private static int dpToPx(DisplayMetrics metrics, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 1dp at density
        // 2.625 gives 3.125, which becomes 3.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                metrics) + 0.5);
    }

    private void putTag(int key, Object tag) {
        if (tags == null) {
            // The array is created only when the first tag is stored.
            tags = new SparseArray<>(2);
        }
        tags.put(key, tag);
    }

    /**
     * Returns null when no tag has been set at all or none exists at this position.
     */
    public Object getTagAt(int position) {
        if (tags != null) {
            return tags.get(position);
        }
        return null;
    }

    public static interface OnImageClickListener {
        void onClick(Drawable imageDrawable, int pos);
    }
}
