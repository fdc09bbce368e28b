package com.android.newsflow.newsflowtip;

import android.app.Activity;
import android.widget.FrameLayout;

import com.android.newsflow.feedback.FeedbackEvent;
import com.android.newsflow.home.NewsFlow;
import com.android.newsflow.home.NewsFlowListener;
import com.android.newsflow.home.ScreenlockLoadDataListener;
import com.android.newsflow.homestream.bean.News;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds the lock-screen news screen: it runs a NewsFlow, unseen, in the screen's activity, and the
 * NewsFlowView hands the news of its default category to this presenter
 * (ScreenlockLoadDataListener), which keeps them in one list for the screen's adapter and tells
 * the attached view. A refresh asked for before the categories are loaded runs once they are.
 */
public class NFTPresenter implements ScreenlockLoadDataListener, NewsFlowListener {
    private static NFTPresenter instance;

    private final List<News> newsList = new ArrayList<>();
    private NewsFlowTipImp view;
    private NewsFlow newsFlow;
    private boolean noAD = false;
    private boolean dataReady = false;
    private boolean refreshPending = false;

    public static NFTPresenter getInstance() {
        if (instance == null) {
            instance = new NFTPresenter();
        }
        return instance;
    }

    /**
     * The view is the activity that hosts the news flow.
     */
    public void attachView(NewsFlowTipImp view) {
        this.view = view;
        if (newsFlow == null && view instanceof Activity) {
            Activity activity = (Activity) view;
            newsFlow = new NewsFlow.NewsFlowBuilder(activity, new FrameLayout(activity))
                    .setNewsFlowListener(this)
                    .setInitDataImmediately(false)
                    .build();
            newsFlow.setScreenlockLoadDataListener(this);
            newsFlow.initData();
        }
    }

    public void detachView() {
        view = null;
    }

    /**
     * Ads are left out of the list from now on.
     */
    public void setNoAD() {
        noAD = true;
    }

    public List<News> getNewsList() {
        return newsList;
    }

    public void refresh() {
        if (newsFlow == null) {
            onRefreshError();
        } else if (dataReady) {
            newsFlow.refreshOnDefaultCategory();
        } else {
            refreshPending = true;
        }
    }

    public void loadMore() {
        if (newsFlow == null || !dataReady) {
            onLoadmoreError();
        } else {
            newsFlow.loadmoreOnDefaultCategory();
        }
    }

    public void destroy() {
        if (newsFlow != null) {
            newsFlow.onDetach();
            newsFlow = null;
            NewsFlow.clearEnvironment();
        }
        newsList.clear();
        view = null;
        instance = null;
    }

    private void addNews(List<News> list) {
        for (News news : list) {
            if (!(noAD && news.isAdvertisement)) {
                newsList.add(news);
            }
        }
    }

    @Override
    public void onObtainRefreshNewNewsData(List<News> list) {
        newsList.clear();
        addNews(list);
    }

    @Override
    public void onObtainLoadmoreNewNewsData(List<News> list) {
        addNews(list);
    }

    @Override
    public void onRefreshSuccess() {
        if (view != null) {
            view.onRefreshSuccess(newsList.size());
        }
    }

    @Override
    public void onLoadmoreSuccess() {
        if (view != null) {
            view.onLoadMoreSuccess(newsList.size());
        }
    }

    @Override
    public void onRefreshError() {
        if (view != null) {
            view.onRefreshError();
        }
    }

    @Override
    public void onLoadmoreError() {
        if (view != null) {
            view.onLoadMoreError();
        }
    }

    @Override
    public void onInitDataComplete() {
        dataReady = true;
        if (refreshPending) {
            refreshPending = false;
            newsFlow.refreshOnDefaultCategory();
        }
    }

    @Override
    public void onStartQuit(int rawY) {
    }

    @Override
    public void onQuit() {
    }

    @Override
    public void onOpenDetailPager(News news, FeedbackEvent feedbackEvent) {
    }
}
