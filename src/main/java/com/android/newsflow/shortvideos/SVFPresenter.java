package com.android.newsflow.shortvideos;

import com.android.newsflow.base.ApplicationStatus;
import com.android.newsflow.data.DataManager;
import com.android.newsflow.homestream.bean.News;
import com.android.newsflow.homestream.parser.SearchResponse;
import com.android.newsflow.homestream.parser.SearchResponseParser;
import com.android.newsflow.network.NetworkManager;
import com.android.newsflow.network.NetworkUpdateTaskUtils;
import com.android.newsflow.report.Reporter;
import com.android.newsflow.setting.RequestPreferences;
import com.android.newsflow.shortvideos.data.VideoData;
import com.android.newsflow.util.SystemUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of the short video tab, one list shared by the grid ({@link ShortVideoFlow}, which
 * makes the presenter) and the full-screen pager (its sub view). They come from the news list
 * (/api/v1/xinxiNew) of the short-video channel and category of RequestPreferences: a refresh
 * puts the videos newer than the first one on top, a load more appends those older than the
 * last one.
 */
public class SVFPresenter {
    private static final int FROM_SHORT_VIDEO = 3;
    private static SVFPresenter instance;

    private final List<VideoData> videoList = new ArrayList<>();
    private ShortVideoFlowImp view;
    private ShortVideoFlowImp subView;
    private long minBehotTime;
    private long maxBehotTime;
    private String minRecoId = "0";
    private String maxRecoId = "0";

    SVFPresenter(ShortVideoFlowImp view) {
        this.view = view;
        instance = this;
    }

    /** The presenter of the open short video tab; a NullPointerException while there is none. */
    public static SVFPresenter getInstance() {
        if (instance == null) {
            throw new NullPointerException("no short video flow");
        }
        return instance;
    }

    /** The live list: the views' adapters keep it and redraw when told. */
    public List<VideoData> getVideoList() {
        return videoList;
    }

    /** The pager, told of the loads besides the grid; it replaces an earlier one. */
    public void addSubView(ShortVideoFlowImp subView) {
        this.subView = subView;
    }

    /** Lets the pager go, unless a later one has replaced it. */
    public void removeSubView(ShortVideoFlowImp subView) {
        if (this.subView == subView) {
            this.subView = null;
        }
    }

    /** The index of the video that the pager showed last, for the grid. */
    public void setCurrentPosition(int position) {
        if (view != null) {
            view.setCurrentPosition(position);
        }
    }

    public void refresh() {
        request(true);
    }

    public void loadMore() {
        request(false);
    }

    void destroy() {
        view = null;
        subView = null;
        if (instance == this) {
            instance = null;
        }
    }

    private void request(final boolean refresh) {
        RequestPreferences preferences = RequestPreferences.getInstance();
        String url = DataManager.getInstance().getNewsListUrl()
                + "?channel_api=" + preferences.getSvfChannel()
                + "&cate=" + preferences.getSvfCategory()
                + "&uuid=" + SystemUtil.getIMEI(ApplicationStatus.getApplicationContext())
                + (refresh ? "&min_behot_time=" + minBehotTime + "&recoid=" + minRecoId
                : "&max_behot_time=" + maxBehotTime + "&recoid=" + maxRecoId);
        NetworkManager.getInstance().getVolleyRequestQueue().add(NetworkUpdateTaskUtils.buildStringRequestExt(url, null,
                FROM_SHORT_VIDEO, "/api/v1/xinxiNew", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        onVideos(refresh, new SearchResponseParser().parse(response));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onVideos(refresh, null);
                    }
                }));
    }

    private void onVideos(boolean refresh, SearchResponse page) {
        if (view == null) {
            return;
        }
        if (page == null) {
            for (ShortVideoFlowImp v : views()) {
                if (refresh) {
                    v.onRefreshError();
                } else {
                    v.onLoadMoreError();
                }
            }
            return;
        }
        List<VideoData> videos = new ArrayList<>();
        for (News news : page.newsList) {
            videos.add(new VideoData(news.articleUrl, news.imageList.isEmpty() ? null : news.imageList.get(0), news.title));
        }
        if (!videos.isEmpty()) {
            if (refresh || videoList.isEmpty()) {
                minBehotTime = page.minBehotTime;
                minRecoId = page.minRecoId;
            }
            if (!refresh || videoList.isEmpty()) {
                maxBehotTime = page.maxBehotTime;
                maxRecoId = page.maxRecoId;
            }
        }
        videoList.addAll(refresh ? 0 : videoList.size(), videos);
        Reporter.getInstance().reportMicroVideoGetNews(refresh ? "refresh" : "loadmore", videos.size());
        for (ShortVideoFlowImp v : views()) {
            if (refresh) {
                v.onRefreshSuccess(videos.size());
            } else {
                v.onLoadMoreSuccess(videos.size());
            }
        }
    }

    private List<ShortVideoFlowImp> views() {
        List<ShortVideoFlowImp> views = new ArrayList<>();
        views.add(view);
        if (subView != null) {
            views.add(subView);
        }
        return views;
    }
}
