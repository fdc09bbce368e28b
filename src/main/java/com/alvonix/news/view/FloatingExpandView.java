/*
 * A draggable floating bubble that lives inside a FrameLayout parent, snaps sideways to the nearer
 * border after a drag, and can expand to show a side label. The inner DragHelper tracks the finger
 * offset and clamps positions. It writes the final left/top into this view's FrameLayout params
 * and persists them through AppPreferences as the reading-bubble option. Touches drag the bubble
 * only while it is collapsed, and releasing posts alignToBorder, which springs along X and then
 * turns the translation back into margins. expand/collapse toggle which side label shows, and
 * setExpanded/setCollapse also re-anchor the bubble. dragHelper is only created in
 * onAttachedToWindow, so the state methods need an attached view.
 */
package com.alvonix.news.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.animation.DynamicAnimation;
import android.support.animation.SpringAnimation;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.BaseActivity;
import com.alvonix.news.config.AppPreferences;
import com.alvonix.news.util.DensityUtil;

import java.util.HashMap;
import java.util.Map;

public class FloatingExpandView extends FrameLayout {

	/**
	 * Sentinel for "no position": updateLayout ignores any coordinate not greater than it, and the
	 * DragHelper constructor uses it when nothing has been saved yet.
	 */
	private final static int INVALID_POSITION = -50000;

	private static String TAG = "FloatingExpandView";

	/**
	 * Transition duration in milliseconds, applied only when applyExpandState is called with
	 * useAnim true; otherwise the duration is forced to 0.
	 */
	private long duration = 500;
	/**
	 * Set by setExpanded/setCollapse. It makes the next applyExpandState re-anchor the view to its
	 * border. The right-side branch of updateLayout and the left-side branch of applyExpandState
	 * clear it.
	 */
	private boolean layoutPending;
	/**
	 * Reused for every save: saveMargin overwrites its "top" and "left" entries and hands the same
	 * map to AppPreferences.
	 */
	private Map bubbleOptions = new HashMap();
	private Context mContext;

	private TextView floatingText;
	private TextView floatingTextLeft;
	private TextView floatingTime;

	private View floatingView;
	private FrameLayout floatingViewLayout;
	private FrameLayout floatingContent;
	private View floatingTextLeftLayout;
	private RelativeLayout floatingRelativeLayout;
	private TextView floatingPer;
	private CoinButton coinButton;

	private LinearLayout stage3RunLeadLayout;
	private LinearLayout stage3RunBackwardLayout;

	private Transition transition = null;
	private boolean expanded;
	private Animation rightInAnimation;
	private Animation rightOutAnimation;
	private Animation leftInAnimation;
	private Animation leftOutAnimation;


	//拖拽相关参数管理
	private DragHelper dragHelper;
	//拖到到右边吸附的View属性
	private boolean mIsRight;

	private SpringAnimation springAnimation;

	public FloatingExpandView(Context context) {
		super(context);
		initViews(context);
	}

	public FloatingExpandView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public FloatingExpandView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	public FloatingExpandView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews(context);
	}

	/**
	 * Runs once from every constructor, so all child views and animations exist before any getter
	 * or state method is called.
	 */
	private void initViews(Context context) {
		mContext = context;

		transition = TransitionInflater.from(context)
				.inflateTransition(R.transition.float_action_button_toggle);

		rightInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.time_pk_floating_right_anim_in);
		rightOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.time_pk_floating_right_anim_out);
		leftInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.time_pk_floating_left_anim_in);
		leftOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.time_pk_floating_left_anim_out);

		// With attachToRoot true, inflate returns the root itself, so floatingView is this view;
		// its getParent() and getLayoutParams() are this view's own, which is why the params are
		// cast to FrameLayout.LayoutParams later.
		floatingView = LayoutInflater.from(context).inflate(R.layout.floating_view_layout, this, true);
		floatingText = (TextView) floatingView.findViewById(R.id.floating_text);
		floatingViewLayout = (FrameLayout) floatingView.findViewById(R.id.floating_view);
		floatingContent = (FrameLayout) floatingView.findViewById(R.id.floating_content);
		floatingPer = (TextView) floatingView.findViewById(R.id.floating_per);
		floatingTime = (TextView) floatingView.findViewById(R.id.floating_time);
		floatingTextLeft = (TextView) floatingView.findViewById(R.id.floating_text_left);
		coinButton = (CoinButton) floatingView.findViewById(R.id.floating_coinButton);
		// The two-argument getColor with a Theme needs API level 23 or later.
		coinButton.setPaintColor(context.getResources().getColor(R.color.read_time_pk_coin_paint_color, null));
		floatingTextLeftLayout = floatingView.findViewById(R.id.floating_text_left_layout);

		stage3RunLeadLayout = (LinearLayout) floatingView.findViewById(R.id.time_pk_stage3_run_lead_layout);
		stage3RunBackwardLayout = (LinearLayout) floatingView.findViewById(R.id.time_pk_stage3_run_backward_layout);
	}

	public TextView getFloatingPer() {
		return floatingPer;
	}

	public TextView getFloatingTextView() {
		return floatingText;
	}

	public TextView getFloatingLeftTextView() {
		return floatingTextLeft;
	}

	public CoinButton getFloatingCoinButton() {
		return coinButton;
	}

	public TextView getFloatingTIme() {
		return floatingTime;
	}

	public LinearLayout getFloatingStage3RunLeadLayout() {
		return stage3RunLeadLayout;
	}

	public LinearLayout getFloatingStage3RunBackwardLayout() {
		return stage3RunBackwardLayout;
	}

	/**
	 * Marks this view as expanded and applies that state.
	 */
	public final void expand(boolean useAnim) {
		this.expanded = true;
		applyExpandState(useAnim);
	}

	/**
	 * Marks this view as collapsed and applies that state.
	 */
	public final void collapse(boolean useAnim) {
		this.expanded = false;
		applyExpandState(useAnim);
	}


	/**
	 * Expands this view and requests a layout update against its border.
	 */
	public final void setExpanded(boolean useAnim) {
		// The flag must be set before expand runs, because it is what makes applyExpandState move
		// the view instead of only toggling the label.
		layoutPending = true;
		this.expanded = true;
		expand(useAnim);
	}

	public final void setCollapse(boolean useAnim) {
		// Collapsed counterpart of setExpanded: flags a re-anchor, then applies the collapsed
		// state.
		layoutPending = true;
		this.expanded = false;
		collapse(useAnim);
	}

	/**
	 * Shows or hides the side text for the current state and, if a layout update is pending,
	 * moves this view to its border.
	 */
	private final void applyExpandState(boolean useAnim) {
		// With useAnim false the transition gets a zero duration and changes instantly.
		transition.setDuration(useAnim ? duration : 0);

		Log.i(TAG, "execute mIsRight :" + mIsRight + " expanded :" + this.expanded);

		// dragHelper is null until onAttachedToWindow, so calling any expand or collapse method
		// before attach throws a NullPointerException.
		Rect mRect = dragHelper.getLimitRect();
		int left = mRect.left;
		int right = mRect.right;

		// The side is derived from the saved left alone: only a bubble whose savedLeft equals the
		// limit rect's left (edgeMargin) counts as left, and any other value, even one mid-screen,
		// counts as right.
		if (dragHelper.savedLeft != left) {
			mIsRight = true;
		} else {
			mIsRight = false;
		}

		//right
		if (mIsRight) {
			// On the right border the label to the bubble's left (floatingTextLeft) is used; on
			// the left border floatingText is used instead.
			if (this.expanded) {
				floatingTextLeft.setVisibility(View.VISIBLE);
				floatingTextLeftLayout.setVisibility(VISIBLE);
				floatingTextLeft.startAnimation(rightInAnimation);
			} else {
				floatingTextLeft.setVisibility(View.GONE);
				floatingTextLeftLayout.setVisibility(GONE);
			}
		} else {//left
			if (this.expanded) {
				floatingText.setVisibility(View.VISIBLE);
				floatingText.startAnimation(leftInAnimation);
			} else {
				floatingText.setVisibility(View.GONE);
			}
		}

		int x = 0;

		if (layoutPending) {
			// Right-anchored x is the parent width minus the width for the current state minus the
			// edge margin, e.g. parent 1080 px, collapsed width 210 px, margin 30 px gives x =
			// 840; updateLayout then switches to RIGHT gravity and clears layoutPending itself.
			if (mIsRight) {
				if (isExpanded()) {
					x = (int) (((ViewGroup) floatingView.getParent()).getWidth() -
							dragHelper.expandedWidth - dragHelper.edgeMargin);
				} else {
					x = (int) (((ViewGroup) floatingView.getParent()).getWidth() -
							dragHelper.collapsedWidth - dragHelper.edgeMargin);
				}
			} else {
				// Clearing the flag here, before updateLayout, makes it take its LEFT-gravity
				// branch with leftMargin = x.
				x = mRect.left;
				layoutPending = false;
			}

			// y defaults to the current top but is replaced by the persisted "top" whenever the
			// preference map holds one.
			int y = getTop();
			if (AppPreferences.getInstance().getReadingBubbleOption() != null) {
				Object aObject = AppPreferences.getInstance().getReadingBubbleOption().get("top");
				if (aObject != null) {
					y = ((Number) aObject).intValue();
				}
			}

			// Translation is zeroed after the margins are set so a leftover spring offset is not
			// added on top of the new position; saveMargin then persists the clamped values.
			dragHelper.updateLayout$production_sources_for_module_app(x, y);
			setTranslationX(0);
			setTranslationY(0);

			dragHelper.saveMargin$production_sources_for_module_app();
		}
	}

	/**
	 * Duration for the expand/collapse transition in millis.
	 */
	public final void setDuration(long duration) {
		this.duration = duration;
	}

	public final void setContent(String content) {
		floatingText.setText(content);
	}

	public final void setTextColor(int color) {
		floatingText.setTextColor(color);
	}

	/**
	 * @return whether this view was last expanded or collapsed
	 */
	public final boolean isExpanded() {
		return expanded;
	}

	/**
	 * Only a collapsed bubble handles touches. When it is expanded, false is returned so the
	 * gesture is not consumed here; when it is collapsed, true keeps the rest of the gesture
	 * coming to this view.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		boolean superBool = false;
		if (!isExpanded()) {
			if (dragHelper != null)
				dragHelper.onTouch(event);

			// DOWN cancels a running spring so the finger takes over from the current spot, and
			// disables swipe-back so the drag is not read as an activity swipe.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (springAnimation != null)
						springAnimation.cancel();

					setSwipeBackEnabled(false);

					break;
				case MotionEvent.ACTION_UP:
					setSwipeBackEnabled(true);
					// The snap runs 100 ms after release and reads getLeft/getTop at that moment,
					// not at the time of the UP event.
					postDelayed(new Runnable() {
						@Override
						public void run() {
							alignToBorder(getLeft(), getTop());
						}
					}, 100);
					break;

			}
			super.onTouchEvent(event);
			superBool = true;
		}

		return superBool;
	}

	/**
	 * Passes the click on only when the last touch counted as a click.
	 */
	@Override
	public boolean performClick() {
		// performClick is set true on DOWN and cleared by checkClickable if the finger moved more
		// than touchSlop or was held over 500 ms, so drags never reach click listeners.
		if (dragHelper != null && dragHelper.isPerformClick()) {
			return super.performClick();
		}
		return true;
	}

	/**
	 * Assumes the context is a BaseActivity; any other context makes this cast throw
	 * ClassCastException.
	 */
	private void setSwipeBackEnabled(Boolean swipeBackEnabled) {
		if (getContext() != null) {
			((BaseActivity) getContext()).setSwipeBackEnable(swipeBackEnabled);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A new helper on every attach re-reads the saved position and applies it right away,
		// restoring the bubble where it was last left.
		dragHelper = new DragHelper();
	}

	/**
	 * Holds the geometry and gesture state for dragging: screen-size-derived limits and bounds,
	 * the finger-to-view offset, click detection, and the last applied position.
	 */
	private final class DragHelper {
		private int screenWidth;
		private int screenHeight;

		/**
		 * Offset from the finger's raw position to the view's left/top at the start of a gesture;
		 * e.g. raw x 500 with getLeft 420 gives rLeft 80, so a move to raw x 600 places the left
		 * at 520 and the grab point stays under the finger.
		 */
		private int rLeft;
		private int rTop;
		private float clickDownX;
		private float clickDownY;
		private long clickTime;
		private boolean performClick = false;
		private boolean clickStartable = true;

		/**
		 * Limits are the inset snap targets and are used to clamp restored positions; bounds are
		 * the looser clamp for every layout. With 10 dp = 30 px, 70 dp = 210 px and a 1080x1920
		 * area: limits left 30, right 840, top 240, bottom 1470; bounds left 0, right 870, top
		 * 210, bottom 1470.
		 */
		private float topLimit;
		private float leftLimit;
		private float rightLimit;
		private float bottomLimit;
		private float topBound;
		private float leftBound;
		private float rightBound;
		private float bottomBound;

		/**
		 * Maximum movement, in pixels, that still counts as a click.
		 */
		private final float touchSlop = DensityUtil.dip2px(5);

		private final float edgeMargin = DensityUtil.dip2px(10);  //距离边缘的距离

		private final float collapsedWidth = DensityUtil.dip2px(70);
		/**
		 * Read from a dimension resource; the other widths use DensityUtil conversions.
		 */
		private final float expandedWidth = getContext().getResources()
				.getDimension(R.dimen.time_pk_floating_expand_view_width);


		private final float bottomPadding = DensityUtil.dip2px(70);
		private final float bottomGap = DensityUtil.dip2px(70);
		private final float topPadding = DensityUtil.dip2px(70);

		/**
		 * Ensures the offset is captured once per gesture; DOWN and UP set it back to true.
		 */
		private boolean needCalibrate = true;

		/**
		 * Last clamped position applied by updateLayout; these are the values saveMargin persists.
		 */
		private int savedTop;
		private int savedLeft;

		/**
		 * If the preference map is empty, both coordinates become the sentinel and updateLayout
		 * leaves the inflated layout alone; otherwise "top" and "left" must both be present as
		 * numbers, or unboxing them fails.
		 */
		public DragHelper() {
			initLimitRegion(false);

			Map bubbleOption = AppPreferences.getInstance()
					.getReadingBubbleOption();
			if (!bubbleOption.isEmpty()) {
				savedTop = ((Number) bubbleOption.get("top")).intValue();
				savedLeft = ((Number) bubbleOption.get("left")).intValue();
			} else {
				savedLeft = INVALID_POSITION;
				savedTop = INVALID_POSITION;
			}

			checkPreference$production_sources_for_module_app();
			updateLayout$production_sources_for_module_app(savedLeft, savedTop);
		}

		public final boolean isPerformClick() {
			return performClick;
		}

		public final void setPerformClick(boolean performClick) {
			this.performClick = performClick;
		}

		public final int getRLeft$production_sources_for_module_app() {
			return rLeft;
		}

		public final void setRLeft$production_sources_for_module_app(int rLeft) {
			this.rLeft = rLeft;
		}

		public final int getRTop$production_sources_for_module_app() {
			return rTop;
		}

		public final void setRTop$production_sources_for_module_app(int rTop) {
			this.rTop = rTop;
		}

		/**
		 * Float limits are truncated to int here.
		 */
		public final Rect getLimitRect() {
			return new Rect((int) leftLimit, (int) topLimit, (int) rightLimit, (int) bottomLimit);
		}

		/**
		 * Only the first call after needCalibrate is set does anything, so MOVE events reuse the
		 * offset taken on DOWN.
		 */
		public final void calibrate$production_sources_for_module_app(MotionEvent event) {
			if (needCalibrate) {
				needCalibrate = false;
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();

				rTop = y - FloatingExpandView.this.
						getTop();

				rLeft = x - FloatingExpandView.this.
						getLeft();
			}
		}

		/**
		 * fromParent true needs a laid-out parent and uses its size; false uses the full display
		 * metrics, which is what the constructor relies on before the parent is measured.
		 */
		public final void initLimitRegion(boolean fromParent) {
			if (fromParent) {
				ViewGroup viewPagerContainer = (ViewGroup) floatingView.getParent();
				screenHeight = viewPagerContainer.getHeight();
				screenWidth = viewPagerContainer.getWidth();
			} else {
				DisplayMetrics displayMetrics = FloatingExpandView.
						this.getResources().getDisplayMetrics();
				screenWidth = displayMetrics.widthPixels;
				screenHeight = displayMetrics.heightPixels;
			}

			leftLimit = edgeMargin;
			rightLimit = screenWidth - collapsedWidth - edgeMargin;

			bottomLimit = screenHeight - bottomPadding - bottomGap - edgeMargin;
			topLimit = topPadding + edgeMargin;

			leftBound = 0;
			rightBound = screenWidth - collapsedWidth;

			topBound = topPadding;
			bottomBound = screenHeight - bottomPadding - bottomGap - edgeMargin;
		}

		/**
		 * Clamps a restored position into the limit rectangle, but only when both values are
		 * non-negative, so the sentinel passes through untouched.
		 */
		public final void checkPreference$production_sources_for_module_app() {
			if (savedTop >= 0 && savedLeft >= 0) {
				savedTop = savedTop < topLimit ? (int) topLimit : savedTop;
				savedTop = savedTop > bottomLimit ? (int) bottomLimit : savedTop;

				savedLeft = savedLeft < leftLimit ? (int) leftLimit : savedLeft;
				savedLeft = savedLeft > rightLimit ? (int) rightLimit : savedLeft;
			}
		}

		public final void saveMargin$production_sources_for_module_app() {
			bubbleOptions.put("top", savedTop);
			bubbleOptions.put("left", savedLeft);

			AppPreferences.getInstance()
					.setReadingBubbleOption(bubbleOptions);
		}

		/**
		 * Records only the first point and time of a click; later calls from MOVE are ignored
		 * until clearClick re-enables it.
		 */
		public final void saveClick$production_sources_for_module_app(float
																			  x, float y) {
			if (clickStartable) {
				clickTime = System.currentTimeMillis();
				clickDownX = x;
				clickDownY = y;
				clickStartable = false;
			}
		}

		public final void clearClick$production_sources_for_module_app() {
			clickStartable = true;
		}

		/**
		 * Example: down at (100,100), up at (103,104) is 5 px away, within a 15 px slop, so the
		 * click survives unless more than 500 ms passed.
		 */
		public final void checkClickable$production_sources_for_module_app(float
																						   x, float y) {
			if (Math.sqrt(Math.pow(clickDownX - x, 2) +
					Math.pow(clickDownY - y, 2)) > touchSlop) {
				performClick = false;
			}

			if (System.currentTimeMillis() - clickTime > 500) {
				performClick = false;
			}

			clearClick$production_sources_for_module_app();
		}

		/**
		 * Both values must exceed the sentinel. top is clamped to [topBound, bottomBound] and left
		 * to [leftBound, rightBound], e.g. a left of -20 becomes 0 and 900 becomes 870 with
		 * rightBound 870. The width follows the expanded state, and the RIGHT-gravity branch runs
		 * once per pending re-anchor.
		 */
		public final void updateLayout$production_sources_for_module_app(int
																						 inLeft, int inTop) {

			if (inTop > INVALID_POSITION && inLeft > INVALID_POSITION) {
				inTop = inTop < topBound ? (int) topBound : inTop;
				int left = inLeft < leftBound ? (int) leftBound : inLeft;

				inTop = inTop > bottomBound ? (int) bottomBound : inTop;
				left = left > rightBound ? (int) rightBound : left;

				Log.i(TAG, "updateLayout$production_sources_for_module_app"
						+ " inLeft :" + inLeft
						+ " , boarderRight :" + rightBound
						+ " , boarderLeft :" + leftBound
						+ " , left :" + left + " , mIsRight :" + mIsRight);

				savedTop = inTop;
				savedLeft = left;

				FrameLayout.LayoutParams params
						= (FrameLayout.LayoutParams) floatingView.getLayoutParams();

				if (mIsRight && layoutPending) {
					layoutPending = false;

					params.rightMargin = (int) edgeMargin;
					params.gravity = Gravity.RIGHT;


				} else {
					params.leftMargin = left;
					params.gravity = Gravity.LEFT;
				}

				if (isExpanded() == true) {
					params.width = (int) expandedWidth;
				} else {
					params.width = (int) collapsedWidth;
				}

				params.topMargin = inTop;

				Log.i(TAG, "updateLayout$production_sources_for_module_app : " + inTop);

				floatingView.setLayoutParams(params);
			}
		}

		/**
		 * DOWN captures the offset and starts click tracking, MOVE repositions by raw position
		 * minus offset, and UP decides whether the gesture still counts as a click.
		 */
		public final void onTouch(MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					needCalibrate = true;
					calibrate$production_sources_for_module_app(event);
					clearClick$production_sources_for_module_app();
					saveClick$production_sources_for_module_app(event.getRawX(),
							event.getRawY());
					performClick = true;
					break;

				case MotionEvent.ACTION_UP:
					checkClickable$production_sources_for_module_app(event.getRawX(), event.getRawY());
					needCalibrate = true;
					break;

				case MotionEvent.ACTION_MOVE:
					calibrate$production_sources_for_module_app(event);
					saveClick$production_sources_for_module_app(event.getRawX(),
							event.getRawY());
					int x = (int) event.getRawX();
					int y = (int) event.getRawY();
					updateLayout$production_sources_for_module_app(x - rLeft, y - rTop);
					break;
			}
		}
	}


	/**
	 * Moves this view to the nearer of the left or right border.
	 */
	private void alignToBorder(int oneLeft, int oneTop) {
		// Limits are refreshed from the parent size first. x is the translation to the nearer
		// limit edge, e.g. limits 30 and 840 with a left of 300 give -270 and 540, so the bubble
		// springs 270 px left.
		if (dragHelper != null) {
			dragHelper.initLimitRegion(true);

			Log.i(TAG, "alignToBorder mIsRight :" + mIsRight + " , mDrag.isPerformClick() :  " + dragHelper.isPerformClick() + " , getleft :" + getLeft() + " , getright :" + getRight());

			//RIGHT或者LEFT取绝对值更近的作为x
			Rect mRect = dragHelper.getLimitRect();
			int minX = mRect.left - oneLeft;
			int maxX = mRect.right - oneLeft;

			int x = Math.abs(minX) < Math.abs(maxX) ? minX : maxX;

			int minY = mRect.top - oneTop;
			int maxY = mRect.bottom - oneTop;

			if (Math.abs(minY) < Math.abs(maxY)) {
			}

			Log.i(TAG, "alignToBorder limitRect.left :" + mRect.left + " , limitRect.right :" + mRect.right
					+ " , minLeft :" + x + " , left :" + oneLeft);

			// Kept in a field so the next DOWN can cancel it; it animates from the current
			// translation, which is 0 after every layout.
			springAnimation = new SpringAnimation(this,
					DynamicAnimation.TRANSLATION_X, x);

			if (maxX > minX) {
				mIsRight = true;
			} else {
				mIsRight = false;
			}

			// With a pending re-anchor the bubble jumps straight to the right border at its
			// current top, with no spring.
			if (layoutPending) {
				if (isExpanded()) {
					x = (int) (((ViewGroup) floatingView.getParent()).getWidth() -
							dragHelper.expandedWidth - dragHelper.edgeMargin);
				} else {
					x = (int) (((ViewGroup) floatingView.getParent()).getWidth() -
							dragHelper.collapsedWidth - dragHelper.edgeMargin);
				}

				dragHelper.updateLayout$production_sources_for_module_app(x, oneTop);
				setTranslationX(0);
				setTranslationY(0);

				dragHelper.saveMargin$production_sources_for_module_app();

			} else {
				// The listener ignores the cancelled flag, so a spring cut short by a new touch
				// still commits its current position.
				springAnimation.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
					@Override
					public final void onAnimationEnd(DynamicAnimation animation,
													 boolean cancelled,
													 float value,
													 float velocity) {
						if (dragHelper != null) {
							// Folds the translation into the real position, e.g. left 300 plus
							// translation -270 gives 30; negative results are raised to 0 before
							// updateLayout clamps them further.
							int left = FloatingExpandView.this.getLeft();
							left += (int) FloatingExpandView.this.getTranslationX();
							int top = FloatingExpandView.this.getTop();
							top += (int) FloatingExpandView.this.getTranslationY();

							left = left < 0 ? 0 : left;
							top = top < 0 ? 0 : top;

							Log.i(TAG, "alignToBorder FloatingExpandView.this.getLeft() :" + FloatingExpandView.this.getLeft()
									+ " , getTranslationX :" + (int) FloatingExpandView.this.getTranslationX());

							dragHelper.updateLayout$production_sources_for_module_app(left, top);
							setTranslationX(0);
							setTranslationY(0);
							dragHelper.saveMargin$production_sources_for_module_app();
						}
					}
				});
				springAnimation.start();
			}
		}
	}

}
