/*
 * A coin-reward banner made of a hint text, a coin number and a plus sign. It is animated by one
 * AnimatorSet: the hint fades out while the coin grows to 2.2x and moves 20 px, then the coin
 * shrinks back while the hint fades in. The class listens to its own animators, using them to show
 * and hide the plus sign and to forward the start, end and cancel of the sequence to an
 * AnimatorCallback. endRewardAnimation stops the set without firing those callbacks and returns
 * the views to rest.
 */
package com.alvonix.news.view.ReadingProgress;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.newsflow.util.LogUtil;
import com.valvario.zhuanzhuan.news.R;

public class CoinRewardLayout extends FrameLayout implements Animator.AnimatorListener {
    private static final String TAG = "CoinRewardLayout";

    private TextView rewardHintView;
    private TextView obtainCoinView;
    private TextView plusView;
    private ObjectAnimator hintFadeOut;
    private ObjectAnimator hintFadeIn;
    private ObjectAnimator coinScaleUp;
    private ObjectAnimator coinScaleDown;
    private AnimatorSet rewardAnimatorSet;

    private String rewardCoinFormat;

    public CoinRewardLayout(@NonNull Context context) {
        this(context, null);
    }

    public CoinRewardLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CoinRewardLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.reading_coin_reward, this, true);
        initViews();
    }

    private void initViews() {
        rewardHintView = (TextView) findViewById(R.id.reward_coin_hint);
        obtainCoinView = (TextView) findViewById(R.id.obtain_coin);
        plusView = (TextView) findViewById(R.id.plus);

        // Formatted with the coin count and parsed as HTML in setRewardCoin.
        rewardCoinFormat = getContext().getResources().getString(R.string.reading_progress_reward_coin);

        hintFadeOut = ObjectAnimator.ofPropertyValuesHolder(rewardHintView, PropertyValuesHolder.ofFloat(View.ALPHA,
                1.0f, 0f)).setDuration(200);

        hintFadeIn = ObjectAnimator.ofPropertyValuesHolder(rewardHintView, PropertyValuesHolder.ofFloat(View.ALPHA,
                0f, 1.0f)).setDuration(200);
        // A single TRANSLATION_X value animates from whatever offset the coin has at start, so
        // this brings it back from 20 to 0.
        coinScaleDown = ObjectAnimator.ofPropertyValuesHolder(obtainCoinView, PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 2.2f, 1.0f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 2.2f, 1.0f)).setDuration(300);
        coinScaleUp = ObjectAnimator.ofPropertyValuesHolder(obtainCoinView, PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 20),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 2.2f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 2.2f)).setDuration(300);

        hintFadeIn.addListener(this);
        hintFadeOut.addListener(this);
        rewardAnimatorSet = new AnimatorSet();
        // The timeline starts at 0 ms with the 200 ms fade-out and the 300 ms scale-up.
        rewardAnimatorSet.play(hintFadeOut).with(coinScaleUp);
        // after(1400) adds a delay that starts with the set. The scale-down therefore begins at
        // max(300, 1400) = 1400 ms and the whole sequence ends near 1700 ms.
        rewardAnimatorSet.play(coinScaleDown).after(coinScaleUp).after(1400);
        rewardAnimatorSet.play(coinScaleDown).with(hintFadeIn);
        // The set listener is needed only for onAnimationCancel, which resets the views.
        rewardAnimatorSet.addListener(this);
    }

    private void resetViews() {
        plusView.setVisibility(INVISIBLE);
        obtainCoinView.setScaleX(1.0f);
        obtainCoinView.setScaleY(1.0f);
        obtainCoinView.setTranslationX(0);
        rewardHintView.setAlpha(1.0f);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // The plus sign hides as soon as the hint starts returning.
        if (animator == hintFadeIn) {
            plusView.setVisibility(View.INVISIBLE);
        }

        // The start of the hint fade-out is the start of the whole sequence, and the end of the
        // hint fade-in is its end.
        if (animator == hintFadeOut && animatorCallback != null) {
            animatorCallback.onAnimationStart();
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (animator == hintFadeOut) {
            plusView.setVisibility(View.VISIBLE);
            LogUtil.d.alwaysPrint(TAG, " mPlus VISIBLE");
        }

        if (animator == hintFadeIn && animatorCallback != null) {
            animatorCallback.onAnimationEnd();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Only cancelling the whole set resets the views and informs the callback; cancel events
        // from the child animators are ignored.
        if (animator == rewardAnimatorSet) {
            resetViews();
            if (animatorCallback != null) {
                animatorCallback.onAnimationCancel();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    public void setRewardCoin(int coin) {
        rewardHintView.setText(Html.fromHtml(String.format(rewardCoinFormat, coin)));
        // The number is shown without formatting, for example 15 becomes "15".
        obtainCoinView.setText(coin + "");
    }

    public void startRewardAnimation() {
        rewardAnimatorSet.start();
    }

    public void endRewardAnimation() {
        // Listeners are removed before end() so that jumping to the final frame neither shows the
        // plus sign nor fires onAnimationEnd, which would advance the reading level. They are
        // added back so the next start behaves normally.
        rewardAnimatorSet.removeAllListeners();
        hintFadeIn.removeListener(this);
        hintFadeOut.removeListener(this);
        rewardAnimatorSet.end();
        hintFadeIn.addListener(this);
        hintFadeOut.addListener(this);
        // end() leaves the last animated values in place, so the views are set back to rest
        // explicitly.
        resetViews();
    }

    public interface AnimatorCallback {
        void onAnimationStart();
        void onAnimationCancel();
        void onAnimationEnd();
    };

    /**
     * May be null, so every forwarding call checks it first.
     */
    private AnimatorCallback animatorCallback;
    public void setAnimatorListener(AnimatorCallback listener) {
        animatorCallback = listener;
    }
}
