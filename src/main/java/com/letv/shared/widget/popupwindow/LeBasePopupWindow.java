/*
 * A PopupWindow that measures its own content, positions itself against an anchor view, and moves
 * above the anchor when there is not enough room below. show() drives everything: measureContent
 * fills in the size including background padding, then computeOffset (and, on first show,
 * layoutAboveAnchor) derive the offset, and the window is either updated in place or shown at
 * absolute screen coordinates under the anchor. Hidden PopupWindow members are reached through a
 * shared reflector and do nothing when they cannot be found. An anchor must be set before show()
 * or a back-key press while showing, because both dereference it. Scratch arrays,
 * backgroundPadding and verticalOffset are shared state rewritten on every measure and show pass.
 */
package com.letv.shared.widget.popupwindow;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LeBasePopupWindow extends PopupWindow {
    /**
     * These are -2 and -1, the same values as ViewGroup.LayoutParams.WRAP_CONTENT and
     * MATCH_PARENT, which is why show() compares against both interchangeably.
     */
    public static final int WRAP_CONTENT = 0xFFFFFFFE;
    public static final int MATCH_PARENT = 0xFFFFFFFF;

    public static final int NONE = 0;
    public static final int ALIGN_START = 1;
    public static final int ALIGN_END = 2;

    /**
     * Either one of the two sizing constants or a size in pixels; show() and measureContentSize
     * branch on which one it is.
     */
    protected int popupHeight = WRAP_CONTENT;
    protected int popupWidth = WRAP_CONTENT;
    /**
     * computeOffset reads only the horizontal bits (mask 0x7) and the vertical bits (mask 0x70) of
     * this value.
     */
    private int popupGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    /**
     * When true, outside touches are not handled and the height comes from the maximum available
     * height instead of from measuring.
     */
    protected boolean alwaysVisible = false;
    View anchorView;
    private int horizontalOffset;
    /**
     * Until setVerticalOffset is called, measureContentSize overwrites this with minus the
     * background's top padding.
     */
    protected int verticalOffset;
    protected boolean verticalOffsetSet;
    private boolean forceIgnoreOutsideTouch = false;
    private ModifiedPositionListener modifiedPositionListener;

    /**
     * Bound to the looper of the thread that constructs the popup; postShow runs show() there.
     */
    private Handler handler = new Handler();
    private Rect tempRect = new Rect();
    /**
     * show() needs an attached anchor, because it dereferences the anchor and uses its window for
     * showAtLocation, so a deferred show that arrives before attach or after detach is dropped.
     */
    Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            View anchor = getAnchorView();
            if (anchor != null && anchor.getWindowToken() != null) {
                show();
            }
        }
    };
    private boolean allowScrollAnchorParent = false;
    private boolean measureInAnchorParent = false;
    private boolean windowFadingDark = false;
    private View measureInView;
    protected ViewGroup contentGroup;
    /**
     * Scratch arrays reused on each pass; screenLocation is filled by several methods, so every
     * reader re-queries it first.
     */
    private int[] anchorLocationInWindow = new int[2];
    private int[] screenLocation = new int[2];
    protected Rect backgroundPadding = new Rect();
    protected Context context;
    /**
     * Looked up lazily on the first setClipToScreenEnabledExt call and then reused.
     */
    Method clipToScreenMethod;

    /**
     * Built once when the class loads and shared by every instance.
     */
    static final PopupWindowReflector reflector;

    static {
        reflector = new PopupWindowReflector();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Each hidden member is looked up in its own try block, so a missing one leaves only that
     * field null; the wrappers below check for null before invoking.
     */
    private static class PopupWindowReflector {
        private Field aboveAnchorBackgroundField;
        private Field belowAnchorBackgroundField;
        private Method getMaxAvailableHeightMethod;
        private Method pointInViewMethod;
        private Method setAllowScrollingAnchorParentMethod;

        PopupWindowReflector() {
            try {
                setAllowScrollingAnchorParentMethod = PopupWindow.class.getDeclaredMethod("setAllowScrollingAnchorParent",
                        new Class[]{Boolean.TYPE});
                setAllowScrollingAnchorParentMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                getMaxAvailableHeightMethod = PopupWindow.class.getDeclaredMethod("getMaxAvailableHeight", new
                        Class[]{View.class, Integer.TYPE, Boolean.TYPE});
                getMaxAvailableHeightMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            try {
                pointInViewMethod = View.class.getDeclaredMethod("pointInView", new Class[]{Float.TYPE, Float.TYPE,
                        Float.TYPE});
                pointInViewMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            try {
                aboveAnchorBackgroundField = PopupWindow.class.getDeclaredField("mAboveAnchorBackgroundDrawable");
                aboveAnchorBackgroundField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

            try {
                belowAnchorBackgroundField = PopupWindow.class.getDeclaredField("mBelowAnchorBackgroundDrawable");
                belowAnchorBackgroundField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }

        /**
         * Does nothing when the method was not found; invocation errors are printed and swallowed.
         */
        void setAllowScrollingAnchorParent2(PopupWindow w, boolean value) {
            if (setAllowScrollingAnchorParentMethod != null) {
                try {
                    setAllowScrollingAnchorParentMethod.invoke(w, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns -1 when the hidden method is missing or the call fails; measureContentSize adds
         * the result to the padding without checking.
         */
        int getMaxAvailableHeight(PopupWindow w, View anchor, int yOffset, boolean ignoreBottomDecorations) {
            if (getMaxAvailableHeightMethod != null) {
                try {
                    return ((Integer) getMaxAvailableHeightMethod.invoke(w, anchor, yOffset, ignoreBottomDecorations))
                            .intValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return -1;
        }
    }

    /**
     * Receives the same array that computeOffset returns, so changes made in the callback move the
     * popup.
     */
    public interface ModifiedPositionListener {
        void onModifiedPosition(int[] offset);
    }

    public LeBasePopupWindow(Context context) {
        this(context, null, android.R.attr.popupWindowStyle, 0);
    }

    public LeBasePopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.popupWindowStyle, 0);
    }

    public LeBasePopupWindow(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * Popups are focusable by default, and the hidden anchor-parent scrolling is switched off
     * through the reflector.
     */
    public LeBasePopupWindow(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.context = context;
        setFocusable(true);
        setAllowScrollAnchorParent(false);
    }

    /**
     * Lookup or invocation failures are printed and otherwise ignored, leaving the clip setting
     * unchanged.
     */
    public void setClipToScreenEnabledExt(boolean enabled) {
        try {
            if (clipToScreenMethod == null) {
                clipToScreenMethod = PopupWindow.class.getDeclaredMethod("setClipToScreenEnabled", new Class[]{Boolean.TYPE});
            }
            clipToScreenMethod.invoke(this, enabled);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    public void setForceIgnoreOutsideTouch(boolean force) {
        forceIgnoreOutsideTouch = force;
    }

    public boolean isAlwaysVisible() {
        return alwaysVisible;
    }

    public void setAlwaysVisible(boolean alwaysVisible) {
        this.alwaysVisible = alwaysVisible;
    }

    public View getAnchorView() {
        return anchorView;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public int getHorizontalOffset() {
        return horizontalOffset;
    }

    public void setHorizontalOffset(int horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
    }

    /**
     * Reports 0 until setVerticalOffset has been called, even when verticalOffset already holds
     * the padding-derived value.
     */
    public int getVerticalOffset() {
        return verticalOffsetSet ? verticalOffset : 0;
    }

    public void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
        verticalOffsetSet = true;
    }

    public void setPopupGravity(int popupGravity) {
        this.popupGravity = popupGravity;
    }

    public void setModifiedPositionListener(ModifiedPositionListener l) {
        modifiedPositionListener = l;
    }

    public int getPopupWidth() {
        return popupWidth;
    }

    public void setPopupWidth(int width) {
        popupWidth = width;
    }

    public int getPopupHeight() {
        return popupHeight;
    }

    public void setPopupHeight(int height) {
        popupHeight = height;
    }

    public void setContainView(View view) {
        setContentView(view);
    }

    public View getContainView() {
        return getContentView();
    }

    @Override
    public View getContentView() {
        return super.getContentView();
    }

    @Override
    public void setContentView(View contentView) {
        // A content view that is not a ViewGroup leaves contentGroup at its previous value.
        super.setContentView(contentView);
        if (contentView instanceof ViewGroup) {
            contentGroup = (ViewGroup) contentView;
        }
    }

    /**
     * Adds the background's horizontal padding so the content gets the requested width, e.g. 200
     * with 16 px of padding on each side gives a popup width of 232. This also refreshes
     * backgroundPadding.
     */
    public void setContentWidth(int contentWidth) {
        int width = contentWidth;
        Drawable background = getBackground();
        if (background != null) {
            background.getPadding(backgroundPadding);
            width += backgroundPadding.left + backgroundPadding.right;
        }
        setPopupWidth(width);
    }

    /**
     * Defers show() to the next handler pass, so a call made before the anchor is attached can
     * still succeed.
     */
    public void postShow() {
        handler.post(showRunnable);
    }

    public static void setWindowLayoutType(PopupWindow popupWindow, int layoutType) {
        popupWindow.setWindowLayoutType(layoutType);
    }

    public void setMeasureInView(View view) {
        measureInView = view;
    }

    public View getMeasureInView() {
        return measureInView;
    }

    /**
     * The flag also decides whether computeOffset and layoutAboveAnchor ask the anchor's ancestors
     * to scroll.
     */
    public void setAllowScrollAnchorParent(boolean allow) {
        allowScrollAnchorParent = allow;
        setAllowScrollingAnchorParent(this, allowScrollAnchorParent);
    }

    public boolean isAlloowScrollAnchorParent() {
        return allowScrollAnchorParent;
    }

    public void setMeasureInAnchorParent(boolean measure) {
        measureInAnchorParent = measure;
    }

    public boolean isMeasureInAnchorParent() {
        return measureInAnchorParent;
    }

    public void setWindowFadingDark(boolean fadingDark) {
        windowFadingDark = fadingDark;
    }

    public boolean isWindowFaddingDark() {
        return windowFadingDark;
    }

    public static void setAllowScrollingAnchorParent(PopupWindow w, boolean value) {
        reflector.setAllowScrollingAnchorParent2(w, value);
    }


    public void show() {
        // The measured size is used whenever a dimension is WRAP_CONTENT, and as the MATCH_PARENT
        // height when the input method is not needed.
        Point contentSize = measureContent();
        int height = contentSize.y;
        int width = contentSize.x;
        boolean onTop = isInputMethodNotNeeded();
        // Already visible: recompute the size and offset, then move and resize the existing window
        // in place.
        if (isShowing()) {
            int newPopupWidth = width;
            int newPopupHeight = height;
            if (popupWidth == MATCH_PARENT)
                newPopupWidth = MATCH_PARENT;
            else if (popupWidth != ViewGroup.LayoutParams.WRAP_CONTENT) {
                newPopupWidth = popupWidth;
            }
            // With no input method, the window keeps the measured height (max available height
            // plus padding) in layout mode 0; otherwise it stretches with layout mode -1. The
            // width mode is -1 only for a MATCH_PARENT width.
            if (popupHeight == MATCH_PARENT) {
                newPopupHeight = onTop ? height : MATCH_PARENT;
                if (onTop)
                    setWindowLayoutMode(popupWidth == -1 ? -1 : 0, 0);
                else
                    setWindowLayoutMode(popupWidth == -1 ? -1 : 0, -1);
            } else if (popupHeight != ViewGroup.LayoutParams
                    .WRAP_CONTENT) {
                newPopupHeight = popupHeight;
            }

            // Outside touches are ignored when either forced or alwaysVisible.
            setOutsideTouchable(!(forceIgnoreOutsideTouch || alwaysVisible));
            int[] offset = computeOffset(getAnchorView(), popupGravity);
            update(getAnchorView(), offset[0], offset[1], newPopupWidth, newPopupHeight);
        } else {
            // Fixed and wrapped dimensions are set explicitly with layout mode 0; a MATCH_PARENT
            // dimension is left to layout mode -1.
            int widthSpec = MATCH_PARENT;
            int heightSpec = MATCH_PARENT;
            if (popupWidth == MATCH_PARENT)
                widthSpec = MATCH_PARENT;
            else if (popupWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                setWidth(width);
                widthSpec = 0;
            } else {
                setWidth(popupWidth);
                widthSpec = 0;
            }
            if (popupHeight == MATCH_PARENT) {
                heightSpec = MATCH_PARENT;
            } else if (popupHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                setHeight(height);
                heightSpec = 0;
            } else {
                setHeight(popupHeight);
                heightSpec = 0;
            }
            setWindowLayoutMode(widthSpec, heightSpec);
            // This must come after setWidth and setHeight, because computeOffset reads getWidth()
            // and getHeight().
            int[] offset = computeOffset(getAnchorView(), popupGravity);
            setOutsideTouchable(!(forceIgnoreOutsideTouch || alwaysVisible));
            // Run for its side effects only: it may scroll the anchor's parent and calls
            // onAnchorPositionChanged.
            layoutAboveAnchor(getAnchorView(), offset[0], offset[1], popupGravity);
            View anchorView = getAnchorView();
            // Re-read because layoutAboveAnchor may have scrolled the anchor.
            anchorView.getLocationOnScreen(screenLocation);
            // Example: anchor at screen position (100, 300) with height 48 and offset (-20, 0)
            // puts the popup's top-left corner at (80, 348), directly below the anchor.
            onPopupPositioned(anchorView, screenLocation[0] + offset[0], screenLocation[1] + anchorView.getHeight() +
                    offset[1], getWidth());
            // Gravity 0 makes x and y the screen position of the popup's top-left corner.
            showAtLocation(getAnchorView(), 0, screenLocation[0] + offset[0], screenLocation[1] + anchorView.getHeight
                    () + offset[1]);
        }
    }

    /**
     * Hook for subclasses, given the final screen position and width just before the window is
     * shown; it does nothing by default.
     */
    protected void onPopupPositioned(View anchorView, int x, int y, int width) {
    }

    /**
     * Decides whether the popup fits below the anchor, both inside the visible frame's bottom and
     * within the root view's width. If it does not, the method optionally scrolls the anchor into
     * view, re-reads its position, and reports true when there is more space above than below.
     * Example: frame 0..1000 with the anchor at y 800, height 100 and yOffset 0 gives 100 below
     * against 800 above, so it returns true.
     */
    private boolean layoutAboveAnchor(View anchorView, int xOffset, int yOffset, int gravity) {
        boolean changedGravity = false;
        int anchorHeight = anchorView.getHeight();
        anchorView.getLocationInWindow(anchorLocationInWindow);
        int ll = anchorLocationInWindow[0] + xOffset;
        int absoluteGravity = Gravity.getAbsoluteGravity(gravity, anchorView.getLayoutDirection());
        // A horizontal value of 5 is Gravity.RIGHT; the left edge shifts so the popup's right edge
        // lines up with the anchor's right edge.
        if ((absoluteGravity & 0x7) == 5) {
            ll -= popupWidth - anchorView.getWidth();
        }

        anchorView.getLocationOnScreen(screenLocation);
        Rect rect = new Rect();
        anchorView.getWindowVisibleDisplayFrame(rect);
        // This is the screen y of the popup's top edge when it is placed below the anchor.
        int spaceToBottom = (screenLocation[1] + anchorHeight) + yOffset;
        View viewRoot = anchorView.getRootView();
        int offscreenXPixels = (ll + popupWidth) - viewRoot.getWidth();
        if (spaceToBottom + popupHeight <= rect.bottom && offscreenXPixels <= 0) {
            changedGravity = false;
        } else {
            if (isAlloowScrollAnchorParent()) {
                int parentScrollX = anchorView.getScrollX();
                int parentScrollY = anchorView.getScrollY();
                // The rectangle covers the anchor plus the popup area below it; true asks for an
                // immediate scroll.
                anchorView.requestRectangleOnScreen(new Rect(parentScrollX, parentScrollY, popupWidth +
                        parentScrollX + xOffset, popupHeight + parentScrollY + anchorView.getHeight() + yOffset),
                        true);
            }

            anchorView.getLocationOnScreen(screenLocation);
            int spaceBelow = rect.bottom - (screenLocation[1] + anchorView.getHeight()) - yOffset;
            int spaceAbove = screenLocation[1] - yOffset - rect.top;
            changedGravity = spaceBelow < spaceAbove;
            onAnchorPositionChanged(changedGravity);
        }
        return changedGravity;
    }

    /**
     * Horizontal offset: centering gives -(popupWidth - anchorWidth)/2, so a popup of 300 on an
     * anchor of 100 gives -100; right gravity aligns the right edges. TOP gravity (48) starts
     * above the anchor. The display-frame check can then flip the vertical placement, and the user
     * offsets are added last.
     */
    private int[] computeOffset(View anchorView, int gravity) {
        boolean positionChanged = false;
        int[] offset = new int[2];
        int anchorWidth = anchorView.getWidth();
        int anchorHeight = anchorView.getHeight();
        if ((gravity & 0x7) == 1) {
            offset[0] = -(getWidth() - anchorWidth) / 2;
        } else if ((gravity & 0x7) == 5) {
            offset[0] = anchorWidth - getWidth();
        } else {
            offset[0] = 0;
        }

        if ((gravity & 0x70) == 48) {
            // Example: anchor height 48, popup height 200 and anchor offset 0 give -248, lifting
            // the popup from the anchor's bottom until its bottom touches the anchor's top.
            offset[1] = -(anchorHeight + getHeight() - getAnchorOffset());
            positionChanged = true;
        } else {
            offset[1] = 0;
        }

        int[] coord = new int[2];
        View me = anchorView;
        Rect displayFrame = new Rect();
        me.getLocationOnScreen(coord);
        me.getWindowVisibleDisplayFrame(displayFrame);
        // The measure view's visible rect replaces the window frame; it is in window coordinates,
        // so it is shifted by the gap between the view's screen and window locations.
        if (measureInView != null && me != null) {
            measureInView.getGlobalVisibleRect(displayFrame);
            int[] measureOnScreen = new int[2];
            int[] measureInWindow = new int[2];
            measureInView.getLocationOnScreen(measureOnScreen);
            measureInView.getLocationInWindow(measureInWindow);
            displayFrame.offset(measureOnScreen[0] - measureInWindow[0], measureOnScreen[1] - measureInWindow[1]);
            if (allowScrollAnchorParent) {
                int parentScrollX = me.getScrollX();
                int parentScrollY = me.getScrollY();
                me.requestRectangleOnScreen(new Rect(parentScrollX, parentScrollY, getWidth() + parentScrollX,
                        getHeight() + parentScrollY + anchorHeight), true);
            }
        }

        // The room-above test wins: if going above would cross the frame top, the popup stays
        // below even when below also overflows. Example: anchor y 100, popup height 300, offset 0
        // and frame top 50 give -200 < 50, so it goes below.
        if (coord[1] - getHeight() + verticalOffset < displayFrame.top) {
            offset[1] = 0;
            positionChanged = false;
        } else if (coord[1] + anchorHeight + getHeight() + verticalOffset > displayFrame.bottom) {
            offset[1] = -(anchorHeight + getHeight() - getAnchorOffset());
            positionChanged = true;
        }

        // Added after the flip decision, so these offsets never change which side is chosen.
        offset[0] += horizontalOffset;
        offset[1] += verticalOffset;
        // Passes true exactly when the final placement is above the anchor.
        onAnchorPositionChanged(positionChanged);
        if (modifiedPositionListener != null) {
            modifiedPositionListener.onModifiedPosition(offset);
        }

        return offset;
    }

    protected void onAnchorPositionChanged(boolean changed) {
    }

    /**
     * Added back into the above-anchor offset; the default of 0 makes the popup's bottom meet the
     * anchor's top.
     */
    protected int getAnchorOffset() {
        return 0;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public boolean isInputMethodNotNeeded() {
        return getInputMethodMode() == INPUT_METHOD_NOT_NEEDED;
    }

    /**
     * Back key only: ACTION_DOWN starts tracking through the anchor's dispatcher state and is
     * consumed; a tracked, uncancelled ACTION_UP dismisses. Every other event returns false. This
     * needs a non-null anchor while showing.
     */
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean onTop = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            View anchor = anchorView;
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                KeyEvent.DispatcherState state = anchor.getKeyDispatcherState();
                if (state != null) {
                    state.startTracking(event, this);
                }
                return onTop;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                KeyEvent.DispatcherState state = anchor.getKeyDispatcherState();
                if (state != null) {
                    state.handleUpEvent(event);
                }

                if (event.isTracking() && !event.isCanceled()) {
                    dismiss();
                    return onTop;
                }
            }
        }

        return false;
    }

    protected Point measureContent() {
        Point size = new Point();
        // With no content the size stays 0x0; otherwise the content must be a ViewGroup because of
        // the cast.
        if (super.getContentView() != null) {
            measureContentSize((ViewGroup) super.getContentView(), size, popupWidth, popupHeight);
        }
        return size;
    }

    /**
     * Fills size with the popup window's size: the content's measured size plus the background
     * padding.
     */
    private void measureContentSize(ViewGroup contentView, Point size, int tempPopupWidth, int
            tempPopupHeight) {
        int backgroundWidth = 0;
        int backgroundHeight = 0;
        Drawable background = getBackground();
        if (background != null) {
            background.getPadding(backgroundPadding);
            backgroundWidth = backgroundPadding.left + backgroundPadding.right;
            backgroundHeight = backgroundPadding.top + backgroundPadding.bottom;
            // Example: a top padding of 12 makes verticalOffset -12, lifting the popup by that
            // padding.
            if (!verticalOffsetSet) {
                verticalOffset = -backgroundPadding.top;
            }
        } else {
            backgroundPadding.setEmpty();
        }
        boolean onTop = getInputMethodMode() == INPUT_METHOD_NOT_NEEDED;
        // This must follow the verticalOffset update above, since the available height depends on
        // it.
        int maxHeight = reflector.getMaxAvailableHeight(this, getAnchorView(), verticalOffset, onTop);
        View container = contentView;
        // The content is not measured here, so size.x stays 0 and only the height is derived.
        if (alwaysVisible || popupHeight == MATCH_PARENT) {
            size.y = backgroundHeight + maxHeight;
        } else {
            ViewGroup.LayoutParams params = container.getLayoutParams();
            // Content with no layout params is treated as wrapping in both directions.
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            int childWidthSpec;
            int childHeightSpec;
            // For the two sizing constants the spec size comes from the layout params; a fixed
            // popup width is measured exactly.
            switch (tempPopupWidth) {
                case WRAP_CONTENT:
                    childWidthSpec = View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.AT_MOST);
                    break;
                case MATCH_PARENT:
                    childWidthSpec = View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY);
                    break;
                default:
                    childWidthSpec = View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.EXACTLY);
                    break;
            }

            switch (tempPopupHeight) {
                case WRAP_CONTENT:
                    childHeightSpec = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.AT_MOST);
                    break;
                case MATCH_PARENT:
                    childHeightSpec = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
                    break;
                default:
                    childHeightSpec = View.MeasureSpec.makeMeasureSpec(popupHeight, View.MeasureSpec.EXACTLY);
                    break;
            }

            container.measure(childWidthSpec, childHeightSpec);
            // Example: content measuring 200x120 inside padding of 16 on each side and 12 on top
            // and bottom gives 232x144.
            size.x = backgroundWidth + container.getMeasuredWidth();
            size.y = backgroundHeight + container.getMeasuredHeight();
        }
    }
}
