/*
 * Hosts the home news feed and the reward "magic box" widget that floats over it. onCreateView
 * builds a NewsFlow that does not load data yet, and its scroll and fling callbacks slide a tagged
 * floating box toward the screen edge and hide or show the reading progress bar. Data loads the
 * first time reportPageStay runs while the page is visible and its view exists. Later visible
 * calls resume the flow, apply any font change recorded by FontSizeChangedEvent and refresh the
 * magic box. Magic box state flows through the activity-scoped view model's
 * magicBoxStatusLiveData, and EventBus subscribers add or remove the progress bar as login and
 * progress state change.
 */
package com.alvonix.news.fragment;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.newsflow.feedback.FeedbackEvent;
import com.android.newsflow.home.NewsFlow;
import com.android.newsflow.home.NewsFlowListFlingWatcher;
import com.android.newsflow.home.NewsFlowListener;
import com.android.newsflow.homestream.bean.News;
import com.android.newsflow.util.ScreenUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.AccountChangeEvent;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.account.LoginDialog;
import com.alvonix.news.campaign.CampaignEvent;
import com.alvonix.news.config.AppPreferences;
import com.alvonix.news.event.FontSizeChangedEvent;
import com.alvonix.news.event.PopPriorityEvent;
import com.alvonix.news.event.ProgressEvent;
import com.alvonix.news.event.RefreshUiEvent;
import com.alvonix.news.readingprogress.ReadingProgressManager;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.analytics.KeyValue;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.news.util.PopupUtils;
import com.alvonix.news.util.ScreenUtils;
import com.alvonix.news.notification.NotificationActivity;
import com.alvonix.news.notification.NotifyTabState;
import com.alvonix.news.request.retrofit_request.model.MagicBoxInfo;
import com.alvonix.news.request.retrofit_request.model.MagicBoxStatus;
import com.alvonix.news.rxbus.GetMagicBoxInfoInNewsAndVideoFragment;
import com.alvonix.news.rxbus.RxBus;
import com.alvonix.news.share.FontSize;
import com.alvonix.news.view.NestedScrollingLayout;
import com.alvonix.news.view.ReadingProgress.ReadingProgressBarLayout;
import com.alvonix.news.viewmodel.LocalMagicBoxState;
import com.alvonix.news.viewmodel.NewsAndVideoFragmentViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsFragment extends MainPageBaseFragment implements NewsFlowListener {

    private NestedScrollingLayout nestedLayout;
    private NewsFlow newsFlow;
    private ReadingProgressBarLayout readingProgressBar;
    private View hotNewsView;
    private View notificationTips;
    private FontSize currentFontSize;
    /**
     * Set only by FontSizeChangedEvent and compared with currentFontSize when the page becomes
     * visible again, so the flow re-renders once on return rather than on every change.
     */
    private FontSize pendingFontSize;
    private static final String TAG = "NewsFragment";
    private NewsAndVideoFragmentViewModel viewModel;
    private FrameLayout magicBoxLayout;

    public FrameLayout recall_countdown;
    public ImageView recall_ready;
    private TextView countdownText;
    private ImageView countdownLogo;
    private boolean dataInitialized = false; // 是否初始化数据
    private boolean flinging = false;    // 用于判断ReadingProgress是否要处于展开状态
    private int screenWidth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        nestedLayout = (NestedScrollingLayout)inflater.inflate(R.layout.fragment_newsflow,container,false);
        // The fragment instance can outlive its view, so both flags are reset here; otherwise a
        // recreated view would skip initData and its new NewsFlow would stay empty.
        dataInitialized = false;
        flinging = false;
        // Data loading is deferred (setInitDataImmediately(false)) until reportPageStay sees the
        // page visible with a view.
        newsFlow = new NewsFlow
                .NewsFlowBuilder((Activity)getContext(),nestedLayout)
                .setNeedUpdate(true)
                .setNewsFlowListener(this)
                .setInterceptTouchEvent(true)
                .setInitDataImmediately(false)
                .build();
        // Installs the ready and countdown views with the built-in images before any server info
        // is known.
        setupMagicBox(nestedLayout);
        hotNewsView = nestedLayout.findViewById(R.id.hot_news);
        notificationTips = nestedLayout.findViewById(R.id.notification_tips);
        // Clicks go through the fragment's own listener, and processClick dispatches on the
        // hot_news id.
        hotNewsView.setOnClickListener(this);
        // Baseline that pendingFontSize is compared with in reportPageStay.
        currentFontSize = AppPreferences.getInstance().getNewsFontSize();

        nestedLayout.setScrollListener(new NestedScrollingLayout.ScrollListener() {
            @Override
            public void onListScrollUp() {
                // 上滑时隐藏框和进度条
                slideOutBox();
            }

            @Override
            public void onListScrollDown() {
                // 下滑之时展开小框和进度条
                slideInBox();
            }

            @Override
            public void onListScrollDone() {
                onScrollSettled();
            }
        });
        // flinging is true between fling start and completion, and slideInBox returns early while
        // it is set, so a downward fling does not re-expand the box until it ends.
        newsFlow.setFlingWatcher(new NewsFlowListFlingWatcher() {
            @Override
            public void onFlingComplete() {
                flinging = false;
                onScrollSettled();
            }

            @Override
            public void onFlingStart() {
                flinging = true;
            }
        });
        // Cached for slideOutBox, which uses half of it to decide which edge the box slides
        // toward.
        screenWidth = ScreenUtils.getScreenWidth(getActivity());
        return nestedLayout;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e(TAG, "NewsFragment onActivityCreated");
        // Scoped to the activity, so the same instance is returned to any fragment of that
        // activity requesting this class.
        viewModel = ViewModelProviders.of(getActivity()).get(NewsAndVideoFragmentViewModel.class);
        // Drops earlier observers registered by this fragment, so a repeated onActivityCreated
        // does not stack a second observer on the same live data.
        viewModel.magicBoxStatusLiveData.removeObservers(this);
        viewModel.magicBoxStatusLiveData.observe(this, new Observer<MagicBoxStatus>() {
            @Override
            public void onChanged(@Nullable MagicBoxStatus status) {
                if (status != null) {
                    applyMagicBoxStatus(status);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The flow is detached and every view reference is cleared, so late callbacks see null
        // instead of touching a discarded view tree.
        if(newsFlow!=null){
            newsFlow.onDetach();
        }
        if (readingProgressBar != null) {
            readingProgressBar.destroy();
        }
        readingProgressBar = null;
        newsFlow = null;
        nestedLayout = null;
        notificationTips = null;
        hotNewsView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The progress manager is torn down only here and not in onDestroyView, so it survives
        // view recreation.
        ReadingProgressManager.destroy();
    }

    @Override
    protected void reportPageStay() {
        Log.e(TAG, "NewsFragment onVisibilityChanged");
        if(newsFlow != null){
            if(isUserVisible()){
                // A Handler created here posts to the current thread's looper, so PopPriorityEvent
                // goes out one second after the page becomes visible.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new PopPriorityEvent());
                    }
                }, 1000);
                if(viewCreated) {
                    getActivity().getWindow().setStatusBarColor(getResources().getColor(com.android.newsflowcore.R.color.white));
                    // The first visible call with a view loads data, and every later one resumes
                    // the flow instead.
                    if(!dataInitialized) {
                        newsFlow.initData();
                        dataInitialized = true;
                    }else{
                        newsFlow.onResume();
                        newsFlow.requestFocus();
                        // Example: the setting changes from normal to large while the tab is away,
                        // so pendingFontSize (large) differs from currentFontSize (normal), the
                        // multiplier is applied and current becomes large, and the next return
                        // does nothing.
                        if (pendingFontSize != null && pendingFontSize != currentFontSize) {
                            newsFlow.setFontSizeMulti(AppPreferences.getInstance().getNewsFontSizeMulti());
                            currentFontSize = pendingFontSize;
                        }
                    }
                    ReadingProgressManager.getInstance().refreshReadingProgress();
                    if (mFrom == null) {
                        mFrom = "local";
                    }
                    reportListExpose(getFragmentRegID().name(), newsFlow.getCurrentChannel());
                    refreshMagicBox();
                }
            }else {
                // Any call while hidden pauses the flow whether or not the view exists.
                newsFlow.onPause();
            }
            if (readingProgressBar != null) {
                readingProgressBar.onVisibilityChanged(isUserVisible());
            }
            // The base report runs only when a flow exists.
            super.reportPageStay();
        }
    }

    @Override
    public void refresh() {
        if(newsFlow!=null){
            newsFlow.refreshOnCurrentCategory();
        }
    }

    @Override
    public void processClick(int id) {
        switch (id) {
            case R.id.hot_news:
                Intent intent = new Intent(getContext(), NotificationActivity.class);
                startActivity(intent);
                EventReporter.getInstance().report("w_notification_mainlist_click");
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning false when there is no flow leaves back handling to the caller.
        return newsFlow == null ? false : newsFlow.handleBackPressed();
    }


    @Override
    public FragmentRegInfo getFragmentRegID() {
        return FragmentRegInfo.HOME;
    }

    /**
     * 添加阅读进度条
     */
    private void addReadingProgress() {
        // Only called from the ProgressEvent handler after the readingProgressBar null check; the
        // bar is added into the nested layout and listens through this fragment.
        if(nestedLayout!=null){
            readingProgressBar = ReadingProgressBarLayout.addProgressBar(getActivity(),nestedLayout);
            readingProgressBar.setClickable(true);
            readingProgressBar.setOnClickListener(this);
            readingProgressBar.updateLevel(false);
        }
    }

    /**
     * 将小框滑向屏幕边缘并隐藏进度条
     */
    private void slideOutBox() {
        View box = findRegionView();
        if (box != null) {
            // The box moves 85% of its width toward the nearer edge, keeping a sliver visible.
            // Example: screenWidth 1080 and a 200 px box at left 900 give signum(900 - 540) = +1,
            // a shift of +170 px. A box at left 20 shifts -170 px, and a box at exactly left 540
            // gets signum 0 and stays put.
            box.animate()
                    .translationX((float)(box.getWidth() *0.85 * Math.signum(box.getLeft() - screenWidth/2)))
                    .start();
        }
        if (readingProgressBar != null) {
            readingProgressBar.hide();
        }

    }

    private void slideInBox() {
        // 如果在Fly中,不进行展开
        if (flinging) {
            return;
        }
        View box = findRegionView();
        if (box != null) {
            box.animate().translationX(0).start();
        }
        if (readingProgressBar != null) {
            readingProgressBar.show();
        }
    }

    private void onScrollSettled() {
    }

    private View findRegionView() {
        // The box is found by the tag from this fragment's registration info under the activity's
        // content root, and may be null when no such view exists.
        ViewGroup root = (ViewGroup)getActivity().findViewById(android.R.id.content);
        String tag = getFragmentRegID().getFragmentAndLocationTag();
        View view = PopupUtils.myFindViewWithTag(root,tag);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CampaignEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(NotifyTabState state) {
        // Only state for tab 0 touches the tips. As a sticky subscription, the last posted state
        // is delivered as soon as the fragment registers.
        if (state.getTab() == 0) {
            notificationTips.setVisibility(state.getNotifyTipVisibility() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * refresh the font when set font size in news tab
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FontSizeChangedEvent event) {
        // Only records the new size; reportPageStay applies it the next time the page is shown.
        pendingFontSize = AppPreferences.getInstance().getNewsFontSize();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressEvent event) {
        // The bar exists only while the user is logged in and the manager allows it, and in every
        // other case it is removed from the layout.
        boolean couldShow = AccountManager.getInstance().isLogin()
                && ReadingProgressManager.getInstance().couldProgressShow();
        if(couldShow){
            boolean newlyCreate = readingProgressBar==null;
            if(newlyCreate){
                addReadingProgress();
            }
            if(event.isDateChanged()){
                readingProgressBar.resetProgress();
            }
            // The second argument is true only when the page is visible and either the bar already
            // existed or the manager asks for a delayed show for a newly created bar.
            readingProgressBar.setProgress(
                    event.getProgress(),isUserVisible() && (!newlyCreate || ReadingProgressManager.getInstance().isProgressShowDelay()));
        }else{
            if(readingProgressBar!=null) {
                readingProgressBar.setVisibility(View.GONE);
                nestedLayout.removeView(readingProgressBar);
                // Clearing the field lets the next allowed ProgressEvent rebuild the bar through
                // addReadingProgress.
                readingProgressBar = null;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountChangeEvent event) {
        // 注销之后进度阅读条不删除
        if(event.getStatus()==1){
            // 用户登录之后,如果原本有进度条,隐藏,用户重新获取进度
            if(readingProgressBar!=null){
                readingProgressBar.setVisibility(View.GONE);
                nestedLayout.removeView(readingProgressBar);
                readingProgressBar = null;
            }
        }
        // Progress is re-requested only while the page is visible; otherwise reportPageStay
        // requests it on the next show.
        if(isUserVisible()) {
            ReadingProgressManager.getInstance().refreshReadingProgress();
        }
    }
    // refresh news flow ui
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshUiEvent event) {
        newsFlow.updataUI();
    }

    @Override
    public void onStartQuit(int translation) {

    }

    @Override
    public void onQuit() {

    }

    @Override
    public void onOpenDetailPager(News news, FeedbackEvent event) {
        Log.i(TAG,"news.title="+news.title);
        NewsUtils.startDetailActivity(getContext(),news,event);
    }

    @Override
    public void onInitDataComplete() {
        // Exposure is reported once data arrives, and the flow is reset only if the view is
        // already created.
        if (newsFlow != null) {
            reportListExpose(getFragmentRegID().name(), newsFlow.getCurrentChannel());
            if (viewCreated) {
                newsFlow.resetNewsFlow();
            }
        }
    }


    private void setupMagicBox(@NonNull View rootView) {
        createMagicBoxViews(rootView);
        // With default_ true, the built-in images are used and no remote URL tags are set.
        loadMagicBoxImages(null, true);
    }

    private void createMagicBoxViews(@NonNull View rootView) {
        magicBoxLayout = (FrameLayout) rootView.findViewById(R.id.magic_box_layout);
        // Both views are inflated unattached and added only after the layout transition is
        // installed, so their first addition goes through that transition.
        recall_ready = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.recall_ready, magicBoxLayout, false);
        recall_countdown = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.recall_countdown, magicBoxLayout, false);
        countdownLogo = (ImageView) recall_countdown.findViewById(R.id.header_logo_countdown);
        countdownText = (TextView) recall_countdown.findViewById(R.id.header_logo_text);
        recall_ready.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login dialog is shown only when the user is logged out and no dialog is
                // already up; every other click takes the reward path below.
                if (!AccountManager.getInstance().isLogin() && !LoginDialog.isShowing) {
                    LoginDialog.show(getActivity());
                    EventReporter.getInstance().report("w_login_expose", new KeyValue("from", "7"));
                } else {
                    boolean couldHaveDelay = true;
                    // 展示盒子,点击后切换状态,并且刷新信息
                    MagicBoxInfo info = (MagicBoxInfo) recall_ready.getTag(R.id.home_video_magic_box_status);
                    if (info != null) {
                        // Example: have_got 2 of total_num 5 gives 2 < 4, so a 5000 ms delay;
                        // have_got 4 gives 4 < 4 false, so no delay.
                        if (info.getHave_got() < info.getTotal_num() - 1) {
                            couldHaveDelay = true;
                        } else {
                            couldHaveDelay = false;
                        }
                        final MagicBoxInfo magicBoxInfo = info;
                        // After the delay, a status with local state 1 and the same info is set on
                        // the main thread, which the observer from onActivityCreated passes to
                        // applyMagicBoxStatus.
                        io.reactivex.disposables.Disposable disposable = Observable.just(1).delay(couldHaveDelay ? 5000 : 0, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer s) {
                                MagicBoxStatus magicBoxStatus = new MagicBoxStatus();
                                LocalMagicBoxState localMagicBoxState = new LocalMagicBoxState();
                                localMagicBoxState.setLocal_state(1);
                                magicBoxStatus.setState(localMagicBoxState);
                                magicBoxStatus.setInfo(magicBoxInfo);
                                viewModel.magicBoxStatusLiveData.setValue(magicBoxStatus);
                            }
                        });
                        // The subscription is kept in the view model's rewardDisposables
                        // collection rather than in the fragment.
                        viewModel.rewardDisposables.add(disposable);
                    }
                    if (viewModel != null) {
                        viewModel.getReward();
                    }
                }
            }
        });
        LayoutTransition transition = new LayoutTransition();
        // Appearing children drop in from 32 dp above with a bounce, while disappearing children
        // are held at alpha 0 for the 800 ms transition.
        Animator appearingAnim = ObjectAnimator.ofFloat(null, "TranslationY", new float[]{-ScreenUtil.dp2px(getActivity(), 32), 0.0F});
        appearingAnim.setInterpolator(new BounceInterpolator());
        transition.setAnimator(LayoutTransition.APPEARING, appearingAnim);
        Animator disAppearingAnim = ObjectAnimator.ofFloat(null, "alpha", new float[]{0, 0, 0});
        transition.setAnimator(LayoutTransition.DISAPPEARING, disAppearingAnim);
        transition.setDuration(800);
        magicBoxLayout.setLayoutTransition(transition);
        recall_ready.setVisibility(View.VISIBLE);
        recall_countdown.setVisibility(View.GONE);
        magicBoxLayout.addView(recall_ready);
        magicBoxLayout.addView(recall_countdown);
    }

    private void loadMagicBoxImages(MagicBoxInfo info, boolean default_) {
        String urlReady;
        String urlCountdown;
        // Remote URLs are recorded as view tags, which refreshMagicBox uses as its "images already
        // loaded" test; default images set no tags, so it keeps trying remote info on later shows.
        if (!default_ && info != null) {
            urlReady = info.getImg_status_ready();
            urlCountdown = info.getImg_status_countdown();
            recall_ready.setTag(R.id.home_video_magic_box_remote_url, urlReady);
            countdownLogo.setTag(R.id.home_video_magic_box_remote_url, urlCountdown);
        } else {
            urlReady = "http://picture.cdn.example/news-picture/recall/ready_new01.png";
            urlCountdown = "http://picture.cdn.example/news-picture/recall/countdown_new01.png";
        }
        // Both images go through Glide with automatic disk caching and fitCenter scaling into the
        // ready view and the countdown logo.
        Glide.with(getActivity()).load(urlReady).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).fitCenter().into(recall_ready);
        Glide.with(getActivity()).load(urlCountdown).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).fitCenter().into(countdownLogo);
    }

    private void refreshMagicBox() {
        // Logged-out users get no magic box refresh and no info request.
        if (AccountManager.getInstance().isLogin()) {
            Log.e(TAG, "NewsFragment onVisibilityChanged IsVisibleToUser");
            // Rebuilds the views if either reference is missing, because the tag checks below need
            // both.
            boolean viewInitialized = recall_ready != null && recall_countdown != null;
            if (!viewInitialized) {
                createMagicBoxViews(nestedLayout);
            }

            boolean magicBoxInfoLoaded = viewModel != null && viewModel.magicBoxInfoLiveData != null && viewModel.magicBoxInfoLiveData.getValue() != null;

            boolean magicBoxImageLoaded = recall_ready.getTag(R.id.home_video_magic_box_remote_url) != null
                    && countdownLogo.getTag(R.id.home_video_magic_box_remote_url) != null;

            if (!magicBoxImageLoaded) {
                // Falls back to the default images (null info, default_ true) when the view model
                // holds no info yet.
                MagicBoxInfo magicBoxInfo = magicBoxInfoLoaded ? viewModel.magicBoxInfoLiveData.getValue() : null;
                loadMagicBoxImages(magicBoxInfo, magicBoxInfo == null);
            }
            // 获取新的盒子信息
            RxBus.getInstance().post(new GetMagicBoxInfoInNewsAndVideoFragment());
        }
    }

    private void applyMagicBoxStatus(MagicBoxStatus status) {
        if (status != null) {
            // The status's own state object decides what to do with the box views, the countdown
            // text and the view model.
            status.getState().parseState(status, magicBoxLayout, viewModel, recall_ready, recall_countdown, countdownText);
        }
    }
}
