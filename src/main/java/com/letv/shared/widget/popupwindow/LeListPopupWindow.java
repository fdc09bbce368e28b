/*
 * Shows an adapter's items in a drop-down list inside a popup built on LeBasePopupWindow,
 * optionally with a prompt, header and footer around the list and an arrow background aimed at the
 * anchor. When no content view is set, measureContent builds one; dismiss and the header and
 * footer setters clear it so that the next show rebuilds it. show first computes the content
 * width, and measureContent then sizes the list through hidden framework methods reached by
 * reflection. A data observer re-shows or dismisses the popup when the adapter changes. A
 * handler-posted runnable re-shows it with input method mode set to not needed after a held press
 * or a touch scroll, when touch resizing is enabled.
 */
package com.letv.shared.widget.popupwindow;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SpinnerAdapter;

import com.letv.shared.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LeListPopupWindow extends LeBasePopupWindow {
    
    /**
     * Values for setPromptPosition; measureContent places the prompt only for these two values, so
     * promptPosition must be one of them.
     */
    public static final int POSITION_PROMPT_ABOVE = 0;
    
    public static final int POSITION_PROMPT_BELOW = 1;
    
    /**
     * One helper shared by every instance, so the reflective lookups run once when the class
     * loads.
     */
    private static final ReflectionHelper reflector2 = new ReflectionHelper();
    
    /**
     * Cached on first use by invokeMaxAvailableHeight, so later measures skip the lookup.
     */
    private Method maxAvailableHeightMethod;
    
    /**
     * The selector, click listener and selected listener below are only stored here and reach the
     * list when measureContent builds the content view.
     */
    private Drawable listSelector;
    
    private DataSetObserver adapterObserver;
    
    private ListAdapter adapter;
    
    private AdapterView.OnItemClickListener itemClickListener;
    
    private AdapterView.OnItemSelectedListener itemSelectedListener;
    
    private View promptView;
    
    private int promptPosition = 0;
    
    private View headerView;
    
    private View footerView;
    
    private final ScrollStateListener scrollListener = new ScrollStateListener();
    
    /**
     * Reused buffer for the anchor's screen position in onPopupPositioned, so positioning
     * allocates no array for it.
     */
    private int[] locationOnScreen = new int[2];
    
    private boolean dropDownTouchResizeEnabled = false;
    
    private final OutsideTouchListener touchListener = new OutsideTouchListener();
    
    /**
     * With the default Integer.MAX_VALUE, the children limit in ShowPopupRunnable always passes
     * unless this is lowered.
     */
    int maxVisibleChildren = Integer.MAX_VALUE;
    
    /**
     * Posted on handler2 by the touch listener and run directly by the scroll listener. dismiss
     * removes any pending post.
     */
    private final ShowPopupRunnable showRunnable2 = new ShowPopupRunnable();
    
    /**
     * Points to normalDrawable or flippedDrawable, whichever is the background now, so that
     * onPopupPositioned moves the arrow on the one in use.
     */
    private Drawable currentDrawable;
    
    private Drawable normalDrawable;
    
    private Drawable flippedDrawable;
    
    private DropDownListView dropDownList;
    
    private boolean modal;
    
    /**
     * A no-argument Handler binds to the constructing thread's Looper, so the popup must be
     * created on a thread that has one, normally the UI thread.
     */
    private Handler handler2 = new Handler();
    
    public LeListPopupWindow(Context context) {
        this(context, null);
    }
    
    public LeListPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public LeListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }
    
    public LeListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The drawables must exist before setBackgroundForPosition picks one of them; the arrow
        // starts hidden.
        initPopupDrawable();
        setBackgroundForPosition(true);
        setArrowVisible(false);
        // modal still has its default false here, so the list is created with notModal true, and a
        // later setModal call does not reach it.
        this.dropDownList = new DropDownListView(context, !this.modal);
        this.dropDownList.setFocusable(true);
        this.dropDownList.setFocusableInTouchMode(true);
        // If the caller sets its own selected listener, measureContent installs it in place of
        // this one when it builds the content.
        this.dropDownList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // A real selection, such as one from keys, clears the list's inTouchMode flag.
                if (position == AdapterView.INVALID_POSITION)
                    return;
                if (LeListPopupWindow.this.dropDownList != null)
                    LeListPopupWindow.this.dropDownList.inTouchMode = false;
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        this.dropDownList.setOnScrollListener(this.scrollListener);
    }
    
    public void setListSelector(Drawable selector) {
        if (this.listSelector == selector)
            return;
        this.listSelector = selector;
    }
    
    /**
     * Focusability follows the modal flag, so a modal popup takes focus and key events when shown.
     */
    public void setModal(boolean modal) {
        this.modal = modal;
        setFocusable(modal);
    }
    
    public boolean isModal() {
        return this.modal;
    }
    
    public void setPromptPosition(int position) {
        this.promptPosition = position;
    }
    
    public ListView getListView() {
        return this.dropDownList;
    }
    
    /**
     * The observer is created once and reused. If it already exists, any previous adapter was
     * registered with it, so that adapter is unregistered before the swap. Passing null just
     * detaches the old adapter.
     */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapterObserver == null) {
            this.adapterObserver = new AdapterDataObserver();
        } else if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(this.adapterObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            adapter.registerDataSetObserver(this.adapterObserver);
        }
        if (this.dropDownList != null) {
            this.dropDownList.setAdapter(this.adapter);
        }
    }
    
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (this.itemClickListener == listener)
            return;
        this.itemClickListener = listener;
    }
    
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        if (this.itemSelectedListener == listener)
            return;
        this.itemSelectedListener = listener;
    }
    
    public void setPromptView(View view) {
        // A showing popup is dismissed first, which clears its content view, and then shown
        // again so the content is rebuilt with the new prompt.
        boolean wasShowing = isShowing();
        if (wasShowing)
            dismiss();
        this.promptView = view;
        if (wasShowing)
            show();
    }
    
    /**
     * The prompt is removed from its parent so a later rebuild can add it to a new layout.
     */
    private void detachPromptView() {
        removeFromParent(this.promptView);
    }
    
    /**
     * Each view is detached because a view can have only one parent, and adding it to a new
     * LinearLayout while it is still attached would throw. Clearing the content view makes the
     * next measureContent rebuild it.
     */
    private void clearContentView() {
        detachPromptView();
        removeFromParent(this.dropDownList);
        removeFromParent(this.headerView);
        removeFromParent(this.footerView);
        super.setContentView(null);
    }
    
    /**
     * Views that are null or have no ViewGroup parent are ignored.
     */
    private void removeFromParent(View view) {
        if (view != null) {
            ViewParent viewParent = view.getParent();
            if ((viewParent instanceof ViewGroup)) {
                ViewGroup parentGroup = (ViewGroup) viewParent;
                parentGroup.removeView(view);
            }
        }
    }
    
    /**
     * Clearing the content view forces a rebuild that includes the new header, whether or not the
     * popup was showing.
     */
    public void setHeaderView(View view) {
        boolean wasShowing = isShowing();
        if (wasShowing)
            dismiss();
        this.headerView = view;
        super.setContentView(null);
        if (wasShowing)
            show();
    }
    
    /**
     * Same as setHeaderView, but for the view placed below the list.
     */
    public void setFooterView(View view) {
        boolean wasShowing = isShowing();
        if (wasShowing)
            dismiss();
        this.footerView = view;
        super.setContentView(null);
        if (wasShowing)
            show();
    }
    
    /**
     * Returns the widest item among the first positions plus the background's left and right
     * padding, or 0 for a null adapter. One view is reused for consecutive items of the same view
     * type and dropped when the type changes. start is always 0, because end is at most 15.
     * Example: 40 items of widths up to 300 with padding 12 and 12 give 324.
     */
    int measureContentWidth(SpinnerAdapter spinnerAdapter, Drawable background) {
        int contentWidth;
        contentWidth = 0;
        if (spinnerAdapter == null) {
            return contentWidth;
        }
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // only the first 15 items are measured
        int end = Math.min(spinnerAdapter.getCount(), 15);
        int start = Math.max(0, end - 15);
        View itemView = null;
        int itemType = 0;
        for (int i = start; i < end; i++) {
            int positionType = spinnerAdapter.getItemViewType(i);
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }
            itemView = spinnerAdapter.getView(i, itemView, this.dropDownList);
            // Items without layout params get WRAP_CONTENT params so measure has params to read.
            if (itemView.getLayoutParams() == null) {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            contentWidth = Math.max(contentWidth, itemView.getMeasuredWidth());
        }
        if (background != null) {
            background.getPadding(this.backgroundPadding);
            contentWidth += this.backgroundPadding.left + this.backgroundPadding.right;
        }
        return contentWidth;
    }
    
    /**
     * Sets the content width from popupWidth. WRAP_CONTENT measures the items and header or
     * footer, capped at the screen width minus the background's side padding. MATCH_PARENT uses
     * the anchor's width minus its own padding. Any other value is a fixed width less background
     * padding. The anchor must be set, because its layout direction and padding are read
     * unconditionally.
     */
    void updateContentWidth() {
        int contentWidth;
        int contentWidth1;
        Drawable background = getBackground();
        View anchorView = getAnchorView();
        if (background != null) {
            background.getPadding(this.backgroundPadding);
            int offset;
            if (anchorView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                offset = this.backgroundPadding.right;
            } else {
                offset = -this.backgroundPadding.left;
            }
        } else {
            this.backgroundPadding.right = 0;
            this.backgroundPadding.left = 0;
        }
        int leftPadding = anchorView.getPaddingLeft();
        int rightPadding = anchorView.getPaddingRight();
        int anchorWidth = anchorView.getWidth();
        if (this.popupWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // The adapter must also implement SpinnerAdapter here, or this cast throws.
            contentWidth = measureContentWidth((SpinnerAdapter) this.adapter, getBackground());
            // Cap on the popup content width. Example: a 1080-pixel screen with 12 and 12 pixels
            // of padding allows at most 1056.
            contentWidth1 = this.context.getResources().getDisplayMetrics().widthPixels
                    - this.backgroundPadding.left - this.backgroundPadding.right;
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // A header or footer is measured only while it has no layout params. Once this branch
            // sets them, later calls skip its width.
            if (this.headerView != null && this.headerView.getLayoutParams() == null) {
                this.headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                this.headerView.measure(widthMeasureSpec, heightMeasureSpec);
                contentWidth = Math.max(contentWidth, this.headerView.getMeasuredWidth());
            }
            if (this.footerView != null && this.footerView.getLayoutParams() == null) {
                this.footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                this.footerView.measure(widthMeasureSpec, heightMeasureSpec);
                contentWidth = Math.max(contentWidth, this.footerView.getMeasuredWidth());
            }
            if (contentWidth > contentWidth1) {
                contentWidth = contentWidth1;
            }
            setContentWidth(contentWidth);
        } else if (this.popupWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
            // Example: an anchor 600 wide with 16 and 16 pixels of padding gives 568.
            contentWidth1 = anchorWidth - leftPadding - rightPadding;
            setContentWidth(contentWidth1);
        } else {
            if (getBackground() != null) {
                getBackground().getPadding(this.backgroundPadding);
                this.popupWidth -= this.backgroundPadding.left + this.backgroundPadding.right;
            }
            setContentWidth(this.popupWidth);
        }
    }
    
    @Override
    protected void onAnchorPositionChanged(boolean isAbove) {
        setBackgroundForPosition(isAbove);
    }
    
    /**
     * true selects normalDrawable and false selects flippedDrawable, which is created with its
     * flip flag set.
     */
    private void setBackgroundForPosition(boolean isAbove) {
        setBackgroundDrawable(isAbove ? normalDrawable : flippedDrawable);
        if (isAbove)
            currentDrawable = normalDrawable;
        else
            currentDrawable = flippedDrawable;
    }
    
    /**
     * Applies to both drawables so the arrow setting survives a switch between above and below.
     */
    public void setArrowVisible(boolean isVisible) {
        if (normalDrawable != null && normalDrawable instanceof ArrowPopupDrawable)
            ((ArrowPopupDrawable) normalDrawable).setArrowVisible(isVisible);
        if (flippedDrawable != null && flippedDrawable instanceof ArrowPopupDrawable)
            ((ArrowPopupDrawable) flippedDrawable).setArrowVisible(isVisible);
    }
    
    /**
     * Each drawable is created only once, so repeated calls keep the existing ones. Both use a
     * corner value of 8 and the same color state list, and differ only in the flip flag.
     */
    public void initPopupDrawable() {
        ColorStateList bgColorStateList = getContext().getResources().getColorStateList(
                R.color.le_lepopupwindow_background_color);
        if (normalDrawable == null) {
            normalDrawable = new ArrowPopupDrawable(8.0F, bgColorStateList, false);
        }
        if (flippedDrawable == null) {
            flippedDrawable = new ArrowPopupDrawable(8.0F, bgColorStateList, true);
        }
    }
    
    @Override
    protected void onPopupPositioned(View anchor, int xoff, int preWidth, int measuredWidth) {
        // First finds the popup's left edge as it will appear: if clipping is enabled and the
        // popup would pass the visible frame's right edge, it is shifted left to end there.
        // Example: xoff 800, width 400 and frame right 1080 give rightEdge 1200, so popLeft
        // becomes 680.
        int anchorWidth = anchor.getWidth();
        anchor.getLocationOnScreen(locationOnScreen);
        Rect displayFrame = new Rect();
        anchor.getWindowVisibleDisplayFrame(displayFrame);
        int rightEdge = xoff + measuredWidth;
        int popLeft = xoff;
        if (rightEdge > displayFrame.right && this.isClippingEnabled()) {
            popLeft = displayFrame.right - measuredWidth;
        }
        
        // keep the arrow pointing at the anchor's center, within the popup's bounds
        int arrowOffset = locationOnScreen[0] + anchorWidth / 2 - (popLeft + measuredWidth / 2);
        if (arrowOffset > (measuredWidth - ArrowPopupDrawable.ARROW_WIDTH) / 2 - 8) {
            arrowOffset = (measuredWidth - ArrowPopupDrawable.ARROW_WIDTH) / 2 - 8;
        }
        if (arrowOffset < -((measuredWidth - ArrowPopupDrawable.ARROW_WIDTH) / 2 - 8)) {
            arrowOffset = -((measuredWidth - ArrowPopupDrawable.ARROW_WIDTH) / 2 - 8);
        }
        // The cast holds because currentDrawable is always one of the two ArrowPopupDrawables from
        // initPopupDrawable.
        if (this.currentDrawable != null) {
            ((ArrowPopupDrawable) this.currentDrawable).setArrowOffset(arrowOffset);
        }
    }
    
    @Override
    protected Point measureContent() {
        Point contentSize = new Point();
        ViewGroup contentView = null;
        int promptHeight = 0;
        if (super.getContentView() == null) {
            Context context = this.context;
            contentView = this.dropDownList;
            
            // The adapter, listeners and selector stored by the setters are applied here, at build
            // time.
            this.dropDownList.setAdapter(this.adapter);
            if (this.itemSelectedListener != null) {
                this.dropDownList.setOnItemSelectedListener(this.itemSelectedListener);
            }
            this.dropDownList.setOnItemClickListener(this.itemClickListener);
            if (this.listSelector != null) {
                this.dropDownList.setSelector(this.listSelector);
            }
            View prompt = this.promptView;
            if (prompt != null) {
                // The list gets height 0 and weight 1, so it fills whatever height the prompt
                // leaves in the vertical layout.
                LinearLayout splitLayout = new LinearLayout(context);
                splitLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0,
                        1.0F);
                
                switch (this.promptPosition) {
                    case POSITION_PROMPT_ABOVE:
                        splitLayout.addView(prompt);
                        splitLayout.addView(contentView, params);
                        break;
                    case POSITION_PROMPT_BELOW:
                        splitLayout.addView(contentView, params);
                        splitLayout.addView(prompt);
                        break;
                }
                // Width is limited to popupWidth, and a height spec of 0 is UNSPECIFIED, so the
                // prompt takes its natural height.
                int hSpec = View.MeasureSpec.makeMeasureSpec(this.popupWidth, View.MeasureSpec.AT_MOST);
                prompt.measure(hSpec, 0);
                
                // The cast holds because adding the prompt to a LinearLayout gives it LinearLayout
                // params; its margins count toward the reserved height.
                params = (LinearLayout.LayoutParams) prompt.getLayoutParams();
                promptHeight = (prompt.getMeasuredHeight() + params.topMargin) + params.bottomMargin;
                
                contentView = splitLayout;
            }
            View headerView = this.headerView;
            View footerView = this.footerView;
            if (headerView != null || footerView != null) {
                // A second layout wraps the prompt layout, or the bare list, with the header above
                // and the footer below, again weighting the inner content to fill the rest.
                LinearLayout splitLayout = new LinearLayout(context);
                splitLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0,
                        1.0F);
                if (headerView != null) {
                    splitLayout.addView(headerView);
                    splitLayout.addView(contentView, params);
                }
                if (footerView != null) {
                    if (headerView == null) {
                        splitLayout.addView(contentView, params);
                    }
                    splitLayout.addView(footerView);
                }
                int hSpec;
                if (headerView != null) {
                    hSpec = View.MeasureSpec.makeMeasureSpec(this.popupWidth, View.MeasureSpec.AT_MOST);
                    headerView.measure(hSpec, 0);
                    
                    params = (LinearLayout.LayoutParams) headerView.getLayoutParams();
                    // Header and footer heights are added to the prompt height, so the list is
                    // measured against what remains.
                    promptHeight += (headerView.getMeasuredHeight() + params.topMargin) + params.bottomMargin;
                }
                if (footerView != null) {
                    hSpec = View.MeasureSpec.makeMeasureSpec(this.popupWidth, View.MeasureSpec.AT_MOST);
                    footerView.measure(hSpec, 0);
                    
                    params = (LinearLayout.LayoutParams) footerView.getLayoutParams();
                    promptHeight += (footerView.getMeasuredHeight() + params.topMargin) + params.bottomMargin;
                }
                
                contentView = splitLayout;
            }
            super.setContentView(contentView);
        } else {
            // On this path the content is reused, and only the prompt's height from its last
            // measurement is counted.
            contentView = (ViewGroup) super.getContentView();
            View promptView = this.promptView;
            if (promptView != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) promptView.getLayoutParams();
                promptHeight = (promptView.getMeasuredHeight() + params.topMargin) + params.bottomMargin;
            }
        }
        
        Drawable background = getBackground();
        int positionCorrection = 0;
        if (background != null) {
            // Example: padding with top 10 and bottom 14 gives a correction of 24 and, unless a
            // vertical offset was set explicitly, a vertical offset of -10.
            background.getPadding(this.backgroundPadding);
            positionCorrection = this.backgroundPadding.top + this.backgroundPadding.bottom;
            if (!this.verticalOffsetSet) {
                this.verticalOffset = (0 - this.backgroundPadding.top);
            }
        } else {
            this.backgroundPadding.setEmpty();
        }
        // If the input method is not needed, space below the popup that it would cover is not
        // subtracted from the available height.
        boolean ignoreBottomDecorations = getInputMethodMode() == PopupWindow.INPUT_METHOD_NOT_NEEDED;
        
        int maxHeight = invokeMaxAvailableHeight(this, getAnchorView(),
                verticalOffset, ignoreBottomDecorations);
        int listHeight;
        // Here the list is not measured, so the width is the anchor's and the height uses all
        // available space plus padding.
        if (alwaysVisible || popupHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
            contentSize.x = getAnchorView().getWidth();
            contentSize.y = maxHeight + positionCorrection;
        } else {
            ViewGroup.LayoutParams listParams = contentView.getLayoutParams();
            if (listParams == null) {
                listParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            int w;
            int widthScreen = this.context.getResources().getDisplayMetrics().widthPixels;
            switch (this.popupWidth) {
                case ViewGroup.LayoutParams.WRAP_CONTENT:
                    w = View.MeasureSpec.makeMeasureSpec(
                            widthScreen - (this.backgroundPadding.left + this.backgroundPadding.right),
                            View.MeasureSpec.AT_MOST);
                    break;
                case ViewGroup.LayoutParams.MATCH_PARENT:
                    w = View.MeasureSpec.makeMeasureSpec(
                            widthScreen - (this.backgroundPadding.left + this.backgroundPadding.right),
                            View.MeasureSpec.EXACTLY);
                    break;
                default:
                    w = View.MeasureSpec.makeMeasureSpec(this.popupWidth, View.MeasureSpec.EXACTLY);
                    break;
            }
            
            // Measures the list's items from position 0, with the height limited to what the
            // prompt, header and footer leave. The result is 0 if the reflective call fails.
            // Example: maxHeight 1000 and promptHeight 120 cap the list at 880.
            listHeight = reflector2.invokeMeasureHeightOfChildren(this.dropDownList, w, 0, -1,
                    maxHeight - promptHeight, -1);
            // Padding is added only when the list has height. Example: listHeight 600,
            // promptHeight 120 and correction 24 give y = 744.
            if (listHeight > 0) {
                promptHeight += positionCorrection;
            }
            
            contentSize.x = contentView.getMeasuredWidth() + positionCorrection;
            contentSize.y = listHeight + promptHeight;
        }
        return contentSize;
    }
    
    // calls the hidden PopupWindow.getMaxAvailableHeight via reflection
    private int invokeMaxAvailableHeight(LeListPopupWindow popupWindow,
            View anchor, int inset, boolean ignoreBottomDecorations) {
        // Any lookup or call failure is printed and yields 0 available height.
        Class clazz;
        try {
            if (this.maxAvailableHeightMethod == null) {
                clazz = PopupWindow.class;
                this.maxAvailableHeightMethod = clazz.getDeclaredMethod("getMaxAvailableHeight", new Class[] {
                        View.class, int.class, boolean.class
                });
            }
            // The boxed Integer result is unboxed on return.
            Integer maxHeight = (Integer) this.maxAvailableHeightMethod.invoke(popupWindow, new Object[] {
                    anchor, inset, ignoreBottomDecorations
            });
            return maxHeight;
        } catch (NoSuchMethodException ex) {
            ex.printStackTrace();
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }
        return 0;
    }
    
    @Override
    public void show() {
        // The width is computed only on the first show; re-shows while showing keep it.
        if (!isShowing()) {
            updateContentWidth();
        }
        // The touch interceptor is installed on every show so that held presses can start the
        // touch resize.
        setTouchInterceptor(this.touchListener);
        super.show();
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
        // The prompt, list, header and footer leave their layouts and the content view is
        // cleared, so the next show rebuilds it. Any pending delayed resize is cancelled.
        clearContentView();
        this.handler2.removeCallbacks(this.showRunnable2);
    }
    
    /**
     * Turns on the delayed resize in ShowPopupRunnable; it is off by default.
     */
    public void setDropDownOnTouchResizeEnabled(boolean enabled) {
        this.dropDownTouchResizeEnabled = enabled;
    }
    
    public boolean isDropDownOnTouchResizeEnabled() {
        return this.dropDownTouchResizeEnabled;
    }
    
    /**
     * Keeps the popup in step with its adapter. A change re-shows a visible popup so it is
     * measured again, and invalidation dismisses it.
     */
    private class AdapterDataObserver extends DataSetObserver {
        
        private AdapterDataObserver() {
        }
        
        @Override
        public void onChanged() {
            if (LeListPopupWindow.this.isShowing())
                LeListPopupWindow.this.show();
        }
        
        @Override
        public void onInvalidated() {
            LeListPopupWindow.this.dismiss();
        }
    }
    
    private static class DropDownListView extends ListView {
        /**
         * Exposes a Drawable's alpha as an Integer property: get reads getAlpha and set calls
         * setAlpha.
         */
        private static final Property<Drawable, Integer> ALPHA_PROPERTY = new Property(Integer.class, "alpha") {
            @Override
            public Object get(Object target) {
                return getAlphaValue((Drawable) target);
            }
            
            @Override
            public void set(Object target, Object value) {
                setAlphaValue((Drawable) target, (Integer) value);
            }
            
            public void setAlphaValue(Drawable drawable, int alpha) {
                drawable.setAlpha(alpha);
            }
            
            public Integer getAlphaValue(Drawable drawable) {
                return Integer.valueOf(drawable.getAlpha());
            }
        };
        
        /**
         * When true, the focus overrides below report focus regardless of real focus, and the
         * touch mode override may use inTouchMode.
         */
        private boolean notModal;
        
        /**
         * Set only to false, by the selection listener in the outer constructor.
         */
        private boolean inTouchMode;
        
        public DropDownListView(Context context, boolean notModal) {
            super(context, null, android.R.attr.dropDownListViewStyle);
            this.notModal = notModal;
            // A transparent cache color hint lets the list draw over the popup background while
            // scrolling.
            setCacheColorHint(0);
        }
        
        @Override
        public boolean isInTouchMode() {
            // The list reports touch mode if the framework says so, or if it is not modal and its
            // own flag is set.
            return ((this.notModal) && (this.inTouchMode)) || (super.isInTouchMode());
        }
        
        @Override
        public boolean hasWindowFocus() {
            // A non-modal list reports window focus even when the popup window lacks it.
            return (this.notModal) || (super.hasWindowFocus());
        }
        
        @Override
        public boolean isFocused() {
            return (this.notModal) || (super.isFocused());
        }
        
        @Override
        public boolean hasFocus() {
            return (this.notModal) || (super.hasFocus());
        }
    }
    
    /**
     * Installed as the popup's touch interceptor in show; it only schedules or cancels the delayed
     * resize.
     */
    private class OutsideTouchListener implements View.OnTouchListener {
        
        private OutsideTouchListener() {
        }
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            int x = (int) event.getX();
            int y = (int) event.getY();
            // A press inside the popup that is held for 250 ms runs the resize. Returning false
            // leaves the touch to normal handling.
            if ((action == MotionEvent.ACTION_DOWN) && (LeListPopupWindow.this.isShowing())
                    && (x >= 0) && (x < LeListPopupWindow.this.getWidth())
                    && (y >= 0) && (y < LeListPopupWindow.this.getHeight())) {
                // Any earlier pending post of the same runnable still runs; this only adds another
                // post 250 ms from now.
                LeListPopupWindow.this.handler2.postDelayed(LeListPopupWindow.this.showRunnable2, 250L);
            } else if (action == MotionEvent.ACTION_UP)
                LeListPopupWindow.this.handler2.removeCallbacks(LeListPopupWindow.this.showRunnable2);
            return false;
        }
    }
    
    private class ScrollStateListener implements AbsListView.OnScrollListener {
        
        private ScrollStateListener() {
        }
        
        @Override
        public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // A touch scroll cancels any pending run and runs the resize at once, unless the input
            // method is already marked as not needed or there is no content view.
            if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                    && (!LeListPopupWindow.this.isInputMethodNotNeeded())
                    && (LeListPopupWindow.this.getContentView() != null)) {
                LeListPopupWindow.this.handler2.removeCallbacks(LeListPopupWindow.this.showRunnable2);
                LeListPopupWindow.this.showRunnable2.run();
            }
        }
    }
    
    /**
     * Re-shows the popup with input method mode set to not needed, so the next measureContent
     * passes true for ignoreBottomDecorations.
     */
    private class ShowPopupRunnable implements Runnable {
        
        private ShowPopupRunnable() {
        }
        
        @Override
        public void run() {
            // Runs only when touch resizing is enabled and the list holds more items than it
            // shows. Example: 30 items with 8 visible children pass when maxVisibleChildren is at
            // least 8.
            if ((LeListPopupWindow.this.dropDownTouchResizeEnabled)
                    && (LeListPopupWindow.this.dropDownList != null)
                    && (LeListPopupWindow.this.dropDownList.getCount() > LeListPopupWindow.this.dropDownList.getChildCount())
                    && (LeListPopupWindow.this.dropDownList.getChildCount() <= LeListPopupWindow.this.maxVisibleChildren)) {
                LeListPopupWindow.this.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                LeListPopupWindow.this.show();
            }
        }
    }
    
    // looks up hidden list view members via reflection
    private static class ReflectionHelper {
        
        /**
         * Each member is looked up in its own try block, so a member that is not found leaves only
         * its own field null.
         */
        private Field selectorField;
        
        private Method updateSelectorStateMethod;
        
        private Method setSelectedPositionIntMethod;
        
        private Method positionSelectorMethod;
        
        private Method measureHeightOfChildrenMethod;
        
        /**
         * Runs once, when the shared static instance is created as the class loads.
         */
        ReflectionHelper() {
            Class clazz;
            try {
                clazz = AbsListView.class;
                this.selectorField = clazz.getDeclaredField("mSelector");
                this.selectorField.setAccessible(true);
            } catch (NoSuchFieldException ex) {
                ex.printStackTrace();
            }
            try {
                clazz = AbsListView.class;
                this.updateSelectorStateMethod = clazz.getDeclaredMethod("updateSelectorState",
                        new Class[] {
                        });
                this.updateSelectorStateMethod.setAccessible(true);
            } catch (NoSuchMethodException ex) {
                ex.printStackTrace();
            }
            try {
                clazz = AdapterView.class;
                this.setSelectedPositionIntMethod = clazz
                        .getDeclaredMethod("setSelectedPositionInt", new Class[] {
                    Integer.TYPE
                });
                this.setSelectedPositionIntMethod.setAccessible(true);
            } catch (NoSuchMethodException ex) {
                ex.printStackTrace();
            }
            try {
                clazz = AbsListView.class;
                this.positionSelectorMethod = clazz.getDeclaredMethod("positionSelector",
                        new Class[] {
                                Integer.TYPE, View.class
                        });
                this.positionSelectorMethod.setAccessible(true);
            } catch (NoSuchMethodException ex) {
                ex.printStackTrace();
            }
            try {
                clazz = ListView.class;
                this.measureHeightOfChildrenMethod = clazz.getDeclaredMethod("measureHeightOfChildren",
                        new Class[] {
                                Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE
                        });
                this.measureHeightOfChildrenMethod.setAccessible(true);
            } catch (NoSuchMethodException ex) {
                ex.printStackTrace();
            }
        }
        
        /**
         * Any failure, including a lookup that was not found and left the method null, is caught
         * and printed, and the call returns 0.
         */
        public int invokeMeasureHeightOfChildren(ListView listView, int widthMeasureSpec, int startPosition,
                int endPosition, int maxHeight, int disallowPartialChildPosition) {
            int result = 0;
            try {
                result = ((Integer) this.measureHeightOfChildrenMethod.invoke(listView,
                        new Object[] {
                                widthMeasureSpec, startPosition, endPosition, maxHeight, disallowPartialChildPosition
                        })).intValue();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }
    }
}
