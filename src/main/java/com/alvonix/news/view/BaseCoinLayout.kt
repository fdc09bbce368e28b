/*
 * A floating widget that the user can drag around the screen and that plays coin and red-packet
 * animations when a reward arrives. After inflation, initViews looks up the child views and builds
 * every animator. When the view is attached, a DragHelper is created that restores the saved
 * position into the layout margins. Touches go through onTouchEvent to DragHelper, which moves the
 * margins while the finger is down; on release, a spring slides the view toward the nearer side
 * limit and the new position is written back through setPreference. Reward progress and amounts
 * arrive through the IncomeListener callbacks, and a separate guide sequence can be started and
 * cancelled by callers.
 */
package com.alvonix.news.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Rect
import android.support.animation.DynamicAnimation
import android.support.animation.SpringAnimation
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.android.newsflow.base.ThreadUtils
import com.valvario.zhuanzhuan.news.R
import com.alvonix.news.BaseActivity
import com.alvonix.news.data.task.TaskResult
import com.alvonix.news.util.DensityUtil
import com.alvonix.news.webview.ReadTimeTracker

/**
 * Subclasses supply position storage and the pixel sizes used for drag bounds; the layout is also
 * its own listener for four of the animators.
 */
abstract class BaseCoinLayout : FrameLayout, Animator.AnimatorListener, ReadTimeTracker.IncomeListener {

    /**
     * These child views are looked up in initViews, so they stay null until inflation finishes.
     */
    private var coinButton: CoinButton? = null
    private var rewardLayout: ConstraintLayout? = null
    private var redPkg: ImageView? = null
    private var textView: TextView? = null
    /**
     * Recreated on every attach and null before the first one, so touch handling and alignment
     * skip it until then.
     */
    private var dragHelper: DragHelper? = null
    private var textMask: ImageView? = null
    /**
     * layout and animator
     */
    private var redPkgOut: ObjectAnimator? = null
    /**
     * Plays redPkgOut backwards, returning the packet from 50dp down to its resting place.
     */
    private var redPkgIn: ObjectAnimator? = null
    private var coinZoomIn: ObjectAnimator? = null
    private var coinZoomOut: ObjectAnimator? = null
    private var coinFlash: ObjectAnimator? = null
    /**
     * Animates the "percent" property of the coin button, which ObjectAnimator drives through
     * setPercent.
     */
    private var coinPercent: ObjectAnimator? = null
    /**
     * The guide animators repeat the reward ones with shorter timings, so the guide set and the
     * reward set never share animator instances.
     */
    private var guideRedPkgOut: ObjectAnimator? = null
    private var guideCoinZoomIn: ObjectAnimator? = null
    private var guideCoinFlash: ObjectAnimator? = null
    /**
     * Kept so that a new touch-down can cancel a spring that is still running.
     */
    private var alignAnimation: SpringAnimation? = null
    /**
     * Map read from getPreference when DragHelper is built; saveMargin writes "top" and "left"
     * into it.
     */
    private var preference: MutableMap<Any, Any>? = null

    /**
     * Its play order is set once in initGuideAnimator, and its listeners are replaced on each
     * start.
     */
    private val guideAnimatorSet = AnimatorSet()

    private var dragable = true // whether the layout follows touch drags

    /**
     * constructors
     */

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr, 0) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    /**
     * rewardLayout and textMask begin INVISIBLE (see initViews), so they are made visible as their
     * first animation starts; otherwise the zoom and flash would play unseen.
     */
    override fun onAnimationStart(animation: Animator) {
        /**
         * 对于coinZoomIn 和 coinFlash 要确保显示
         */
        if (animation === coinZoomIn || animation === guideCoinZoomIn) {
            rewardLayout!!.visibility = View.VISIBLE
        }

        if (animation === coinFlash || animation === guideCoinFlash) {
            textMask!!.visibility = View.VISIBLE
        }
    }

    /**
     * Only the guide flash resets the views, 1200 ms after it ends: the reward is hidden, the
     * packet is moved back and the percent returns to 0 so the guide can play again. In the reward
     * path, coinZoomOut and redPkgIn undo these changes themselves.
     */
    override fun onAnimationEnd(animation: Animator) {
        if (animation === guideCoinFlash) {
            ThreadUtils.postOnUiThreadDelayed(Runnable {
                rewardLayout!!.visibility = View.GONE
                redPkg!!.translationY = 0f
                coinButton!!.setPercent(0)
            }, 1200)
        }

    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}

    /**
     * Needs the inflated children, which is why onFinishInflate calls it; every animator below
     * depends on the views found here.
     */
    private fun initViews() {
        coinButton = findViewById<View>(R.id.coinButton) as CoinButton
        redPkg = findViewById<View>(R.id.coinRedPkg) as ImageView
        rewardLayout = findViewById<View>(R.id.coinReward) as ConstraintLayout
        textMask = findViewById<View>(R.id.coinTextMask) as ImageView
        textView = findViewById<View>(R.id.coinText) as TextView
        val offsetFloat = DensityUtil.dip2px(50f)
        redPkgOut = ObjectAnimator.ofFloat(redPkg, View.TRANSLATION_Y, 0f, offsetFloat)
        redPkgIn = ObjectAnimator.ofFloat(redPkg, View.TRANSLATION_Y, offsetFloat, 0f)
        coinZoomIn = ObjectAnimator.ofPropertyValuesHolder(rewardLayout,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f))
        coinZoomOut = ObjectAnimator.ofPropertyValuesHolder(rewardLayout,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f))
        coinFlash = ObjectAnimator.ofFloat(textMask, View.TRANSLATION_X, 0f, offsetFloat)
        // Fills the coin button from 0 to 100 over 3000 ms; it is used only in the guide set.
        coinPercent = ObjectAnimator.ofInt(coinButton!!, "percent", 0, 100)



        guideRedPkgOut = ObjectAnimator.ofFloat(redPkg, View.TRANSLATION_Y, 0f, offsetFloat)
        guideCoinZoomIn = ObjectAnimator.ofPropertyValuesHolder(rewardLayout,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f))
        guideCoinFlash = ObjectAnimator.ofFloat(textMask, View.TRANSLATION_X, 0f, offsetFloat)


        // Because repeatCount 1 makes a flash run twice, the reward sequence lasts
        // 500+500+2×1000+500+500 = 4000 ms and the guide lasts 3000+300+400+2×500 = 4700 ms,
        // followed by the 1200 ms reset.
        redPkgOut!!.duration = 500L
        coinZoomIn!!.duration = 500L
        coinZoomOut!!.duration = 500L
        coinFlash!!.duration = 1000L
        coinFlash!!.repeatCount = 1
        redPkgIn!!.duration = 500L
        coinPercent!!.duration = 3000L
        guideRedPkgOut!!.duration = 300L
        guideCoinZoomIn!!.duration = 400L
        guideCoinFlash!!.duration = 500L
        guideCoinFlash!!.repeatCount = 1

        // Kept hidden until onAnimationStart shows them.
        rewardLayout!!.visibility = View.INVISIBLE
        textMask!!.visibility = View.INVISIBLE
        // Only these four animators notify this class; the ends of all the others are ignored.
        coinZoomIn!!.addListener(this)
        coinFlash!!.addListener(this)
        guideCoinZoomIn!!.addListener(this)
        guideCoinFlash!!.addListener(this)

        initGuideAnimator()
    }


    /**
     * DragHelper is built here and not in a constructor, because its init reads layoutParams,
     * parent-related values and the subclass preference.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        dragHelper = DragHelper()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
    }

    /**
     * A new AnimatorSet is built on each call, ordered as packet out, coin zoom in, flash, coin
     * zoom out, packet in.
     */
    private fun playRewardAnimation() {

        val animatorSet = AnimatorSet()
        animatorSet.play(coinZoomIn).before(coinFlash).after(redPkgOut)
        animatorSet.play(coinZoomOut).after(coinFlash)
        animatorSet.play(redPkgIn).after(coinZoomOut)

        animatorSet.start()

    }

    /**
     * Passes reading-progress percent to the coin button once it has been inflated.
     */
    override fun onStateChange(percent: Int) {
        if (coinButton != null) {
            coinButton!!.onStateChange(percent)
        }

    }

    /**
     * Shows the reward amount with a "+" prefix and then plays the full reward sequence.
     */
    override fun onReward(reward: TaskResult) {
        val reward = reward.amount
        setText(reward)

        playRewardAnimation()
    }

    override fun onStopSlide() {

    }

    /**
     * Prefixes a plus sign, so "50" shows as "+50"; does nothing before inflation.
     */
    fun setText(text: String) {
        if (textView != null) {
            textView!!.text = "+$text"
        }
    }

    /**
     * Called once from initViews to set the order progress fill, packet out, coin zoom in, flash;
     * the set keeps these rules for its lifetime.
     */
    fun initGuideAnimator() {
        guideAnimatorSet.play(coinPercent).before(guideRedPkgOut)
        guideAnimatorSet.play(guideCoinZoomIn).before(guideCoinFlash).after(guideRedPkgOut)
    }

    /**
     * Shows "+50" and removes all earlier listeners, so only the adapter passed in this call hears
     * the set's events.
     */
    fun startGuideAnimator(listenerAdapter: AnimatorListenerAdapter) {
        setText("50")
        guideAnimatorSet.removeAllListeners()
        guideAnimatorSet.addListener(listenerAdapter)
        guideAnimatorSet.start()
    }


    /**
     * Cancels only a running set, so a finished or idle guide triggers no listener callbacks.
     */
    fun cancelGuideAnimator() {
        if (guideAnimatorSet.isRunning) {
            guideAnimatorSet.cancel()
        }
    }

    /**
     * Drag helper class that moves the layout with touch events.
     */
    private inner class DragHelper {
        /**
         * Taken from display metrics at construction and from the parent view on each touch-down.
         */
        private var parentWidth = 0
        private var parentHeight = 0
        private var saveX = 0f
        private var saveY = 0f
        private var clickTime: Long = 0
        /**
         * The limit values are inner bounds inset by borderMargin, used to clamp a restored
         * position and as alignment targets. The min and max values are outer bounds used while
         * dragging.
         */
        private var limitTop = 0f
        private var limitLeft = 0f
        private var limitRight = 0f
        private var limitBottom = 0f
        private var minTop = 0f
        private var minLeft = 0f
        private var maxLeft = 0f
        private var maxTop = 0f

        /**
         * Offset of the finger inside the view at touch-down, so the view keeps that offset while
         * dragged instead of jumping to the finger.
         */
        internal var rLeft = 0
        internal var rTop = 0

        /**
         * Cleared on release when the gesture moved too far or lasted too long.
         */
        var performClick = true //标识方法是否会执行Click

        /**
         * Makes only the first point of a gesture count as the click origin.
         */
        private var needSaveClick = true

        private val clickDist = DensityUtil.dip2px(5f) //点击距离

        /**
         * These call the abstract getters while DragHelper is being built, so the subclass must
         * answer them by attach time.
         */
        private val topMargin: Float = getTopMargin()
        private val borderMargin: Float = getBorderMargin()
        private val layoutSize: Float = getLayoutSize()
        private val barSize: Float = getBarSize()


        private var needCalibrate = true

        /**
         * Hold UN_INIT when nothing has been saved, which leaves the layout at its inflated
         * position.
         */
        private var lastTop: Int = 0  //top for margin
        private var lastLeft: Int = 0  //left for margin

        val limitRect: Rect
            get() = Rect(limitLeft.toInt(), limitTop.toInt(), limitRight.toInt(), limitBottom.toInt())

        /**
         * With no saved map, both values become UN_INIT; checkPreference skips negatives and
         * updateLayout returns early. Saved values are read as Number so any numeric type is
         * accepted.
         */
        init {
            initLimitRegion(false)
            preference = getPreference()
            if (preference == null || preference!!.isEmpty()) {
                lastTop = UN_INIT
                lastLeft = lastTop
            } else {
                lastTop = (preference!!["top"] as Number).toInt()
                lastLeft = (preference!!["left"] as Number).toInt()
            }
            checkPreference()
            updateLayout(lastLeft, lastTop)
        }

        /**
         * Calibrate for relative point to view.
         *
         * @param ev touch event
         */
        internal fun calibrate(ev: MotionEvent) {
            // Runs once per gesture. For example, with rawY 900 and top 800, rTop is 100, so a
            // later move to rawY 950 gives a top of 850.
            if (needCalibrate) {
                needCalibrate = false
                val x = ev.rawX.toInt()
                rTop = ev.rawY.toInt() - top //相对顶点
                rLeft = x - left //相对左点
            }
        }

        /**
         * 初始化边界参数
         * 主要用于控制 RedPkg 的滑动区域
         *
         * @param byParent 是否通过ParentGroup获取的宽高，如果为false，则通过DisplayMetrics获取
         */
        fun initLimitRegion(byParent: Boolean) {
            // For example, width 1080, layoutSize 150 and borderMargin 20 give limitRight 910 and
            // maxLeft 930. Height 1920 with barSize 100 gives limitBottom 1650.
            if (!byParent) {
                val dm = resources.displayMetrics
                parentWidth = dm.widthPixels
                parentHeight = dm.heightPixels
            } else {
                val parent = parent as ViewGroup
                parentHeight = parent.height
                parentWidth = parent.width
            }
            limitTop = borderMargin + topMargin
            limitLeft = borderMargin
            limitRight = parentWidth - layoutSize - borderMargin
            limitBottom = parentHeight - layoutSize - barSize - borderMargin

            minTop = topMargin
            minLeft = 0f
            maxLeft = parentWidth - layoutSize
            maxTop = parentHeight - layoutSize - barSize

        }

        /**
         * 校准Top 和 Left值
         */
        internal fun checkPreference() {
            // Clamps only when both values are non-negative, so UN_INIT passes through unchanged.
            if (lastTop >= 0 && lastLeft >= 0) {
                if (lastTop < limitTop) {
                    lastTop = limitTop.toInt()
                }
                if (lastTop > limitBottom) {
                    lastTop = limitBottom.toInt()
                }
                if (lastLeft < limitLeft) {
                    lastLeft = limitLeft.toInt()
                }
                if (lastLeft > limitRight) {
                    lastLeft = limitRight.toInt()
                }
            }
        }

        /**
         * 保存Margin值
         */
        internal fun saveMargin() {
            // Stores the last clamped margins from updateLayout and hands the map to the subclass
            // to keep.
            preference!!.put("top", lastTop)
            preference!!.put("left", lastLeft)
            setPreference(preference)
        }

        /**
         * 保存点击位置及时间
         * 主要用于辅助判断 performClick
         *
         * @param x x
         * @param y y
         */
        internal fun saveClick(x: Float, y: Float) {
            if (needSaveClick) {
                clickTime = System.currentTimeMillis()
                saveX = x
                saveY = y
                needSaveClick = false
            }
        }

        /**
         * 清除onTouch中获取的Click位置
         */
        internal fun clearClick() {
            needSaveClick = true
        }

        /**
         * 检测触摸点
         * 判断当前onTouch方法是否会执行点击事件
         *
         * @param x x
         * @param y y
         */
        internal fun checkClickable(x: Float, y: Float) {
            // Straight-line distance from the first point; moving 3 px across and 4 px down gives
            // 5 px. clickTime is the touch-down time, so a press held longer than 500 ms also
            // stops counting as a click.
            val moveDist = Math.sqrt(Math.pow((saveX - x).toDouble(), 2.0) + Math.pow((saveY - y).toDouble(), 2.0))
            if (moveDist > clickDist) {
                performClick = false
            }
            if (System.currentTimeMillis() - clickTime > 500) {
                performClick = false
            }
            clearClick()
        }

        /**
         * layout 位置变更
         */
        internal fun updateLayout(inLeft: Int, inTop: Int) {
            // Clamps into the outer bounds, so a left of -30 becomes 0, then applies the result as
            // top-left margins.
            var left = inLeft
            var top = inTop

            // skip while the position is still uninitialized
            if (top <= UN_INIT || left <= UN_INIT) return

            if (top < minTop) {
                top = minTop.toInt()
            }
            if (left < minLeft) {
                left = minLeft.toInt()
            }
            if (top > maxTop) {
                top = maxTop.toInt()
            }
            if (left > maxLeft) {
                left = maxLeft.toInt()
            }

            lastTop = top
            lastLeft = left

            val params = layoutParams as FrameLayout.LayoutParams
            params.topMargin = top
            params.leftMargin = left
            params.gravity = Gravity.TOP or Gravity.LEFT

            // Assigning layoutParams again is what makes the new margins take effect.
            layoutParams = params
        }

        /**
         * Touch-down resets the bounds, the calibration and the click state. Each move places the
         * view at the finger minus the stored offset. Release decides whether the gesture still
         * counts as a click.
         */
        fun onTouch(ev: MotionEvent) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Uses the actual parent size now that the view is attached; the parent must
                    // be a ViewGroup.
                    initLimitRegion(true)
                    needCalibrate = true
                    calibrate(ev)
                    clearClick()
                    saveClick(ev.rawX, ev.rawY)
                    performClick = true
                }
                MotionEvent.ACTION_MOVE -> {
                    calibrate(ev)
                    saveClick(ev.rawX, ev.rawY)
                    val left = ev.rawX.toInt()
                    val top = ev.rawY.toInt()
                    updateLayout(left - rLeft, top - rTop)
                }
                MotionEvent.ACTION_UP -> {
                    checkClickable(ev.rawX, ev.rawY)
                    needCalibrate = true
                }
                else -> {
                }
            }
        }
    }


    /**
     * Picks whichever horizontal limit is nearer by absolute distance, with ties going to the
     * right. For example, with limits 20 and 910 and left 300, the deltas are -280 and 610, so the
     * view springs 280 px left.
     */
    private fun alignToBorder(left: Int, top: Int) {

        if (dragHelper != null) {

            val limitRect = dragHelper!!.limitRect

            var xDistToLeftBorder = limitRect.left - left
            var xDistToRightBorder = limitRect.right - left

            xDistToLeftBorder = if (Math.abs(xDistToLeftBorder) < Math.abs(xDistToRightBorder)) xDistToLeftBorder else xDistToRightBorder

            var yDistToTopBorder = limitRect.top - top
            var yDistToBottomBorder = limitRect.bottom - top

            yDistToTopBorder = if (Math.abs(yDistToTopBorder) < Math.abs(yDistToBottomBorder)) yDistToTopBorder else yDistToBottomBorder

            alignAnimation = SpringAnimation(this, DynamicAnimation.TRANSLATION_X, xDistToLeftBorder.toFloat())

            alignAnimation!!.addEndListener(object : DynamicAnimation.OnAnimationEndListener {
                override fun onAnimationEnd(animation: DynamicAnimation<out DynamicAnimation<*>>?, canceled: Boolean, value: Float, velocity: Float) {


                    // Also runs when the spring is cancelled, because the canceled flag is not
                    // checked; a touch-down mid-spring still folds the partial translation into
                    // the margins and saves it. The translation is reset to 0 so the offset is not
                    // applied twice.
                    if (dragHelper != null) {
                        val left = this@BaseCoinLayout.left + translationX.toInt()
                        val top = this@BaseCoinLayout.top + translationY.toInt()
                        dragHelper!!.updateLayout(if (left >= 0) left else 0, if (top >= 0) top else 0)
                        translationX = 0f
                        translationY = 0f
                        dragHelper!!.saveMargin()

                    }
                }
            })


            alignAnimation!!.start()


            return
        }

    }


    /**
     * @param enable whether the activity's swipe back is enabled
     */
    private fun enableSwipeBack(enable: Boolean) {
        // The context must be a BaseActivity, or this cast throws.
        val mActivity = context as BaseActivity

        mActivity.setSwipeBackEnable(enable)
    }

    /**
     * onTouch event response methods
     *
     * @param ev touch event
     * @return boolean<br></br>
     * Does this event have been consumed.<br></br>
     * return true: YES<br></br>
     * return false: NO
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {

        // Disabling swipe-back on touch-down keeps the activity's swipe gesture from competing
        // with the drag. The posted lambda reads left and top when it runs 100 ms later, after the
        // last margin change has been laid out.
        val action = ev.action



        Log.e("vvvvv=", ":$action")

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                if (alignAnimation != null) {
                    alignAnimation!!.cancel()
                }
                enableSwipeBack(false)
            }
            MotionEvent.ACTION_UP -> {
                enableSwipeBack(true)

                postDelayed({ alignToBorder(left, top) }, 100)
            }
        }

        // When dragging is off, swipe-back toggling and border alignment still happen.
        if (dragHelper != null && dragable) {
            dragHelper!!.onTouch(ev)
        }
        // super.onTouchEvent is called after DragHelper, so performClick is already decided before
        // the View click logic uses it. The method always returns true so the whole gesture keeps
        // arriving here.
        super.onTouchEvent(ev)
        return true
    }

    /**
     * Skips the real click for drags or long presses, but still reports the click as handled.
     */
    override fun performClick(): Boolean {
        if (dragHelper != null) {
            if (dragHelper!!.performClick) {
                return super.performClick()
            }
        }
        return true
    }

    fun setDragable(dragable: Boolean?) {
        this.dragable = dragable as Boolean
    }

    /**
     * Saves the current drag location.
     */
    fun saveMargin() {
        // Only valid after attach, when DragHelper exists.
        dragHelper!!.saveMargin()
    }

    /**
     * Must return null or an empty map when no position is stored; otherwise it must hold numeric
     * "top" and "left" entries.
     */
    abstract fun getPreference(): MutableMap<Any, Any>?

    abstract fun setPreference(preference: MutableMap<Any, Any>?)

    /**
     * Pixel sizes used in the drag bounds; barSize is subtracted only from the bottom.
     */
    abstract fun getLayoutSize(): Float

    abstract fun getBarSize(): Float

    abstract fun getBorderMargin(): Float

    abstract fun getTopMargin(): Float

    private companion object {

        /**
         * Marker for an unset position, far below any real margin; updateLayout ignores values at
         * or below it.
         */
        val UN_INIT = -50000
    }
}
