/*
 * Shows the presenter's video list as a vertical, one-page-at-a-time RecyclerView whose adapter
 * positions also hold ad pages, and converts between video indexes and those positions on entry
 * (initRecycler) and on pause. Page changes reported by ViewPagerLayoutManager drive the adapter's
 * playback. The Glide preload callback also requests more videos once the footer position is
 * reached. A CountDownTimer adds 100 ms per tick while the activity is resumed, and the total is
 * reported once on destroy. The coin button and login popup are redrawn from the account state
 * when the window gains focus or an AccountPlaceholder event arrives.
 */
package com.alvonix.news.shortvideo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.newsflow.shortvideos.SVFPresenter;
import com.android.newsflow.shortvideos.ShortVideoFlowImp;
import com.android.newsflow.util.NetworkUtil;
import com.android.newsflow.util.ScreenUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.BaseActivity;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.account.AccountPlaceholder;
import com.alvonix.news.account.ReadingIncomeActivity;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.guide.LoginGuidePopup;
import com.alvonix.news.shortvideo.viewpager.ShortVideoPageListener;
import com.alvonix.news.shortvideo.viewpager.ViewPagerLayoutManager;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.news.util.PreferenceUtil;
import com.alvonix.news.util.ScreenUtils;
import com.alvonix.news.view.ShortVideoCoinLayout;
import com.alvonix.news.webview.ReadTimeTracker;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Full-screen vertical pager of short videos with ad pages mixed in. It receives refresh and
 * load-more callbacks from SVFPresenter once it is registered through addSubView, until
 * onDestroy removes it.
 */
public class DetailActivity extends BaseActivity
        implements View.OnClickListener, ShortVideoFlowImp {
    private static final String TAG = "SV.DetailActivity";
    private static final int PAGE_SIZE = 10;
    private RecyclerView recyclerView;
    private ShortVideoAdapter adapter;
    private ViewPagerLayoutManager layoutManager;
    private SVFPresenter presenter;
    /**
     * Adapter position of the selected page, counting ad pages. It is set from the intent in
     * initRecycler and from onPageSelected, and is -1 until then.
     */
    private int currentPosition = -1;
    /**
     * Load-more state read by PreloadProvider. While it is STATE_LOADING no further loadMore call
     * is made; LOADED or ERROR let the next footer preload try again.
     */
    private int loadState = STATE_IDLE;
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 1;
    private static final int STATE_LOADING = 2;
    private static final int STATE_LOADED = 3;
    /**
     * Returned from getLifecycle. ShortVideoAdapter is added as an observer of it in initRecycler,
     * so its pause, resume and destroy hooks follow this registry's events.
     */
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    @Override public
    @NonNull
    Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on during playback and lets the window extend past the screen edges,
        // under the system bars.
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_short_video_detail);
        // initRecycler returns false only after calling finish() when the presenter is
        // unavailable, so none of the listeners, timers or ad loads below are set up in that case.
        if (initRecycler()) {
            setupViewPagerListener();
            findViewById(R.id.short_video_back).setOnClickListener(this);
            coinLayout = findViewById(R.id.short_video_coin);
            coinLayout.setOnClickListener(this);
            ReadTimeTracker.getInstance().registerIncomeListener(coinLayout);
            ReadTimeTracker.getInstance().onPageStartEvent(null, null, true);
            EventReporter.getInstance().report("w_microvideo_detail_expose");
            spanReported = false;
            readingSpan = 0;
            // The timer runs for Long.MAX_VALUE ms, in effect until it is cancelled, and ticks
            // every 100 ms. Ticks only count while resumed, so 25 resumed ticks give a readingSpan
            // of 2500. reportReadingSpan cancels it.
            readingTimer = new CountDownTimer(Long.MAX_VALUE, 100) {
                @Override public void onTick(long l) {
                    if (resumed.booleanValue() == true) {
                        readingSpan += 100;
                        Log.d(TAG, "mReadingSpan=" + readingSpan);
                    }
                }

                @Override public void onFinish() {
                }
            };
            readingTimer.start();
            // Starts fetching ads sized to the screen, so ad pages have something to show when
            // they are reached.
            ShortVideoAdLoader.getInstance()
                    .loadDrawNativeAd(NewsUtils.getScreenWidthDp(this), NewsUtils.getHeight(this));
            EventBus.getDefault().register(this);
        }
    }

    @Override public void onStart() {
        // Shows a mobile-data warning when a network is connected but its type is not "wifi".
        if (NetworkUtil.isNetWorkConnected(this) && !NetworkUtil.getNetworkType()
                .equalsIgnoreCase("wifi")) {
            Toast.makeText(this, R.string.hint_shortvideo_data_warning, Toast.LENGTH_SHORT).show();
        }
        super.onStart();
    }

    @Override public void onResume() {
        resumed = true;
        super.onResume();
    }

    @Override public void onPause() {
        Glide.get(this).clearMemory();

        // skip the ad items to get the index in the video list
        int gap = (currentPosition + 1) / ShortVideoAdapter.adInterval;
        // With adInterval 5, positions 0-3 and 5-8 are videos and 4 is an ad. Adapter position 7
        // gives gap (7+1)/5 = 1 and video index 6, which is handed back to the presenter; -1 stays
        // -1.
        int correctedPosition = currentPosition - gap;
        presenter.setCurrentPosition(correctedPosition);
        resumed = false;
        super.onPause();
    }

    /**
     * Removes itself from the presenter so refresh and load-more callbacks stop reaching this
     * view. reportReadingSpan sends the time total unless it was already sent.
     */
    @Override public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.removeSubView(this);
        }
        Glide.get(this).clearMemory();
        LoginGuidePopup.onActivityDestrory();
        reportReadingSpan();
        super.onDestroy();
    }

    /**
     * Returns false when SVFPresenter.getInstance throws a NullPointerException. Otherwise it
     * builds the pager over the presenter's list, registers for presenter callbacks and scrolls to
     * the starting page.
     */
    private boolean initRecycler() {
        try {
            presenter = SVFPresenter.getInstance();
        } catch (NullPointerException e) {
            finish();
            return false;
        }

        recyclerView = findViewById(R.id.recycler);
        layoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        adapter = new ShortVideoAdapter(this, presenter.getVideoList());
        getLifecycle().addObserver(adapter);
        presenter.addSubView(this);
        FixedPreloadSizeProvider<String> sizeProvider =
                new FixedPreloadSizeProvider<>(ScreenUtil.getScreenWidth(this),
                        ScreenUtil.getScreenHeight(this));
        PreloadProvider preloadProvider = new PreloadProvider();
        // Preloads posters at full-screen size for up to five positions ahead. The same callback
        // requests more videos at the footer (see PreloadProvider).
        RecyclerViewPreloader<String> preloader =
                new RecyclerViewPreloader<String>(Glide.with(this), preloadProvider, sizeProvider,
                        5);
        recyclerView.addOnScrollListener(preloader);
        recyclerView.setLayoutManager(layoutManager);
        // Keeps at most one off-screen item view cached.
        recyclerView.setItemViewCacheSize(1);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setAdapter(adapter);

        // convert the video index into an adapter position that includes ad items
        int pos = getIntent().getIntExtra("position", 0);
        // Example with adInterval 5: video index 6 gives 6 + 6/4 = 7, and index 3 stays 3 because
        // the first ad sits at position 4. This is the inverse of the mapping in onPause.
        pos = pos + (pos / (ShortVideoAdapter.adInterval - 1));
        currentPosition = pos;
        recyclerView.scrollToPosition(pos);
        return true;
    }

    private void setupViewPagerListener() {
        layoutManager.setOnViewPagerListener(new ShortVideoPageListener() {
            // Runs once the layout is ready and selects the start position, so its video plays. It
            // is skipped once the activity is destroyed.
            @Override public void onInitComplete() {
                if (!DetailActivity.this.isDestroyed()) {
                    adapter.onItemSelect(currentPosition);
                }
            }

            // Only reports the scroll direction to analytics.
            @Override public void onPageRelease(boolean isNext, int position) {
                if (isNext) {
                    EventReporter.getInstance()
                            .report("w_microvideo_detail_load", new HashMap<String, String>() {{
                                put("action", "next");
                            }});
                } else {
                    EventReporter.getInstance()
                            .report("w_microvideo_detail_load", new HashMap<String, String>() {{
                                put("action", "previous");
                            }});
                }
            }

            // Records the new selection so onPause can convert it back to a video index.
            @Override public void onPageSelected(int position, boolean isBottom) {
                if (!DetailActivity.this.isDestroyed()) {
                    adapter.onItemSelect(position);
                    currentPosition = position;
                }
            }
        });
    }

    /**
     * Marks loading before the request, so repeated preloads of the footer don't issue duplicate
     * loadMore calls.
     */
    private void loadMoreVideos() {
        loadState = STATE_LOADING;
        presenter.loadMore();
    }

    /**
     * Rebuilds all rows, because the adapter derives its row count and ad slots from the list
     * size.
     */
    @Override public void onRefreshSuccess(int count) {
        if (!isDestroyed()) {
            adapter.update();
        }
    }

    @Override public void onLoadMoreSuccess(int count) {
        if (!isDestroyed()) {
            loadState = STATE_LOADED;
            adapter.update();
        }
    }

    @Override public void onRefreshError() {
        if (isDestroyed()) {
            return;
        }
    }

    /**
     * Setting STATE_ERROR lets the next preload of the footer position try again.
     */
    @Override public void onLoadMoreError() {
        if (isDestroyed()) {
            return;
        }
        loadState = STATE_ERROR;
    }

    /**
     * Required by ShortVideoFlowImp and ignored here. This screen tracks currentPosition itself
     * and pushes it to the presenter in onPause.
     */
    @Override public void setCurrentPosition(int position) {
    }

    /**
     * Glide asks for the models at positions ahead of the scroll. Positions before the last yield
     * the poster URL, for video pages only. The last position is the footer, and reaching it calls
     * loadMoreVideos unless a load is already running. Every other case preloads nothing.
     */
    private class PreloadProvider implements ListPreloader.PreloadModelProvider<String> {
        @Override @NonNull public List getPreloadItems(int position) {
            if (position < adapter.getItemCount() - 1) {
                if (adapter.getItemViewType(position) == adapter.TYPE_VIDEO) {
                    String preloadImageUrl = adapter.getVideoData(position).getImage_url();
                    if (!TextUtils.isEmpty(preloadImageUrl)) {
                        return Collections.singletonList(preloadImageUrl);
                    }
                }
            } else {
                if (loadState != STATE_LOADING) {
                    loadMoreVideos();
                }
            }
            return Collections.emptyList();
        }

        /**
         * Loads each preloaded URL through this activity's Glide request manager.
         */
        @Override @Nullable public RequestBuilder getPreloadRequestBuilder(@NonNull String s) {
            return Glide.with(DetailActivity.this)
                    .load(s);
        }
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Redraws the coin and login popup whenever this window regains focus.
        if (hasFocus) {
            refreshLoginState();
        }
    }

    /**
     * Delivered on the main thread because it changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(AccountPlaceholder event) {
        refreshLoginState();
    }

    /**
     * When logged in, it shows the coin at full scale and hides the login popup. If the
     * reading-gains guide has been dismissed and coin_ready is not set, it calls onCoinShow and
     * sets the flag, so this happens once. When logged out, the first call plays the coin's guide
     * animation; later calls hide the coin and show the login popup.
     */
    private void refreshLoginState() {
        if (AccountManager.getInstance().isLogin()) {
            coinLayout.setVisibility(View.VISIBLE);
            coinLayout.cancelGuideAnimator();
            if (coinLayout.getScaleX() < 1 || coinLayout.getScaleY() < 1) {
                coinLayout.animate().scaleY(1).scaleX(1).start();
            }
            LoginGuidePopup.hide();

            ReadTimeTracker.getInstance().setLogin(true);
            if (!PreferenceUtil.getBoolean("show_reading_gains_guide", true) && !PreferenceUtil
                    .getBoolean("coin_ready", false)) {
                ReadTimeTracker.getInstance().onCoinShow(true, true);
                PreferenceUtil.putBoolean("coin_ready", true);
            }
            checkReadingGainsGuide(true);
        } else {
            ReadTimeTracker.getInstance().setLogin(false);
            if (!guideShown) {
                coinLayout.setVisibility(View.VISIBLE);
                startGuideAnimation();
                guideShown = true;
            } else {
                coinLayout.cancelGuideAnimator();
                coinLayout.setVisibility(View.GONE);
                // Places the popup above the navigation bar when one exists, otherwise at offset
                // 0.
                int height = ScreenUtils.isNavigationBarExist(this) ?
                        ScreenUtils.getNavigationBarHeight(this) :
                        0;
                LoginGuidePopup.showDelay(getUpperContainer(), Gravity.BOTTOM, 0, height, 100L);
            }
        }
    }

    /**
     * Acts only while the show_reading_gains_guide preference is true. With true and a logged-in
     * user it shows the overlay and locks the coin in place. With false, as passed from a coin
     * click, it unlocks the coin; if the overlay was showing, it hides it and clears the
     * preference so it never appears again.
     */
    private void checkReadingGainsGuide(boolean _data) {
        Log.d(TAG, "checkReadingGainsGuide: ");
        if (PreferenceUtil.getBoolean("show_reading_gains_guide", true)) {
            RelativeLayout layout = findViewById(R.id.watch_gains_guide);
            if (layout != null) {
                if (_data) {
                    if (AccountManager.getInstance().isLogin()) {
                        ImageView imageView = findViewById(R.id.watch_gains_guide_imageView);
                        if (imageView != null) {
                            imageView.setBackgroundResource(R.drawable.read_gains_guide);
                        }
                        {
                            layout.setVisibility(View.VISIBLE);
                            layout.invalidate();
                            coinLayout.setDragable(false);
                        }
                    }
                } else {
                    coinLayout.setDragable(true);
                    if (layout.getVisibility() != View.GONE) {
                        layout.setVisibility(View.GONE);
                        PreferenceUtil.putBoolean("show_reading_gains_guide", false);
                    }
                }
            }
        }
    }

    private void startGuideAnimation() {
        // A cancelled animation still ends, so onAnimationCancel records the cancel and
        // onAnimationEnd then skips the shrink and the popup. On a normal end the coin shrinks to
        // nothing over one second and the login popup appears.
        coinLayout.startGuideAnimator(new AnimatorListenerAdapter() {
            @Override public void onAnimationCancel(Animator animation) {
                guideCancelled = true;
            }

            @Override public void onAnimationEnd(Animator animation) {
                if (!guideCancelled) {
                    coinLayout.animate()
                            .setDuration(1000)
                            .scaleY(0)
                            .scaleX(0)
                            .start();
                    int height = ScreenUtils.isNavigationBarExist(DetailActivity.this) ?
                            ScreenUtils.getNavigationBarHeight(DetailActivity.this) :
                            0;
                    LoginGuidePopup.showDelay(getUpperContainer(), Gravity.BOTTOM, 0, height, 100L);
                }
            }
        });
    }

    private ViewGroup getUpperContainer() {
        return (FrameLayout) findViewById(R.id.short_video_upper);
    }

    private ShortVideoCoinLayout coinLayout;
    /**
     * True once the first logged-out refresh has played the guide animation.
     */
    private boolean guideShown;
    private boolean guideCancelled;
    private CountDownTimer readingTimer;
    /**
     * Foreground time in milliseconds, counted in 100 ms steps by readingTimer.
     */
    private volatile long readingSpan;
    private volatile Boolean resumed = false;
    /**
     * Set on the first reportReadingSpan call, so the time is reported at most once.
     */
    private volatile boolean spanReported;

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.short_video_back:
                EventReporter.getInstance().report("w_microvideo_detail_back");
                scrollToFinishActivity();
                break;
            case R.id.short_video_coin:
                // The offline toast only informs; the income screen opens regardless.
                if (!NewsUtils.isNetworkConnected(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(),
                            getString(com.android.newsflowcore.R.string.empty_view_no_network),
                            Toast.LENGTH_SHORT).show();
                }
                // A coin click dismisses the reading-gains overlay for good.
                checkReadingGainsGuide(false);
                EventReporter.getInstance().report("w_readtimebutton_click");
                Intent intent = new Intent(this, ReadingIncomeActivity.class);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(intent);
                break;
        }
    }

    /**
     * Reports readingSpan as a string once, then stops and drops the timer. Later calls do
     * nothing.
     */
    public void reportReadingSpan() {
        if (!spanReported) {
            spanReported = true;
            final String rSpan = Long.toString(readingSpan);
            EventReporter.getInstance()
                    .report("w_microvideo_detail_time", new HashMap<String, String>() {{
                        put("reading_span", rSpan);
                    }});
            Log.d(TAG, "rSpan=" + readingSpan);
            if (readingTimer != null) {
                readingTimer.cancel();
                readingTimer = null;
            }
        }
    }
}
