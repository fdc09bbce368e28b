package com.android.newsflow.shortvideos;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.newsflow.report.Reporter;
import com.android.newsflow.shortvideos.data.VideoData;
import com.android.newsflowcore.R;
import com.bumptech.glide.Glide;

/**
 * The short video tab: a two-column grid of the videos' covers, filled by its {@link SVFPresenter}
 * when the tab first resumes, refreshed by a pull or by {@link #forceRefresh(long)}, and loading
 * older videos near its end. A tap opens the detail activity at that video (extra "position").
 */
public class ShortVideoFlow extends FrameLayout implements LifecycleObserver, ShortVideoFlowImp {
    private final SVFPresenter presenter;
    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView grid;
    private final GridAdapter adapter = new GridAdapter();
    private Class<?> detailActivity;
    private boolean loadingMore;
    private boolean noMore;
    private final Runnable tabRefresh = new Runnable() {
        @Override
        public void run() {
            refresh("tab");
        }
    };

    public ShortVideoFlow(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.short_video_flow, this, true);
        presenter = new SVFPresenter(this);
        refreshLayout = findViewById(R.id.svf_refresh);
        grid = findViewById(R.id.svf_grid);
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        grid.setLayoutManager(layoutManager);
        grid.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh("pull");
            }
        });
        grid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !loadingMore && !noMore
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2) {
                    loadingMore = true;
                    presenter.loadMore();
                }
            }
        });
    }

    public void setDetailActivity(Class<?> detailActivity) {
        this.detailActivity = detailActivity;
    }

    /** Back to the top, and a refresh after delayMs. */
    public void forceRefresh(long delayMs) {
        grid.scrollToPosition(0);
        refreshLayout.setRefreshing(true);
        removeCallbacks(tabRefresh);
        postDelayed(tabRefresh, delayMs);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (presenter.getVideoList().isEmpty() && !refreshLayout.isRefreshing()) {
            refresh("auto");
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        removeCallbacks(tabRefresh);
        presenter.destroy();
    }

    private void refresh(String action) {
        Reporter.getInstance().reportShortVideoRefresh(action);
        refreshLayout.setRefreshing(true);
        noMore = false;
        presenter.refresh();
    }

    @Override
    public void setCurrentPosition(int position) {
        grid.scrollToPosition(position);
    }

    @Override
    public void onRefreshSuccess(int count) {
        refreshLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshError() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMoreSuccess(int count) {
        loadingMore = false;
        noMore = count == 0;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreError() {
        loadingMore = false;
    }

    private class GridAdapter extends RecyclerView.Adapter<CoverHolder> {
        @Override
        public CoverHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CoverHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.short_video_flow_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final CoverHolder holder, int position) {
            VideoData video = presenter.getVideoList().get(position);
            holder.title.setText(video.getTitle());
            Glide.with(holder.cover).load(video.getImage_url()).into(holder.cover);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detailActivity != null) {
                        Reporter.getInstance().reportShortVideoClick();
                        getContext().startActivity(new Intent(getContext(), detailActivity)
                                .putExtra("position", holder.getAdapterPosition()));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return presenter.getVideoList().size();
        }
    }

    private static class CoverHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;

        CoverHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.svf_item_cover);
            title = itemView.findViewById(R.id.svf_item_title);
        }
    }
}
