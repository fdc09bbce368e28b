/*
 * Lays out the item views of a WheelView and, whenever a child is drawn, restyles its text by
 * where the child sits relative to the wheel's middle slot. Items in the middle band get the
 * wheel's label size and centre colour, and items in the outer bands get the item size and normal
 * colour. Items between the bands blend size and colour linearly, with the direction picked by the
 * sign of the wheel's UOffset. getChildStaticTransformation reads every size, count, offset and
 * colour from the WheelView passed to setWhellView, and it handles vertical and horizontal wheels
 * in two parallel branches.
 */
package com.letv.shared.widget.picker;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.shared.R;

public class MyLinearLayout extends LinearLayout {
    /**
     * Created only by the single-argument constructor; its current matrix is copied into each
     * child's transformation.
     */
    private Camera camera;
    private Matrix matrix;
    /**
     * Reused for every child; both branches set it to 1 just before applying it to the text, so
     * children are drawn fully opaque.
     */
    private float alpha = 0;
    /**
     * Source of all metrics and colours; it is used without a null check, so it must be set before
     * children are drawn.
     */
    private WheelView wheelView;

    public MyLinearLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor turns on static child transformations and creates the camera; the two
     * constructors above do neither.
     */
    public MyLinearLayout(final Context context) {
        super(context);
        this.setStaticTransformationsEnabled(true);
        camera = new Camera();
    }

    public WheelView getWhellView() {
        return wheelView;
    }

    public void setWhellView(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    /**
     * Called for each child at draw time. It derives the child's position along the scroll axis,
     * copies a centred camera matrix into the transformation, then sets the child's TextView size
     * and colour from that position. Returning true makes the framework apply the transformation.
     */
    @Override
    protected boolean getChildStaticTransformation(final View child, final Transformation transformation) {

        int visibleItems = wheelView.getVisibleItems();
        int itemCount = wheelView.getViewAdapter().getItemsCount();
        int itemHeight = wheelView.getItemHeight();
        wheelView.getTextSize();
        float normalTxtSize = wheelView.getItemTextSize();
        float selectedTxtSize = wheelView.getLabelTextSize();
        int count = getChildCount();
        int uOffset = wheelView.getUOffset();
        // Once scrolling has stopped, any leftover UOffset is cleared both locally and in the
        // wheel. Positions are then computed unshifted, and the blend bands fall through to their
        // uOffset == 0 case.
        if(wheelView.getScrollingOffset() == 0 && uOffset!=0) {
            uOffset = 0;
            wheelView.setUOffset(0);
        }

        if(wheelView.getIsVertical()) {
            // Half the wheel height; it is the reference point for the distance terms below.
            int center = this.wheelView.getHeight() / 2;

            // The loop only finds the view matching child; all the work below runs for that one
            // view.
            for(int i = 0; i < count; i++) {
                View v = getChildAt(i);
                if(v == child) {
                    int cur = wheelView.getCurrentItem();
                    int top = 0;
                    // top is the child's centre (getTop plus half its height) shifted by uOffset,
                    // with one child height subtracted when uOffset is positive. When the wheel
                    // has fewer items than slots, or is not cyclic and the current item is above
                    // the middle slot, the empty slots above it are added. For example, with 3
                    // visible items, item height 100 and current item 0, bottom = (1 - 0) * 100 =
                    // 100.
                    if(itemCount < visibleItems) {
                        int bottom = 0;
                        if(cur < visibleItems / 2) {
                            bottom = (visibleItems / 2 - cur) * itemHeight;
                        } else {
                            bottom = 0;
                        }
                        if(uOffset > 0) {
                            top = (bottom + v.getTop() + (v.getBottom() - v.getTop() >> 1) + uOffset - v.getHeight());
                        } else {
                            top = (bottom + v.getTop() + (v.getBottom() - v.getTop() >> 1) + uOffset);
                        }
                    } else if(cur < visibleItems / 2 && !wheelView.isCyclic()) {
                        int bottom = (visibleItems / 2 - cur) * itemHeight;
                        if(uOffset > 0) {
                            top = (bottom + v.getTop() + (v.getBottom() - v.getTop() >> 1) + uOffset - v.getHeight());
                        } else {
                            top = (bottom + v.getTop() + (v.getBottom() - v.getTop() >> 1) + uOffset);
                        }
                    } else if(uOffset > 0) {
                        top = (v.getTop() + (v.getBottom() - v.getTop() >> 1) + uOffset - v.getHeight());
                    } else {
                        top = (v.getTop() + (v.getBottom() - v.getTop() >> 1) + uOffset);
                    }
                    transformation.clear();
                    transformation.setTransformationType(Transformation.TYPE_MATRIX);

                    float ratio = (5.0f + 4 * Math.abs(top - center) / (float)center) * 0.2f * (Math.abs(top - center) / (float)center) * itemHeight;

                    float fx = itemHeight / 2f;
                    int deltaY;
                    deltaY = (int)(ratio * ((top - center) / (float)center));

                    double rate = 0.3;//修改alpha的系数
                    alpha = (float)(1 - rate * (Math.abs(top - center) / (float)center));
                    // Nothing changes the camera between save and restore, so its current matrix
                    // is copied as is. The pre and post translations make that matrix act about
                    // the child's centre rather than its corner.
                    matrix = transformation.getMatrix();
                    camera.save();

                    camera.getMatrix(matrix);
                    matrix.preTranslate(-v.getWidth() / 2, -v.getHeight() / 2);
                    matrix.postTranslate(v.getWidth() / 2, v.getHeight() / 2);
                    camera.restore();


                    TextView textView = (TextView)v.findViewById(R.id.text);
                    alpha = 1.0f;
                    textView.setAlpha(alpha);
                    // start is a dead zone, one tenth of the child height, on either side of each
                    // boundary.
                    int start = v.getHeight()/10;
                    // With 3 visible items, item height 100 and child height 100, the boundaries
                    // are topfirst = (0 + 1) * 100 / 2 = 50, topCenter = 150 and bottomfirst = (1
                    // + 1 + 1 + 2) * 100 / 2 = 250, with start = 10.
                    int topfirst = (visibleItems / 2  -1 + visibleItems / 2) * itemHeight / 2;//第一个分界线
                    int topCenter = itemHeight * visibleItems / 2;//中线
                    int bottomfirst = (visibleItems / 2 + 1 + visibleItems / 2 + 2) * itemHeight / 2;//到底部的第一个分界线
                    int selectedTxtColor = wheelView.getCenterTextColot();
                    int normalTxtColor = wheelView.getNormalTextColor();
                    ArgbEvaluator evaluator = new ArgbEvaluator();
                    //根据位置在分界线之间渐变字体大小和颜色
                    if((top >= 0 && top <= topfirst + start  ) || (top >= bottomfirst - start && top <= v.getHeight() * visibleItems)) {
                        textView.setTextSize(normalTxtSize);
                    } else if(top >= topCenter - start && top <= topCenter + start) {
                        textView.setTextSize(selectedTxtSize);
                        normalTxtColor = selectedTxtColor;
                    } else if(top > topCenter + start && top < bottomfirst - start) {
                        // Below the middle band the divisor is bottomfirst - topCenter - 2 *
                        // start, which is 80 in the example. A positive UOffset measures from the
                        // middle band's edge, f = |top - 160| / 80, and goes from selected to
                        // normal. A negative UOffset measures from the lower band's edge, |top -
                        // 240| / 80, and goes from normal to selected. At top 200 both give f =
                        // 0.5, halfway between the two sizes.
                        if(wheelView.getUOffset() > 0) {
                            textView.setTextSize(selectedTxtSize - (float)Math.abs(top - topCenter - start) / (bottomfirst - topCenter - start * 2) * (selectedTxtSize - normalTxtSize));
                            normalTxtColor = (int)evaluator.evaluate((float)Math.abs(top - topCenter - start) / (bottomfirst - topCenter - start * 2), selectedTxtColor, normalTxtColor);
                        } else if(wheelView.getUOffset() < 0) {
                            textView.setTextSize((float)Math.abs(top - bottomfirst + start) / (bottomfirst - topCenter - start * 2) * (selectedTxtSize - normalTxtSize) + normalTxtSize);
                            normalTxtColor = (int)evaluator.evaluate((float)Math.abs(top - bottomfirst + start) / (bottomfirst - topCenter - start * 2), normalTxtColor, selectedTxtColor);
                        } else if(wheelView.getUOffset() == 0) {
                            textView.setTextSize(normalTxtSize);
                        } else {
                            normalTxtColor = 0;
                        }
                    } else if(top > topfirst + start && top < topCenter - start) {
                        // Above the middle band the blend is mirrored, with divisor topCenter -
                        // topfirst - 2 * start, 80 in the example. A positive UOffset grows from
                        // the normal size at the upper edge (60), and a negative UOffset shrinks
                        // from the selected size at the middle edge (140).
                        if(wheelView.getUOffset() > 0) {
                            textView.setTextSize((float)Math.abs(top - topfirst - start) / (topCenter - topfirst - start * 2) * (selectedTxtSize - normalTxtSize) + normalTxtSize);
                            normalTxtColor = (int)evaluator.evaluate((float)Math.abs(top - topfirst - start) / (topCenter - topfirst - start * 2), normalTxtColor, selectedTxtColor);
                        } else if(wheelView.getUOffset() < 0) {
                            textView.setTextSize(selectedTxtSize - (float)Math.abs(top - topCenter + start) / (topCenter - topfirst - start * 2) * (selectedTxtSize - normalTxtSize));
                            normalTxtColor = (int)evaluator.evaluate((float)Math.abs(top - topCenter + start) / (topCenter - topfirst - start * 2), selectedTxtColor, normalTxtColor);
                        } else if(wheelView.getUOffset() == 0) {
                            textView.setTextSize(normalTxtSize);
                        } else {
                            normalTxtColor = 0;
                        }
                    } else {
                        normalTxtColor = 0;
                    }
                    // The colour is applied after the size. It stays at the normal colour when no
                    // branch above reassigned it.
                    textView.setTextColor(normalTxtColor);
                }
            }
        } else {
            // In the horizontal branch, center holds the item width and center2 half the wheel
            // width. startTop is the margin left on each side when the visible items don't fill
            // the wheel: width 400, item width 100 and 3 visible give (400 - 300) / 2 = 50, which
            // is added to every position.
            int center = this.wheelView.getItemWidth();

            child.getWidth();
            int center2 = this.wheelView.getWidth() / 2;
            int startTop = (this.wheelView.getWidth() - center * visibleItems) / 2;
            for(int i = 0; i < count; i++) {
                View v = getChildAt(i);
                if(v == child) {
                    int cur = wheelView.getCurrentItem();
                    int top = 0;
                    // With fewer items than slots, the position comes from index distance rather
                    // than layout. For example, cur 1, i 0, width 100, center2 200 and startTop 50
                    // give (1 - 0) * 100 + 200 + 50 = 350.
                    if(itemCount < visibleItems) {
                        top = (cur - i) * center + center2 + startTop;
                    } else if(cur < visibleItems / 2 && !wheelView.isCyclic()) {
                        int bottom = (visibleItems / 2 - cur) * center;
                        if(uOffset > 0) {
                            top = (bottom + v.getLeft() + (v.getRight() - v.getLeft() >> 1) + uOffset - v.getWidth()) + startTop;
                        } else {
                            top = (bottom + v.getLeft() + (v.getRight() - v.getLeft() >> 1) + uOffset) + startTop;
                        }
                    } else if(uOffset > 0) {
                        top = (v.getLeft() + (v.getRight() - v.getLeft() >> 1) + uOffset - v.getWidth()) + startTop;
                    } else {
                        top = (v.getLeft() + (v.getRight() - v.getLeft() >> 1) + uOffset) + startTop;
                    }
                    transformation.clear();
                    transformation.setTransformationType(Transformation.TYPE_MATRIX);

                    float ratio = (5.0f + 4 * Math.abs(top - center2) / (float)center2) * 0.2f * (Math.abs(top - center2) / (float)center2) * center;

                    int deltaY;
                    deltaY = (int)(ratio * ((top - center2) / (float)center2));

                    double rate = 0.2;//修改alpha的系数
                    alpha = (float)(1 - rate * (Math.abs(top - center2) / (float)center2));
                    matrix = transformation.getMatrix();
                    camera.save();

                    camera.getMatrix(matrix);
                    matrix.preTranslate(-v.getWidth() / 2, -v.getHeight() / 2);
                    matrix.postTranslate(v.getWidth() / 2, v.getHeight() / 2);
                    camera.restore();


                    TextView textView = (TextView)v.findViewById(R.id.text);
                    alpha = 1.0f;
                    textView.setAlpha(alpha);
                    // Here start is a tenth of the child width, topfirst and bottomfirst use the
                    // item width, and topCenter uses the child width times visibleItems / 2.
                    int start = v.getWidth()/10;
                    int topfirst = (visibleItems / 2  -1 + visibleItems / 2) * center / 2;//第一个分界线
                    int topCenter = v.getWidth() * visibleItems / 2;//中线
                    int bottomfirst = (visibleItems / 2 + 1 + visibleItems / 2 + 2) * center / 2;//到底部的第一个分界线
                    int selectedTxtColor = wheelView.getCenterTextColot();
                    int normalTxtColor = wheelView.getNormalTextColor();
                    ArgbEvaluator evaluator = new ArgbEvaluator();
                    //根据位置在分界线之间渐变字体大小和颜色
                    if((top >= 0 && top <= topfirst + start  ) || (top >= bottomfirst - start && top <= v.getWidth() * visibleItems)) {
                        textView.setTextSize(normalTxtSize);
                    } else if(top >= topCenter - start && top <= topCenter + start) {
                        textView.setTextSize(selectedTxtSize);
                        normalTxtColor = selectedTxtColor;
                    } else if(top > topCenter + start && top < bottomfirst - start) {
                        if(wheelView.getUOffset() > 0) {
                            textView.setTextSize(selectedTxtSize - (float)Math.abs(top - topCenter - start) / (bottomfirst - topCenter - start * 2) * (selectedTxtSize - normalTxtSize));
                            normalTxtColor = (int)evaluator.evaluate((float)Math.abs(top - topCenter - start) / (bottomfirst - topCenter - start * 2), selectedTxtColor, normalTxtColor);
                        } else if(wheelView.getUOffset() < 0) {
                            textView.setTextSize((float)Math.abs(top - bottomfirst + start) / (bottomfirst - topCenter - start * 2) * (selectedTxtSize - normalTxtSize) + normalTxtSize);
                            normalTxtColor = (int)evaluator.evaluate((float)Math.abs(top - bottomfirst + start) / (bottomfirst - topCenter - start * 2), normalTxtColor, selectedTxtColor);
                        } else if(wheelView.getUOffset() == 0) {
                            textView.setTextSize(normalTxtSize);
                        } else {
                            normalTxtColor = 0;
                        }
                    } else if(top > topfirst + start && top < topCenter - start) {
                        if(wheelView.getUOffset() > 0) {
                            textView.setTextSize((float)Math.abs(top - topfirst - start) / (topCenter - topfirst - start * 2) * (selectedTxtSize - normalTxtSize) + normalTxtSize);
                            normalTxtColor = (int)evaluator.evaluate((float)Math.abs(top - topfirst - start) / (topCenter - topfirst - start * 2), normalTxtColor, selectedTxtColor);
                        } else if(wheelView.getUOffset() < 0) {
                            textView.setTextSize(selectedTxtSize - (float)Math.abs(top - topCenter + start) / (topCenter - topfirst - start * 2) * (selectedTxtSize - normalTxtSize));
                            normalTxtColor = (int)evaluator.evaluate((float)Math.abs(top - topCenter + start) / (topCenter - topfirst - start * 2), selectedTxtColor, normalTxtColor);
                        } else if(wheelView.getUOffset() == 0) {
                            textView.setTextSize(normalTxtSize);
                        } else {
                            normalTxtColor = 0;
                        }
                    } else {
                        normalTxtColor = 0;
                    }
                    textView.setTextColor(normalTxtColor);
                }
            }
        }
        // Returned for every child, so the framework always applies the matrix set above.
        return true;
    }
}
