package com.android.newsflow.homestream.pulltorefreshlist;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.newsflowcore.R;

/**
 * A ListView that refreshes on a pull from the top and loads more on a pull from the bottom. The
 * list holds exactly one header view (the refresh header) and one footer view, so item positions
 * given to listeners are one more than the adapter's.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        header = new LoadingView(inflater.inflate(R.layout.pull_to_refresh_loading, refreshableView, false), true);
        footer = new LoadingView(inflater.inflate(R.layout.pull_to_refresh_loading, refreshableView, false), false);
        refreshableView.addHeaderView(header.root, null, false);
        refreshableView.addFooterView(footer.root, null, false);
        setState(State.RESET);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        listView.setDivider(null);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        View first = refreshableView.getChildAt(0);
        // <= 1 and >= count - 2 below: the empty header and footer rows drop out of the list's
        // children once it has scrolled, and then the news row next to them is the edge.
        return first == null || (refreshableView.getFirstVisiblePosition() <= 1
                && first.getTop() >= refreshableView.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        int count = refreshableView.getChildCount();
        View last = refreshableView.getChildAt(count - 1);
        return last == null || (refreshableView.getLastVisiblePosition() >= refreshableView.getCount() - 2
                && last.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom());
    }

    @Override
    protected void onFooterPulled() {
        refreshableView.setSelection(refreshableView.getCount() - 1);
    }

    /**
     * @param pullDownDistance a pull from the top longer than this sends message 200 to handler;
     *                         Integer.MAX_VALUE never does
     * @param target the list whose pulls are watched, handed on as the message's obj
     */
    public void setUIHandler(Handler handler, int pullDownDistance, PullToRefreshListView target) {
        target.setQuitHandler(handler, pullDownDistance);
    }

    /**
     * Scrolls the list on by the given number of rows, for rows just loaded below.
     */
    public void updateScrollDis(int rows) {
        refreshableView.smoothScrollToPosition(refreshableView.getLastVisiblePosition() + rows);
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        refreshableView.setOnScrollListener(listener);
    }
}
