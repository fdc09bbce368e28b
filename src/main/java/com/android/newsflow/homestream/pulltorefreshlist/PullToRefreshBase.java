package com.android.newsflow.homestream.pulltorefreshlist;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.newsflowcore.R;

/**
 * A view that can be pulled down from its start to refresh and up from its end to load more.
 * The loading views live inside the refreshable view (see PullToRefreshListView) and grow with
 * the pull; releasing past their full height starts the refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final float FRICTION = 2.0f;
    private static final int MSG_START_QUIT = 200;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullStartToRefresh(PullToRefreshBase<V> refreshView);

        void onPullEndToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The header or footer: a label, a spinner and, for the header, a back image.
     */
    static class LoadingView {
        final View root;
        final TextView label;
        final ProgressBar progress;
        final ImageView backImage;
        final boolean start;

        LoadingView(View root, boolean start) {
            this.root = root;
            this.start = start;
            label = (TextView) root.findViewById(R.id.pull_to_refresh_text);
            progress = (ProgressBar) root.findViewById(R.id.pull_to_refresh_progress);
            backImage = (ImageView) root.findViewById(R.id.pull_to_refresh_back_image);
            backImage.setVisibility(start ? VISIBLE : GONE);
        }

        void setHeight(int height) {
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            if (lp.height != height) {
                lp.height = height;
                root.setLayoutParams(lp);
            }
        }

        void show(State state) {
            progress.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
            if (state == State.REFRESHING) {
                label.setText(start ? R.string.pull_to_refresh_refreshing : R.string.pull_to_refresh_loading);
            } else if (state == State.RELEASE_TO_REFRESH) {
                label.setText(start ? R.string.pull_to_refresh_release : R.string.pull_to_refresh_release_more);
            } else {
                label.setText(start ? R.string.pull_to_refresh_pull : R.string.pull_to_refresh_pull_more);
            }
        }
    }

    protected final T refreshableView;
    protected LoadingView header;
    protected LoadingView footer;

    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener2<T> refreshListener;

    private Handler uiHandler;
    private int pullDownDistance = Integer.MAX_VALUE;
    private boolean quitSent;

    private final int touchSlop;
    private final int loadingHeight;
    private float initialY;
    private boolean beingDragged;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /**
     * Called while the footer grows, so the end of the content stays in sight.
     */
    protected void onFooterPulled() {
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        currentMode = mode.permitsPullFromStart() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
    }

    public void setCurrentMode(Mode mode) {
        currentMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener = listener;
    }

    public void setShowHeaderBackImage(boolean show) {
        if (header != null) {
            header.backImage.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * A pull from the start longer than pullDownDistance sends message 200 (arg1 the raw y of the
     * touch, obj the pulled view) to handler once per gesture.
     */
    protected void setQuitHandler(Handler handler, int pullDownDistance) {
        uiHandler = handler;
        this.pullDownDistance = pullDownDistance;
    }

    public boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    /**
     * Shows the header refreshing and tells the listener, as a release past the header would.
     */
    public void setRefreshing() {
        if (!isRefreshing()) {
            currentMode = mode.permitsPullFromEnd() && !mode.permitsPullFromStart()
                    ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
            setState(State.REFRESHING);
            callRefreshListener();
        }
    }

    public void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    public void setState(State state) {
        this.state = state;
        LoadingView active = currentMode == Mode.PULL_FROM_END ? footer : header;
        if (state == State.RESET) {
            for (LoadingView view : new LoadingView[]{header, footer}) {
                if (view != null) {
                    view.setHeight(0);
                    view.show(State.RESET);
                }
            }
        } else if (active != null) {
            if (state == State.REFRESHING) {
                active.setHeight(loadingHeight);
            }
            active.show(state);
        }
    }

    private void callRefreshListener() {
        if (refreshListener != null) {
            if (currentMode == Mode.PULL_FROM_END) {
                refreshListener.onPullEndToRefresh(this);
            } else {
                refreshListener.onPullStartToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                beingDragged = false;
                quitSent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialY;
                if (!beingDragged && Math.abs(dy) > touchSlop) {
                    if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
                        currentMode = Mode.PULL_FROM_START;
                        beingDragged = true;
                    } else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        currentMode = Mode.PULL_FROM_END;
                        beingDragged = true;
                    }
                    if (beingDragged) {
                        initialY = ev.getY();
                    }
                }
                break;
            default:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!beingDragged) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int pulled = Math.round((ev.getY() - initialY) / FRICTION);
                boolean start = currentMode == Mode.PULL_FROM_START;
                pulled = Math.max(0, start ? pulled : -pulled);
                LoadingView view = start ? header : footer;
                if (view != null) {
                    view.setHeight(pulled);
                    if (!start) {
                        onFooterPulled();
                    }
                }
                setState(pulled >= loadingHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                if (start && uiHandler != null && !quitSent && pulled > pullDownDistance) {
                    quitSent = true;
                    uiHandler.obtainMessage(MSG_START_QUIT, (int) ev.getRawY(), 0, this).sendToTarget();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                if (state == State.RELEASE_TO_REFRESH) {
                    setState(State.REFRESHING);
                    callRefreshListener();
                } else {
                    setState(State.RESET);
                }
                return true;
            default:
                return true;
        }
    }
}
