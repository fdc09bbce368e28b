/*
 * Shows a full-screen popup with a list of topic PK entries, a countdown header and a
 * guess-history button. The list is filled by showTopics or loadHomeTopics, and more entries come
 * from pulling at the list's end. Each fetch zips five page requests into one model by appending
 * pages two to five onto the first. The window tracks paging in currentPage, totalPage and
 * loading, and keeps one CountDownTimer that reloads the home pages when it runs out. Every
 * subscription goes into NewsFlow's shared CompositeDisposable, which dismiss clears. The context
 * must be an Activity, because showTopics and the history click cast it to one.
 */
package com.android.newsflow.topic;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.newsflow.home.NewsFlow;
import com.android.newsflow.homestream.NewsAdapter;
import com.android.newsflow.homestream.pulltorefreshlist.PullToRefreshBase;
import com.android.newsflow.report.Reporter;
import com.android.newsflow.setting.BrowserSetting;
import com.android.newsflow.util.ScreenUtil;
import com.android.newsflow.util.TimeUtils;
import com.android.newsflowcore.R;
import com.alvonix.topicpk.model.ListTopicsData;
import com.alvonix.topicpk.model.ListTopicsModel;
import com.alvonix.topicpk.model.MyTopicsData;
import com.alvonix.topicpk.model.MyTopicsModel;
import com.alvonix.news.request.retrofit_request.RetryWithTime;
import com.alvonix.topicpk.network.TopicPkNetworkManager;

import java.util.List;

/**
 * Handles its own clicks: it is registered as the listener for both the back button and the
 * guess-history button.
 */
public class TopicPKPopupWindow extends PopupWindow implements View.OnClickListener{
    public static final String TAG = "TopicPKPopupWindow";
    public Context context;
    public ViewGroup contentView;
    private ImageView backButton;
    private TextView timeNumberText;
    private TextView timeText;
    private TextView lotteryTimeText;
    /**
     * Holds at most one live timer. updateCountdown cancels the previous one before it decides
     * whether to start another, and dismiss and onDestroy cancel it and set this to null.
     */
    private CountDownTimer countDownTimer;
    private TopicPKPopupWindowListView topicListView;
    private TopicPKAdapter adapter;
    /**
     * Time of the last click, in milliseconds, used to debounce onClick. It starts at construction
     * time, so a click within 500 ms of creating the window is ignored too.
     */
    private long lastClickTime;
    /**
     * Replaced wholesale by showTopics. updateCountdown reads current_time from it, so the
     * countdown always reflects the last model passed to showTopics.
     */
    private ListTopicsModel<List<ListTopicsData>> topicsModel = new ListTopicsModel();
    private Handler handler;
    /**
     * Paging state copied from each server response. A load-more runs only while currentPage <
     * totalPage. With both at 0 before any data arrives, a pull only shows the no-more toast.
     */
    private int currentPage = 0;
    private int totalPage = 0;
    /**
     * Set when a load-more batch starts. It is cleared only inside finishRefresh's delayed
     * runnable, by dismiss, or by onDestroy, so it blocks overlapping batches.
     */
    private boolean loading = false;

    /**
     * Builds the window around the inflated layout and wires the list and buttons. Data arrives
     * later through showTopics or loadHomeTopics.
     */
    public TopicPKPopupWindow(Context context) {
        super();
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout's root size is not applied. The popup's width and
        // height are therefore set to MATCH_PARENT explicitly.
        contentView = (ViewGroup) inflater.inflate(R.layout.topic_pk_detail_dialog_layout, null);
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        handler = new Handler();
        initViews();
    }

    /**
     * Only the end pull does anything, because the list is put in PULL_FROM_END mode in initViews.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullStartToRefresh(PullToRefreshBase<ListView> refreshView) {
        }

        @Override
        public void onPullEndToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull during a running batch just resets the indicator. No second request is made.
            if (loading) {
                finishRefresh();
            } else if (currentPage >= totalPage) {
                // All pages have been seen. For example, currentPage 5 and totalPage 5 lands here,
                // shows the no-more toast and resets the indicator.
                android.widget.Toast.makeText(context, context.getResources().getText(R.string.topic_pk_toast_not_more_topic), android.widget.Toast.LENGTH_SHORT).show();
                finishRefresh();
            } else {
                loading = true;
                // In this branch currentPage < totalPage, so page equals currentPage. For example,
                // currentPage 3 requests pages 4, 5, 6, 7 and 8, using the user token from
                // BrowserSetting.
                int page = Math.min(currentPage, totalPage);
                final int loadPageMaxCount = 5;
                // Exactly five requests are built because the zip below takes exactly five
                // sources. Changing loadPageMaxCount alone would break the index use below.
                io.reactivex.Observable<ListTopicsModel<List<ListTopicsData>>> [] topicsList = new io.reactivex.Observable[loadPageMaxCount];
                int i = 0;
                for (i = 0; i < loadPageMaxCount; i++) {
                    topicsList[i] = TopicPkNetworkManager.getInstance().getListTopics(BrowserSetting.getInstance().getLetoutiaoUserToken(), (page + i + 1));
                }
                // Merge the next five pages into the first one.
                io.reactivex.disposables.Disposable disposable = io.reactivex.Observable.zip(topicsList[0], topicsList[1], topicsList[2], topicsList[3], topicsList[4], new io.reactivex.functions.Function5<ListTopicsModel<List<ListTopicsData>>, ListTopicsModel<List<ListTopicsData>>, ListTopicsModel<List<ListTopicsData>>, ListTopicsModel<List<ListTopicsData>>, ListTopicsModel<List<ListTopicsData>>, ListTopicsModel<List<ListTopicsData>>>() {

                    @Override
                    public ListTopicsModel<List<ListTopicsData>> apply(ListTopicsModel<List<ListTopicsData>> t1, ListTopicsModel<List<ListTopicsData>> t2, ListTopicsModel<List<ListTopicsData>> t3, ListTopicsModel<List<ListTopicsData>> t4, ListTopicsModel<List<ListTopicsData>> t5) throws Exception {
                        // Zip emits only after all five requests emit, and any single failure
                        // sends the whole batch to the error consumer. If the first page is null
                        // or empty, it is returned untouched and the other four pages are dropped.
                        if (t1 != null && t1.data != null && t1.data.size() > 0) {
                            if (t2 != null && t2.data != null && t2.data.size() > 0) {
                                t1.data.addAll(t2.data);
                            }
                            if (t3 != null && t3.data != null && t3.data.size() > 0) {
                                t1.data.addAll(t3.data);
                            }
                            if (t4 != null && t4.data != null && t4.data.size() > 0) {
                                t1.data.addAll(t4.data);
                            }
                            if (t5 != null && t5.data != null && t5.data.size() > 0) {
                                t1.data.addAll(t5.data);
                            }
                            // The merged model takes the fifth response's page number. The
                            // subscriber stores it as currentPage, so the next pull asks for the
                            // five pages after it.
                            t1.cur_page = t5.cur_page;
                        }

                        return t1;
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .onTerminateDetach()
                        .retryWhen(new RetryWithTime(1, 200))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Consumer<ListTopicsModel<List<ListTopicsData>>>() {
                            @Override
                            public void accept(ListTopicsModel<List<ListTopicsData>> listTopicsModel) throws Exception {
                                onTopicsLoaded(listTopicsModel);
                            }

                            public void onTopicsLoaded (ListTopicsModel<List<ListTopicsData>> listTopicsModel) throws Exception{
                                finishRefresh();
                                // Paging is updated before the token and data checks. This way an
                                // error model or an empty batch still moves currentPage and
                                // totalPage to the values the server sent.
                                currentPage = listTopicsModel.cur_page;
                                totalPage = listTopicsModel.total_page;
                                // 14912: the user token has expired
                                if (listTopicsModel != null && listTopicsModel.errno == 14912) {
                                    NewsFlow.onTokenExpired(null, listTopicsModel.errno, listTopicsModel.errmsg);
                                } else {
                                    if (listTopicsModel != null && listTopicsModel.data != null && listTopicsModel.data.size() > 0) {
                                        // The adapter receives the merged batch as the model it
                                        // displays, then the list is redrawn.
                                        adapter.setTopics(listTopicsModel);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        android.widget.Toast.makeText(context, context.getResources().getText(R.string.topic_pk_toast_not_more_topic), android.widget.Toast.LENGTH_SHORT).show();
                                    }
                                }
                                android.util.Log.d(TAG, "loadmore ok");
                            }
                        }, new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                onError(throwable);
                            }

                            // Every failure resets the pull indicator. The network-error toast is
                            // skipped when NewsFlow.onTokenExpired returns true for this
                            // throwable.
                            public void onError (Throwable e) throws Exception {
                                finishRefresh();
                                android.util.Log.d(TAG, "image onclick eror :" + e.getMessage());
                                if (!NewsFlow.onTokenExpired(e, -1, "")) {
                                    android.util.Log.d(TAG, "image onclick eror :" + e.getMessage());
                                    android.widget.Toast.makeText(context, context.getResources().getText(R.string.topic_pk_toast_net_work_error), android.widget.Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new io.reactivex.functions.Action() {
                            @Override
                            public void run() throws Exception {
                                android.util.Log.d(TAG, "TopicPKPopupWindow.show() complete");
                            }
                        });
                // Registered in the shared container so that dismiss, which clears it, also
                // cancels a batch still in flight.
                NewsFlow.getCompositeDisposable().add(disposable);
                // The pull indicator and the loading flag reset 500 ms after the batch's results
                // or error arrive, so a second pull cannot begin while this batch is in flight.
            }
        }
    };

    /**
     * Finds and configures the views inside contentView. It must run after setContentView, as the
     * constructor does.
     */
    private void initViews() {
        topicListView = (TopicPKPopupWindowListView) contentView.findViewById(R.id.topic_pk_detail_dialog_list);
        topicListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        topicListView.getRefreshableView().setNestedScrollingEnabled(true);
        // The handler passed here is the same one created in the constructor.
        topicListView.setUIHandler(handler, 2000, topicListView);
        topicListView.setShowHeaderBackImage(false);
        topicListView.setOnRefreshListener(refreshListener);
        adapter = new TopicPKAdapter(context);
        topicListView.setAdapter(adapter);

        backButton = contentView.findViewById(R.id.topic_pk_detail_dialog_back_to_list);
        backButton.setOnClickListener(this);
        timeNumberText = contentView.findViewById(R.id.topic_pk_detail_dialog_time_bumber);
        timeText = contentView.findViewById(R.id.topic_pk_detail_dialog_time);
        lotteryTimeText = contentView.findViewById(R.id.topic_pk_detail_dialog_time_lottery);
        final TextView myGuessBtn = contentView.findViewById(R.id.topic_pk_detail_dialog_my_guess_history);
        myGuessBtn.setOnClickListener(this);

        lastClickTime = System.currentTimeMillis();
    }

    @Override
    public void dismiss() {
        // Reset first so a batch whose disposal happens below cannot leave the flag stuck for the
        // next showing.
        loading = false;
        if (adapter != null)
            adapter.clear();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.dismiss();
        // Clearing the shared container disposes every disposable held there, not only this
        // window's, so any request still running is dropped and its callbacks never fire.
        NewsFlow.getCompositeDisposable().clear();
    }

    /**
     * Does nothing if the window is already showing. The expose event is reported only when the
     * window actually opens.
     */
    public void show() {
        if (!isShowing()) {
            Animation animation = AnimationUtils.loadAnimation(context,
                    R.anim.layout_item_anim_set);
            LayoutAnimationController lac = new LayoutAnimationController(animation);
            // Each child starts its animation 0.6 of the animation's duration after the previous
            // child.
            lac.setDelay(0.6f);

            lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
            ((ViewGroup) contentView.findViewById(R.id.popup_window_layout)).setLayoutAnimation(lac);

            LayoutTransition transition = new LayoutTransition();
            transition.setDuration(500);
            ((ViewGroup) contentView.findViewById(R.id.popup_window_layout)).setLayoutTransition(transition);

            // The popup is placed at the top-left corner with no gravity. Because it is
            // MATCH_PARENT in both directions, it covers the window.
            showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);

            // Scroll the list back to its first item.
            if (topicListView != null)
                topicListView.getRefreshableView().setSelection(0);
            Reporter.getInstance().reportTopicEvent(-1, "w_pkdetail_expose", "expose");
        }
    }

    /**
     * Called directly by outside code and by loadHomeTopics after a successful fetch. It replaces
     * the model, refreshes the list, resets paging and restarts the countdown.
     */
    public void showTopics(ListTopicsModel<List<ListTopicsData>> listTopicsModel) {
        topicsModel = listTopicsModel;
        adapter.setTopics(topicsModel);
        adapter.notifyDataSetChanged();

        // Paging is taken from this model, so a later pull continues from the page it reports.
        currentPage = topicsModel.cur_page;
        totalPage = topicsModel.total_page;

        // Must follow the assignment to topicsModel, because updateCountdown reads its
        // current_time.
        updateCountdown();

        if (topicsModel != null && topicsModel.data != null && topicsModel.data.size() > 0) {
            // With two or more topics, the list fills the screen minus the top and bottom areas
            // and the status bar. For example, 1920 − 200 − 150 − 60 gives a list height of 1510
            // px. A single topic gets the fixed wrap height instead. An empty model leaves the
            // height as it was.
            if (topicsModel.data.size() > 1) {
                int screenHeight = ScreenUtil.getScreenHeight((Activity) context);
                int stateBarHeight = ScreenUtil.getStatusBarHeight(context);
                int listHeight = screenHeight - context.getResources().getDimensionPixelOffset(R.dimen.topic_pk_popup_window_list_bottom_height)
                        - context.getResources().getDimensionPixelOffset(R.dimen.topic_pk_popup_window_list_top_height)
                        - stateBarHeight;
                topicListView.getLayoutParams().height = listHeight;
            } else {
                topicListView.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.topic_pk_dialog_list_wrap_height);
            }
        }
    }

    /**
     * Resets the pull indicator and the loading flag 500 ms later, on the list view's thread.
     */
    private void finishRefresh() {
        if (topicListView != null) {
            topicListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (topicListView != null) {
                        topicListView.onRefreshComplete();
                        topicListView.setState(PullToRefreshBase.State.RESET);
                        android.util.Log.d(TAG, "TopicPKPopupWindow stopLoadingAnimation" + topicListView.isRefreshing());
                        loading = false;
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click updates lastClickTime, even an ignored one. A run of clicks 300 ms apart is
        // therefore all ignored after the first.
        long currentTime = System.currentTimeMillis();
        long deltaTime = currentTime - lastClickTime;
        lastClickTime = currentTime;
        // Ignore clicks that come within 500 ms of the previous one.
        if (deltaTime > 500) {
            int id = v.getId();
            // Back only dismisses while the popup is showing.
            if (id == R.id.topic_pk_detail_dialog_back_to_list && contentView != null && isShowing()) {
                dismiss();
            } else if (id == R.id.topic_pk_detail_dialog_my_guess_history) {
                // Fetches the first page of the user's own topics, 10 per page. The history screen
                // opens only when that page holds at least one entry.
                io.reactivex.disposables.Disposable disposable = TopicPkNetworkManager.getInstance().getMyTopics(BrowserSetting.getInstance().getLetoutiaoUserToken(), 1, 10)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .onTerminateDetach()
                        .retryWhen(new RetryWithTime(3, 500))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Consumer<MyTopicsModel<List<MyTopicsData>>>() {
                            @Override
                            public void accept(MyTopicsModel<List<MyTopicsData>> listMyTopicsModel) throws Exception {
                                onMyTopicsLoaded(listMyTopicsModel);
                            }

                            public void onMyTopicsLoaded (MyTopicsModel<List<MyTopicsData>> listMyTopicsModel) throws Exception {
                                // A null model, or a model with null data, ends here with nothing
                                // shown and no toast.
                                if (listMyTopicsModel != null && listMyTopicsModel.errno == 14912) {
                                    NewsFlow.onTokenExpired(null, listMyTopicsModel.errno, listMyTopicsModel.errmsg);
                                } else {
                                    if (listMyTopicsModel != null && listMyTopicsModel.data != null) {
                                        if (listMyTopicsModel.data.size() > 0) {
                                            Intent intent = new Intent(context, TopicPKGuessHistoryActivity.class);
                                            Bundle bundle = new Bundle();
                                            // putSerializable requires the model type to be
                                            // Serializable. The history activity receives it under
                                            // the key "mytopicpkdata".
                                            bundle.putSerializable("mytopicpkdata", listMyTopicsModel);
                                            intent.putExtras(bundle);
                                            context.startActivity(intent);
                                            ((Activity) context).overridePendingTransition(R.anim.popshow_anim, R.anim.pophide_anim);
                                            Reporter.getInstance().reportTopicEvent(-1, "w_pkdetail_button_hidtory_click", "click");
                                        } else {
                                            android.widget.Toast.makeText(context, context.getResources().getText(R.string.topic_pk_toast_not_guess_to_guess), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }, new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                onError(throwable);
                            }

                            // Unlike the load-more error path, there is no refresh indicator to
                            // reset here. Only the toast is shown, and only when the token check
                            // returns false.
                            public void onError(Throwable e) throws Exception {
                                if(!NewsFlow.onTokenExpired(e, -1, "")) {
                                    android.util.Log.d(TAG, "image onclick eror :" + e.getMessage());
                                    android.widget.Toast.makeText(context, context.getResources().getText(R.string.topic_pk_toast_net_work_error), android.widget.Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new io.reactivex.functions.Action() {
                            @Override
                            public void run() throws Exception {
                                android.util.Log.e(TAG, "get and show topic pk popupwindow complete");
                            }
                        });
                // Added to the shared container so dismiss cancels it if the history request is
                // still pending.
                NewsFlow.getCompositeDisposable().add(disposable);
            }
        }
    }

    /**
     * Stops the countdown and clears the loading flag. Unlike dismiss, it leaves the adapter, the
     * popup and the shared disposables as they are.
     */
    public void onDestroy() {
        android.util.Log.e(TAG, " onDestroy");
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        loading = false;
    }

    /**
     * Shows either the lottery-time texts or a live countdown to TimeUtils.get23Times(). The
     * choice depends on whether the server time in topicsModel falls between get12Times() and
     * get23Times().
     */
    private void updateCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        long time23 = TimeUtils.get23Times();
        long time12 = TimeUtils.get12Times();
        // The model's current_time is scaled by 1000 to compare against the TimeUtils values. The
        // 1000L keeps the product in long arithmetic.
        long currentTime = topicsModel.current_time * 1000L;
        // Outside the window, the static lottery texts are shown and no new timer starts. The
        // previous timer was already cancelled above.
        if (currentTime < time12 || currentTime > time23) {
            timeNumberText.setText(context.getResources().getString(R.string.topic_pk_home_lottery_time));
            timeText.setText(context.getResources().getString(R.string.topic_pk_home_lottery_time_left));
            lotteryTimeText.setText(context.getResources().getString(R.string.topic_pk_home_lottery_time_right));
        } else {
            timeText.setText(context.getResources().getString(R.string.topic_pk_home_not_lottery_count_down_time_left_text));
            lotteryTimeText.setText(context.getResources().getString(R.string.topic_pk_home_not_lottery_count_down_time_right_text));
            // The local clock is shifted by the stored server-to-local bias so the countdown
            // tracks server time.
            long cur = System.currentTimeMillis() + NewsAdapter.sTopicPkSeverLocalTimeBias;
            long restTime = TimeUtils.get23Times() - cur;
            // If the target time has already passed, the countdown texts stay but no timer starts.
            if (restTime < 0) {
                return;
            }
            // The duration is recomputed from a fresh clock read and ticks every 1000 ms. For
            // example, 90,500 ms remaining gives about 90 ticks. Each tick's argument is the
            // milliseconds still left.
            countDownTimer = new CountDownTimer(TimeUtils.get23Times() - (System.currentTimeMillis() + NewsAdapter.sTopicPkSeverLocalTimeBias), 1000) {
                @Override
                public void onTick(long error) {
                    timeNumberText.setText(TimeUtils.getFormatTime(error));
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the first five pages are reloaded. On success this
                    // calls showTopics, which runs updateCountdown again with the new server time.
                    loadHomeTopics();
                    cancel();
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Reloads pages 1 through 5 and shows them as the list's contents. The countdown's onFinish is
     * one caller.
     */
    public void loadHomeTopics() {
        final int pageMaxCount = 5;
        io.reactivex.Observable<ListTopicsModel<List<ListTopicsData>>>[] topicsList = new io.reactivex.Observable[pageMaxCount];
        for (int i = 0; i < pageMaxCount; i++) {
            // Page numbers here are i + 1, so the requests always cover pages 1 to 5 no matter
            // what currentPage holds.
            topicsList[i] = TopicPkNetworkManager.getInstance().getListTopics(BrowserSetting.getInstance().getLetoutiaoUserToken(), i + 1);
        }
        // Merge the first five pages into the first one.
        io.reactivex.disposables.Disposable disposable = io.reactivex.Observable.zip(topicsList[0], topicsList[1], topicsList[2], topicsList[3], topicsList[4], new io.reactivex.functions.Function5<ListTopicsModel<List<ListTopicsData>>, ListTopicsModel<List<ListTopicsData>>, ListTopicsModel<List<ListTopicsData>>, ListTopicsModel<List<ListTopicsData>>, ListTopicsModel<List<ListTopicsData>>, ListTopicsModel<List<ListTopicsData>>>() {

            @Override
            public ListTopicsModel<List<ListTopicsData>> apply(ListTopicsModel<List<ListTopicsData>> t1, ListTopicsModel<List<ListTopicsData>> t2, ListTopicsModel<List<ListTopicsData>> t3, ListTopicsModel<List<ListTopicsData>> t4, ListTopicsModel<List<ListTopicsData>> t5) throws Exception {
                // The same five-way merge as in load-more. Pages two to five are appended onto the
                // first only when the first page has data.
                if (t1 != null && t1.data != null && t1.data.size() > 0) {
                    if (t2 != null && t2.data != null && t2.data.size() > 0) {
                        t1.data.addAll(t2.data);
                    }
                    if (t3 != null && t3.data != null && t3.data.size() > 0) {
                        t1.data.addAll(t3.data);
                    }
                    if (t4 != null && t4.data != null && t4.data.size() > 0) {
                        t1.data.addAll(t4.data);
                    }
                    if (t5 != null && t5.data != null && t5.data.size() > 0) {
                        t1.data.addAll(t5.data);
                    }
                    t1.cur_page = t5.cur_page;
                }

                return t1;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .onTerminateDetach()
                .retryWhen(new RetryWithTime(1, 200))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ListTopicsModel<List<ListTopicsData>>>() {
                    @Override
                    public void accept(ListTopicsModel<List<ListTopicsData>> listTopicsModel) throws Exception {
                        // Passes the result to the same-named helper on this consumer.
                        showTopics(listTopicsModel);
                    }

                    public void showTopics(ListTopicsModel<List<ListTopicsData>> listTopicsModel) throws Exception{
                        if (listTopicsModel != null && listTopicsModel.errno == 14912) {
                            NewsFlow.onTokenExpired(null, listTopicsModel.errno, listTopicsModel.errmsg);
                        } else if (listTopicsModel != null && listTopicsModel.data != null && listTopicsModel.data.size() > 0) {
                            // The helper's name shadows the outer method, so the qualified this is
                            // needed to reach the window's showTopics rather than recurse.
                            TopicPKPopupWindow.this.showTopics(listTopicsModel);
                        } else {
                            android.util.Log.d(TAG, "click home topic error!");
                            // A model that is null or has no topics shows the network-error toast,
                            // not the no-more-topics toast.
                            android.widget.Toast.makeText(context, context.getResources().getText(R.string.topic_pk_toast_net_work_error), android.widget.Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable e) throws Exception{
                        android.util.Log.d(TAG, "image onclick eror :" + e.getMessage());
                        if (!NewsFlow.onTokenExpired(e, -1, "")) {
                            android.util.Log.d(TAG, "image onclick eror :" + e.getMessage());
                            android.widget.Toast.makeText(context, context.getResources().getText(R.string.topic_pk_toast_net_work_error), android.widget.Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        android.util.Log.d(TAG, "TopicPKPopupWindow.show() complete");
                    }
                });
        // Tracked in the shared container, so dismissing the window cancels a reload that has not
        // finished.
        NewsFlow.getCompositeDisposable().add(disposable);
    }
}
