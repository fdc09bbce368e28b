/*
 * Adapts a list of VideoData into pages where every adInterval-th position is an ad and the last
 * position is a footer; getVideoData maps positions back to video indexes. Two WebView players are
 * shared by video pages. Attaching a page acquires the player at playerIndex and advances the
 * index, while detaching stops that player and points the index back at it; onItemSelect plays the
 * other slot. Ad pages take ads from ShortVideoAdLoader, cache them by position and remember a
 * failed position so selecting it shows a network-busy toast. Lifecycle hooks rebuild one player
 * across pause and resume and release everything on destroy.
 */
package com.alvonix.news.shortvideo;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.newsflow.shortvideos.data.VideoData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.share.SharePopupWindow;
import com.alvonix.news.shortvideo.holder.EmptyViewHolder;
import com.alvonix.news.shortvideo.holder.ShortVideoViewHolder;
import com.alvonix.news.shortvideo.holder.VideoContainerViewHolder;
import com.alvonix.news.shortvideo.player.WebViewVideoPlayer;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.news.webview.ReadTimeTracker;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

class ShortVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LifecycleObserver {
    public static final int TYPE_VIDEO = 1;

    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_AD = 3;
    private static final String TAG = "SV.ShortVideoAdapter";

    private static final boolean DEBUG = false;

    private List<VideoData> videos;
    private Context context;
    /**
     * Two players alternate between attached video pages. The slot at playerIndex is null between
     * an ON_PAUSE and the next ON_RESUME.
     */
    private WebViewVideoPlayer[] players;
    private int playerIndex = 0;
    /**
     * Ads already placed, keyed by adapter position, so rebinding a position shows the same ad
     * instead of popping a new one.
     */
    private HashMap<Integer, TTNativeExpressAd> adCache = new HashMap<>();
    // every adInterval-th item is an ad
    public static int adInterval = 5;
    /**
     * The selected ad position, or -1 when a non-ad page is selected. It is compared with
     * failedAdPosition for toasts and by the refresh task.
     */
    private int selectedPosition = -1;
    /**
     * Last ad position that could not be filled, or -1. It is cleared when that position is bound
     * again.
     */
    private int failedAdPosition = -1;
    /**
     * Time of the last ad selection; the refresh task stops 60 s after it.
     */
    private long lastSelectTime;
    private Timer refreshTimer;
    private TimerTask refreshTask;

    public ShortVideoAdapter(Context context, List<VideoData> videos) {
        this.context = context;
        this.videos = videos;
        players = new WebViewVideoPlayer[2];
        players[0] = new WebViewVideoPlayer(this.context);
        players[1] = new WebViewVideoPlayer(this.context);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof ShortVideoViewHolder) {
            ShortVideoViewHolder viewHolder = (ShortVideoViewHolder) holder;
            if (context != null) {
                Glide.with(context).clear(viewHolder.poster);
            }
        }
        super.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        // Returning false lets RecyclerView drop a holder with transient state instead of reusing
        // it.
        return false;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof ShortVideoViewHolder) {
            ShortVideoViewHolder viewHolder = (ShortVideoViewHolder) holder;
            viewHolder.poster.setVisibility(View.VISIBLE);
            WebViewVideoPlayer player = acquirePlayer();
            player.setListener(viewHolder);
            viewHolder.webViewContainer.addView(player);
            if (player != null) {
                player.onResume();
                viewHolder.showProgressbar(true);
                ReadTimeTracker.getInstance().clearSingleDuration();
                player.load(viewHolder.videoUrl);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof ShortVideoViewHolder) {
            ShortVideoViewHolder viewHolder = (ShortVideoViewHolder) holder;
            viewHolder.poster.setVisibility(View.VISIBLE);

            WebView _player = viewHolder.findWebView();
            if (_player != null) {
                releasePlayer((WebViewVideoPlayer) _player);
                _player.onPause();
            }
            viewHolder.webViewContainer.removeAllViews();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_VIDEO) {
            View itemView =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_short_video_view
                            , parent, false);
            holder = new ShortVideoViewHolder(itemView);
        } else if (viewType == TYPE_FOOTER) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_short_video_footer_view, parent, false);
            holder = new EmptyViewHolder(itemView);
        } else if (viewType == TYPE_AD) {
            View itemView =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_short_video_ad,
                            parent, false);
            holder = new VideoContainerViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShortVideoViewHolder) {
            ShortVideoViewHolder viewHolder = (ShortVideoViewHolder) holder;
            final VideoData videoData = getVideoData(position);

            if (videoData == null) {
                return;
            }
            viewHolder.poster.setVisibility(View.VISIBLE);

            viewHolder.videoUrl = videoData.getArticle_url();
            // videoId holds the image URL and coverUrl the title. The cover below loads from
            // videoId, and the share text uses coverUrl.
            viewHolder.videoId = videoData.getImage_url();
            viewHolder.coverUrl = videoData.getTitle();
            viewHolder.titleText.setText(viewHolder.coverUrl);
            viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventReporter.getInstance().report("w_microvideo_detail_share");
                    String url = viewHolder.videoUrl;
                    String title = viewHolder.coverUrl;
                    String content = viewHolder.coverUrl + "查看\uD83D\uDC49\uD83D\uDC49\uD83D\uDC49";
                    // A null or empty title falls back to a fixed default title and share text.
                    // The share also passes videoId, which holds the image URL.
                    if (viewHolder.coverUrl == null || viewHolder.coverUrl.length() == 0) {
                        title = "我在看小视频，一起来看吧";
                        content = "我在看小视频，一起来看吧\uD83D\uDC49\uD83D\uDC49\uD83D\uDC49";
                    }
                    SharePopupWindow.showFromSV(v.getRootView(), (Activity) context, title, content,
                            url, viewHolder.videoId);
                }
            });
            viewHolder.showProgressbar(true);
            new RequestOptions();
            RequestOptions options =
                    RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).override(540, 960);
            RequestOptions.priorityOf(Priority.IMMEDIATE);
            // Loads the poster at 540x960 with full disk caching and immediate priority.
            Glide.with(context)
                    .load(viewHolder.videoId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(540, 960)
                    .priority(Priority.IMMEDIATE)
                    .into(viewHolder.poster);
        } else if (holder instanceof VideoContainerViewHolder) {
            // Binding a failed position again clears the failure so this bind retries. It is set
            // again below if no usable ad arrives.
            if (failedAdPosition == position) {
                failedAdPosition = -1;
            }
            VideoContainerViewHolder viewHolder = (VideoContainerViewHolder) holder;
            viewHolder.videoContainer.removeAllViews();
            // A cached ad reuses its view and tops up the loader.
            TTNativeExpressAd _ad = adCache.get(position);
            if (_ad != null) {
                if (_ad.getExpressAdView() != null) {
                    viewHolder.videoContainer.addView(_ad.getExpressAdView());
                    loadAdIfNeeded();
                }
            } else {
                // The holder is reached through a weak reference while the ad is attached. If the
                // holder is gone, the ad still stays in adCache for the next bind.
                WeakReference<VideoContainerViewHolder> weakReference =
                        new WeakReference<VideoContainerViewHolder>(viewHolder);
                TTNativeExpressAd ad = ShortVideoAdLoader.getInstance().popAd();


                // With no ad in the loader it requests more and toasts at once if this is the
                // selected page. It also records the failure so a later selection toasts too.
                if (ad == null) {
                    loadAdIfNeeded();
                    Log.e(TAG, "no available AD !");
                    if (position == selectedPosition && context != null) {
                        Toast.makeText(context.getApplicationContext(), R.string.network_busy,
                                Toast.LENGTH_SHORT).show();
                    }
                    failedAdPosition = position;
                } else {
                    // An ad without a view is neither cached nor shown and counts as a failure.
                    if (ad.getExpressAdView() == null) {
                        Log.e(TAG, "AD invalid !");
                        if (position == selectedPosition && context != null) {
                            Toast.makeText(context.getApplicationContext(), R.string.network_busy,
                                    Toast.LENGTH_SHORT).show();
                        }
                        failedAdPosition = position;
                    } else {
                        adCache.put(position, ad);
                        VideoContainerViewHolder weakRef = weakReference.get();
                        if (weakRef != null && weakRef.itemView != null) {
                            weakRef.videoContainer.addView(ad.getExpressAdView());
                        } else {
                            Log.e(TAG, "viewholder problem");
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests more ads when the loader holds at most one. The context is cast to Activity to
     * measure the screen height.
     */
    private void loadAdIfNeeded() {
        if (ShortVideoAdLoader.getInstance().getAdSize() <= 1) {
            ShortVideoAdLoader.getInstance()
                    .loadDrawNativeAd(NewsUtils.getScreenWidthDp(context),
                            NewsUtils.getHeight(((Activity) context)));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (position + 1) % adInterval == 0 ? TYPE_AD :
                (position + 1) == getItemCount() ? TYPE_FOOTER : TYPE_VIDEO;
    }

    @Override
    public int getItemCount() {
        return videos == null || videos.size() == 0 ? 0 :
                (videos.size()
                        + videos.size() / (adInterval - 1) + 1);
    }

    public void onItemSelect(int position) {
        // For a video page it plays the slot opposite playerIndex, which right after an attach is
        // the player just handed out. Nothing plays if that player has no parent.
        if (getItemViewType(position) == TYPE_VIDEO) {
            WebViewVideoPlayer player = getInactivePlayer();
            if (player != null) {
                player.play();
            }
        }

        if (getItemViewType(position) == TYPE_AD) {
            // Selecting the same ad again does nothing. A new ad selection either toasts for a
            // failed slot or restarts the refresh task.
            if (selectedPosition != position) {
                selectedPosition = position;
                if (position == failedAdPosition && context != null) {
                    Toast.makeText(context.getApplicationContext(), R.string.network_busy,
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (refreshTimer == null) {
                        refreshTimer = new Timer(TAG);
                    } else {
                        if (refreshTask != null) {
                            refreshTask.cancel();
                        }
                        refreshTimer.purge();
                    }
                    lastSelectTime = System.currentTimeMillis();
                    // Runs on the Timer's own thread 200 ms after selection and then every 5 s,
                    // calling updateVideoTimeUpdate on each run. It cancels itself once 60 s have
                    // passed since selection or when the selected ad failed; that last run still
                    // sends its update.
                    refreshTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (Math.abs(System.currentTimeMillis() - lastSelectTime) > 60000
                                    || (failedAdPosition == selectedPosition)) {
                                refreshTask.cancel();
                            }
                            ReadTimeTracker.getInstance().updateVideoTimeUpdate(null);
                        }
                    };

                    refreshTimer.schedule(refreshTask, 200, 5000);
                }
            }
        } else {
            // Leaving ad pages clears the selection and stops the refresh task. The Timer thread
            // is kept for later ad selections.
            selectedPosition = -1;
            if (refreshTask != null) {
                refreshTask.cancel();
            }
            if (refreshTimer != null) {
                refreshTimer.purge();
            }
        }
    }

    /**
     * Returns the slot opposite playerIndex, or null when that slot is empty or not attached to a
     * container.
     */
    private WebViewVideoPlayer getInactivePlayer() {
        final WebViewVideoPlayer player = players[(playerIndex + 1) % 2];
        return player == null || player.getParent() == null ? null : player;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        for (int i = 0; i < 2; i++) {
            if (players[i] != null) {
                players[i].destroy();
            }
        }
        if (adCache != null) {
            adCache.clear();
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
        players = null;
        videos = null;
        context = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        WebViewVideoPlayer player = getInactivePlayer();
        if (player != null) {
            player.onPause();
        }
        if (players[playerIndex] != null) {
            players[playerIndex].destroy();
            players[playerIndex] = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        WebViewVideoPlayer player = getInactivePlayer();
        if (player != null) {
            player.onResume();
        }
        if (players[playerIndex] == null) {
            players[playerIndex] = new WebViewVideoPlayer(context);
        }
    }

    private WebViewVideoPlayer acquirePlayer() {
        // A player whose status is not 0 is stopped and pulled out of its old container, since a
        // view that has a parent cannot be added to another. An empty slot gets a new player. The
        // index then advances 0 → 1 → 0.
        WebViewVideoPlayer player = players[playerIndex];
        if (player != null) {
            if (player.status() != 0) {
                player.stop();
                if (player.getParent() != null) {
                    ((FrameLayout) player.getParent()).removeAllViews();
                }
            }
        } else {
            player = new WebViewVideoPlayer(context);
        }

        playerIndex += 1;
        playerIndex %= 2;
        return player;
    }

    private void releasePlayer(WebViewVideoPlayer _player) {
        // Stops the player and moves playerIndex to its slot, so the next acquirePlayer hands out
        // this same instance. The index is left alone once players is null.
        if (_player != null) {
            _player.stop();
            if (players != null) {
                if (_player.equals(players[0])) {
                    playerIndex = 0;
                } else if (_player.equals(players[1])) {
                    playerIndex = 1;
                }
            }
        }
    }

    public VideoData getVideoData(int position) {
        // Returns null for ads, the footer and positions past the end. For example, position 7
        // maps to video 7 - 8/5 = 6.
        if (position < getItemCount() && getItemViewType(position) == TYPE_VIDEO) {
            int p = position;
            p -= (position + 1) / adInterval;
            return videos.get(p);
        }
        return null;
    }

    /**
     * Rebinds every row, since the row count and ad slots depend on the list size.
     */
    public void update() {
        notifyDataSetChanged();
    }
}
