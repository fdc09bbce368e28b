/*
 * A bottom overlay that shows reading time toward the current reward level, with levels, rewards
 * and minute bounds taken from the ReadingProgressManager singleton. setProgress either animates
 * the bar through increaseProgress or jumps straight to the level that matches the minute. A full
 * bar starts the coin reward animation, and its end callback either advances the level, refilling
 * the bar with any remaining minutes, or on the last level shows the gain-all button and hides the
 * overlay after 3 s. destroy stops the animations and sets a flag that makes pending delayed tasks
 * do nothing.
 */
package com.alvonix.news.view.ReadingProgress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.config.AppPreferences;
import com.alvonix.news.readingprogress.ReadingProgressManager;

public class ReadingProgressBarLayout extends FrameLayout {
    private ViewGroup progressBarContainer;
    private ProgressBar progressBar;
    private TextView sumProgressView;
    private TextView currentProgressView;
    private TextView readingHintView;
    private TextView gainAllView;
    private CoinRewardLayout coinRewardLayout;

    /**
     * The last accepted minute value, capped at the manager's maximum.
     */
    private int progress;
    private String sumTimeFormat;
    private String currentTimeFormat;
    private ValueAnimator progressAnimator;
    /**
     * Checked by the postDelayed tasks so they do nothing after destroy.
     */
    private volatile boolean destroyed;
    /**
     * Set once the final reward has been shown. setProgress ignores new values until resetProgress
     * clears it.
     */
    private boolean rewardShown;

    public ReadingProgressBarLayout(@NonNull Context context) {
        this(context, null);
    }

    public ReadingProgressBarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ReadingProgressBarLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.reading_progress_layout, this, true);
        initProgressBar(context);
    }

    /**
     * Full width, wrapped height and pinned to the bottom. The gravity only takes effect inside a
     * FrameLayout parent.
     */
    public static ReadingProgressBarLayout addProgressBar(Context context, ViewGroup parent) {
        ReadingProgressBarLayout progressBar = new ReadingProgressBarLayout(context);
        FrameLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        parent.addView(progressBar, lp);
        return progressBar;
    }

    public void initProgressBar(Context context) {
        progressBarContainer = (ViewGroup) findViewById(R.id.reading_progress_bar);
        progressBar = (ProgressBar) progressBarContainer.findViewById(R.id.reading_progressbar);
        sumProgressView = (TextView) progressBarContainer.findViewById(R.id.sum_progress);
        currentProgressView = (TextView) progressBarContainer.findViewById(R.id.current_progress);
        coinRewardLayout = (CoinRewardLayout) progressBarContainer.findViewById(R.id.coin_reward);
        gainAllView = (TextView) findViewById(R.id.gain_all);
        readingHintView = (TextView) findViewById(R.id.reading_hint);

        sumTimeFormat = context.getResources().getString(R.string.reading_progress_sum_time);
        currentTimeFormat = context.getResources().getString(R.string.reading_progress_cur_time);

        progressBar.setIndeterminate(false);

        coinRewardLayout.setAnimatorListener(new CoinRewardLayout.AnimatorCallback() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationCancel() {

            }

            @Override
            public void onAnimationEnd() {
                // Advancing the level calls updateLevel(true), which empties the bar and animates
                // any minutes past the old level into the new one. That can fill the bar again and
                // start another reward.
                if (ReadingProgressManager.getInstance().increaseLevel()) {
                    updateLevel();
                } else {
                    // 最后一笔奖励
                    showGainAllButton();
                }
            }
        });
        ReadingProgressManager.getInstance().initLevel(0);


        // The hint appears on the first two constructions overall: a stored count of 0 shows it
        // and stores 1, 1 shows it and stores 2, and 2 shows nothing.
        int showTimes = AppPreferences.getInstance().getReadingProgressHintHasShownTimes();
        if (showTimes < 2) {
            showReadingHint();
            AppPreferences.getInstance().setReadingProgressHintHasShownTimes(++showTimes);
        }
    }

    public void destroy() {
        stopProgressAnimation();
        destroyed = true;
    }

    public void hide() {
        // Slides the layout down by its own height; show moves it back.
        animate()
                .translationY(getHeight())
                .start();
    }

    public void show() {
        animate()
                .translationY(0)
                .start();
    }

    private void showGainAllButton() {
        gainAllView.setVisibility(View.VISIBLE);
        gainAllView.setAlpha(0.0f);
        gainAllView.setScaleX(0.0f);
        gainAllView.animate().alpha(1.0f).scaleX(1.0f).setDuration(500).start();
        // After 3 s the whole layout is GONE. resetProgress makes it visible again.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    setVisibility(View.GONE);
                }
            }
        }, 3000);

        rewardShown = true;
    }

    public void showReadingHint() {
        readingHintView.setVisibility(View.VISIBLE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    hideReadingHint();
                }
            }
        }, 2500);
    }

    public void hideReadingHint() {
        readingHintView.setVisibility(View.GONE);
    }

    /**
     * When shown again, the stored minute is reapplied without animation. When hidden, running
     * animations are ended.
     */
    public void onVisibilityChanged(boolean show) {
        if (show) {
            setProgress(progress, false);
        } else {
            stopProgressAnimation();
        }
    }

    private void stopProgressAnimation() {
        // Removing listeners keeps end() from starting the reward. The update listener is not
        // removed by this, so the bar still jumps to the animation's target.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllListeners();
            progressAnimator.end();
        }
        coinRewardLayout.endRewardAnimation();
    }

    public void updateLevel() {
        updateLevel(true);
    }

    /**
     * The texts show 0 of the interval and the bar empties. Filling happens only when progress is
     * past the level's starting minute: with a previous minute of 5, an interval of 10 and
     * progress 8, the bar animates to 3/10 of its maximum.
     */
    public void updateLevel(boolean shouldFillProgress) {
        int interval = ReadingProgressManager.getInstance().getCurrentLevelInterval();
        int rewardCoin = ReadingProgressManager.getInstance().getCurrentLevelReward();
        sumProgressView.setText(Html.fromHtml(String.format(sumTimeFormat, interval)));
        currentProgressView.setText(Html.fromHtml(String.format(currentTimeFormat, 0, interval)));

        coinRewardLayout.setRewardCoin(rewardCoin);

        progressBar.setProgress(0);
        if (shouldFillProgress && ReadingProgressManager.getInstance().getPreviousMin() < progress) {
            increaseProgress(progress);
        }
    }

    /**
     * The level is reset before updateLevel(false) so the texts show level 0 without starting an
     * animation.
     */
    public void resetProgress() {
        // 从零开始，也可以重置状态
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }
        if (gainAllView.getVisibility() == View.VISIBLE) {
            gainAllView.setVisibility(View.GONE);
        }
        ReadingProgressManager.getInstance().initLevel(0);
        updateLevel(false);
        progress = 0;
        rewardShown = false;
    }

    public void setProgress(int minute) {
        setProgress(minute, true);
    }

    public void setProgress(int minute, boolean shouldAnimator) {
        // A minute lower than the last one starts a new count, so everything is reset first. That
        // also clears rewardShown, so the value below is accepted.
        if (minute < progress) {
            // 如果当前设定的数值小于之后设定值，意味着从零开始
            resetProgress();
        }

        if (rewardShown) {
            return;
        }

        if (minute > ReadingProgressManager.getInstance().getMaxMinute()) {
            minute = ReadingProgressManager.getInstance().getMaxMinute();
        }
        progress = minute;
        if (shouldAnimator) {
            increaseProgress(progress);
        } else {
            // 初始化等级
            ReadingProgressManager.getInstance().initLevel(ReadingProgressManager.getInstance().findTargetLevel(minute));
            // 更新等级
            updateLevel(false);
            // 设置进度
            int findex = minute - ReadingProgressManager.getInstance().getPreviousMin();
            currentProgressView.setText(Html.fromHtml(String.format(currentTimeFormat, findex,
                    ReadingProgressManager.getInstance().getCurrentLevelInterval())));
            progressBar.setProgress(findex * progressBar.getMax() / ReadingProgressManager.getInstance().getCurrentLevelInterval());
            // 不需要动画的更新progress，调用不会开始动画，需要在这里手动开始
            if (progressBar.getProgress() == progressBar.getMax()) {
                coinRewardLayout.startRewardAnimation();
            }
        }
    }

    /**
     * Minutes before the current level do nothing. Minutes beyond it are capped so the bar stops
     * at its maximum, and the rest is applied after the level advances.
     */
    public void increaseProgress(final int minute) {
        final int levelInterval = ReadingProgressManager.getInstance().getCurrentLevelInterval();
        int findex = minute - ReadingProgressManager.getInstance().getPreviousMin();
        if (findex >= 0) {
            if (findex > levelInterval) {
                findex = levelInterval;
            }
            final int maxProgress = progressBar.getMax();
            int target = findex * maxProgress / levelInterval;
            progressAnimator = ValueAnimator.ofInt(progressBar.getProgress(), target);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.setDuration(500);
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    Integer val = (Integer) animator.getAnimatedValue();
                    // Converts the bar value back to minutes for the text. With a maximum of 100
                    // and an interval of 10, a value of 49 gives 50*10/100 = 5 and a value of 100
                    // gives 10.
                    int index2 = (val + 1) * levelInterval / maxProgress;

                    progressBar.setProgress(val);
                    currentProgressView.setText(Html.fromHtml(String.format(currentTimeFormat, index2, levelInterval)));
                }
            });

            // 添加动画监听，金币奖励动画和转换
            progressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Only a full bar starts the reward, which happens whenever the minute reaches
                    // the level's previous minute plus its interval.
                    if (progressBar.getProgress() == progressBar.getMax()) {
                        coinRewardLayout.startRewardAnimation();
                    }
                }
            });

            progressAnimator.start();
        }
    }

}
