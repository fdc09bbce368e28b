/*
 * A video-feed tab that embeds a NewsFlow view and shows a reward box widget in a corner of the
 * screen. The feed is built with data loading off; reportPageStay starts the loading the first
 * time the page is visible, then on later visits resumes the feed and applies any font size
 * recorded since. The box widget holds a ready image and a countdown view in one FrameLayout. It
 * is drawn from MagicBoxStatus values that arrive through LiveData on an activity-scoped
 * ViewModel, and a tap can feed a new status back into that same LiveData. EventBus events update
 * the unread-notification dot and record font changes.
 */
package com.alvonix.news.fragment;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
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
import com.android.newsflow.home.NewsFlowListener;
import com.android.newsflow.homestream.bean.News;
import com.android.newsflow.util.ScreenUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.account.LoginDialog;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.analytics.KeyValue;
import com.alvonix.news.campaign.CampaignEvent;
import com.alvonix.news.config.AppPreferences;
import com.alvonix.news.event.FontSizeChangedEvent;
import com.alvonix.news.notification.NotificationActivity;
import com.alvonix.news.notification.NotifyTabState;
import com.alvonix.news.request.retrofit_request.model.MagicBoxInfo;
import com.alvonix.news.request.retrofit_request.model.MagicBoxStatus;
import com.alvonix.news.rxbus.GetMagicBoxInfoInNewsAndVideoFragment;
import com.alvonix.news.rxbus.RxBus;
import com.alvonix.news.share.FontSize;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.news.viewmodel.LocalMagicBoxState;
import com.alvonix.news.viewmodel.NewsAndVideoFragmentViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoFragment extends MainPageBaseFragment implements NewsFlowListener {

    private ViewGroup container;
    private NewsFlow newsFlow;
    private static final String TAG = "VideoFragment";

    private View notificationTips;//未读通知提示点
    private View hotNewsView;//头部热点资讯文字

    /**
     * Reset with each new view; reportPageStay flips it once it calls initData on the feed.
     */
    private boolean initialized = false;
    private FontSize fontSize;
    /**
     * Written by font events and read on the next visible report. It is never cleared, so it keeps
     * being compared against fontSize after it has been applied.
     */
    private FontSize pendingFontSize;

    private NewsAndVideoFragmentViewModel viewModel;
    private FrameLayout magicBoxLayout;
    private ImageView readyImage;
    private FrameLayout countdownLayout;
    private ImageView countdownLogo;
    private TextView countdownText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = (ViewGroup) inflater.inflate(R.layout.blank_fragment_layout, container, false);


        initialized = false;
        // Built with data loading off, so the feed stays empty until reportPageStay calls
        // initData.
        newsFlow = new NewsFlow.NewsFlowBuilder((Activity) getContext(), this.container)
                .setFrom(2)
                .setNewsFlowListener(this)//资讯流页面回调
                .setInterceptTouchEvent(true)//资讯流是否拦截touch事件
                .setInitDataImmediately(false)//资讯流初始化时是否进行数据加载
                .build();


        initMagicBox(this.container);

        Log.e(TAG, "VideoFragment onCreateView");
        this.hotNewsView = this.container.findViewById(R.id.hot_news); // 热点
        this.notificationTips = this.container.findViewById(R.id.notification_tips);

        hotNewsView.setOnClickListener(this);
        fontSize = AppPreferences.getInstance().getNewsFontSize();
        return this.container;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e(TAG, "VideoFragment onActivityCreated ");
        // The ViewModel is scoped to the activity, so other fragments in that activity share its
        // LiveData and disposables. Old observers held by this fragment are removed first so that
        // a second onActivityCreated does not add a duplicate callback.
        viewModel = ViewModelProviders.of(getActivity()).get(NewsAndVideoFragmentViewModel.class);
        viewModel.magicBoxStatusLiveData.removeObservers(this);
        viewModel.magicBoxStatusLiveData.observe(this, new Observer<MagicBoxStatus>() {
            @Override
            public void onChanged(@Nullable MagicBoxStatus magicBoxInfo) {
                if (magicBoxInfo != null) applyMagicBoxStatus(magicBoxInfo);
            }
        });

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (newsFlow != null) {
            newsFlow.onDetach();
        }
        // Clearing newsFlow makes reportPageStay, refresh and onBackPressed do nothing until a new
        // view builds a new feed.
        newsFlow = null;
        container = null;
        notificationTips = null;
        hotNewsView = null;
    }

    @Override
    protected void reportPageStay() {
        if (null == newsFlow) {
            return;
        }

        if (isUserVisible()) {
            if (viewCreated) {
                getActivity().getWindow().setStatusBarColor(getResources().getColor(com.android.newsflowcore.R.color.white));
                // The first visible report loads the feed's data. Later reports resume the feed
                // and take focus instead.
                if (!initialized) {
                    newsFlow.initData();
                    initialized = true;
                } else {
                    newsFlow.onResume();
                    newsFlow.requestFocus();
                    // The != test compares references. The multiplier is read again from
                    // preferences rather than derived from pendingFontSize, and fontSize only
                    // records which size was last applied.
                    if (pendingFontSize != null && pendingFontSize != fontSize) {
                        newsFlow.setFontSizeMulti(AppPreferences.getInstance().getNewsFontSizeMulti());
                        fontSize = pendingFontSize;
                    }
                }
                // mFrom is inherited; a null value becomes "local" before the expose report.
                if (mFrom == null) {
                    mFrom = "local";
                }
                reportListExpose(getFragmentRegID().name(), newsFlow.getCurrentChannel());
                refreshMagicBox();
            }
        } else {
            newsFlow.onPause();
        }
        super.reportPageStay();
    }

    @Override
    public void refresh() {
        if (newsFlow != null)
            newsFlow.refreshOnCurrentCategory();
    }

    @Override
    public void processClick(int id) {
        switch (id) {
            case R.id.hot_news://去通知中心页
                Intent intent = new Intent(getContext(), NotificationActivity.class);
                startActivity(intent);
                EventReporter.getInstance().report("w_notification_mainlist_click");
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // With no feed the back press is not consumed; otherwise the feed decides.
        if (newsFlow == null) return false;
        return newsFlow.handleBackPressed();
    }

    @Override
    public FragmentRegInfo getFragmentRegID() {
        return FragmentRegInfo.VIDEO;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CampaignEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(NotifyTabState event) {
        if (event.getTab() == 0) {
            // The event is sticky, so the last posted state reaches this fragment when it
            // registers. Only tab 0 changes the dot.
            notificationTips.setVisibility(event.getNotifyTipVisibility() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FontSizeChangedEvent event) {
        // Only recorded here; the feed's text size changes on the next visible report.
        pendingFontSize = AppPreferences.getInstance().getNewsFontSize();
    }

    @Override
    public void onStartQuit(final int i) {

    }

    @Override
    public void onQuit() {

    }

    @Override
    public void onOpenDetailPager(News selectedNews, FeedbackEvent feedbackEvent) {
        Log.i(TAG, "news.title=" + selectedNews.title);
        NewsUtils.startDetailActivity(getContext(), selectedNews,feedbackEvent);
    }

    @Override
    public void onInitDataComplete() {
        if (newsFlow != null) {
            reportListExpose(getFragmentRegID().name(), newsFlow.getCurrentChannel());
            if (viewCreated) {
                // Resets the feed only when the fragment's view has been created; the expose
                // report is sent either way.
                newsFlow.resetNewsFlow();
            }
        }
    }


    private void initMagicBox(@NonNull View rootView) {
        createMagicBoxViews(rootView);
        loadMagicBoxImages(null, true);
    }

    private void createMagicBoxViews(@NonNull View rootView) {
        magicBoxLayout = (FrameLayout) rootView.findViewById(R.id.magic_box_layout);
        readyImage = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.recall_ready, magicBoxLayout, false);

        countdownLayout = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.recall_countdown, magicBoxLayout, false);
        countdownLogo = (ImageView) countdownLayout.findViewById(R.id.header_logo_countdown);
        countdownText = (TextView) countdownLayout.findViewById(R.id.header_logo_text);


        readyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap is treated as logged in while the login dialog is showing. Otherwise the
                // dialog opens and a login-expose event is reported with from set to 7.
                if (AccountManager.getInstance().isLogin() || LoginDialog.isShowing) {
                    final MagicBoxInfo magicBoxInfo = (MagicBoxInfo) readyImage.getTag(R.id.home_video_magic_box_status);
                    if (magicBoxInfo != null) {
                        // The delay is 5000 ms while have_got is below total_num minus 1, and 0
                        // otherwise. For example, with total_num 5, have_got 3 waits 5 s (3 < 4)
                        // and have_got 4 fires at once (4 < 4 is false).
                        boolean isValidate = magicBoxInfo.getHave_got() < (magicBoxInfo.getTotal_num() - 1) ? true : false;
                        // After the delay, a status with local state 1 and the tapped info is
                        // pushed on the main thread into the shared LiveData, so it reaches
                        // applyMagicBoxStatus through the observer. The subscription is added to
                        // the ViewModel's disposables so the ViewModel can dispose it.
                        Disposable disposable = Observable.just(1)
                                .delay(isValidate ? 5000 : 0, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Integer>() {
                                    @Override
                                    public void accept(Integer o) throws Exception {
                                        MagicBoxStatus magicBoxStatus = new MagicBoxStatus();
                                        LocalMagicBoxState local_state = new LocalMagicBoxState();
                                        local_state.setLocal_state(1);
                                        magicBoxStatus.setState(local_state);
                                        magicBoxStatus.setInfo(magicBoxInfo);
                                        viewModel.magicBoxStatusLiveData.setValue(magicBoxStatus);
                                    }
                                });
                        viewModel.rewardDisposables.add(disposable);
                    }
                    // getReward is requested on every logged-in tap, even when no MagicBoxInfo tag
                    // is set and no local status is scheduled.
                    if (viewModel != null)
                        viewModel.getReward();
                } else {
                    LoginDialog.show(getActivity());
                    EventReporter.getInstance().report("w_login_expose", new KeyValue[]{new KeyValue("from", "7")});
                }
            }
        });

        LayoutTransition transition = new LayoutTransition();
        // New children drop in from 32 dp above with a bounce. Removed children animate alpha 0 to
        // 0 to 0, so they are invisible for the whole 800 ms instead of fading.
        ObjectAnimator mCustomAppearingAnim = ObjectAnimator.ofFloat(null, "TranslationY", -ScreenUtil.dp2px(getActivity(), 32), 0f);
        mCustomAppearingAnim.setInterpolator(new BounceInterpolator());
        transition.setAnimator(LayoutTransition.APPEARING, mCustomAppearingAnim);
        ObjectAnimator disAppearingAnim = ObjectAnimator.ofFloat(null, "alpha", 0, 0, 0);
        transition.setAnimator(LayoutTransition.DISAPPEARING, disAppearingAnim);
        transition.setDuration(800);
        magicBoxLayout.setLayoutTransition(transition);
        readyImage.setVisibility(View.VISIBLE);
        countdownLayout.setVisibility(View.GONE);

        // Both views stay as children of the layout; the state logic switches between them by
        // visibility.
        magicBoxLayout.addView(readyImage);
        magicBoxLayout.addView(countdownLayout);
    }

    private void loadMagicBoxImages(MagicBoxInfo magicBoxInfo, boolean useDefaultImages) {
        String img_status_ready;
        String img_status_countdown;
        // The built-in default URLs are used when asked for or when there is no info. Otherwise
        // the ready and countdown images come from the server info.
        if (useDefaultImages || magicBoxInfo == null) {
            img_status_ready = "http://picture.images.example/news-picture/recall/ready_new01.png";
            img_status_countdown = "http://picture.images.example/news-picture/recall/countdown_new01.png";
        } else {
            img_status_ready = magicBoxInfo.getImg_status_ready();
            magicBoxInfo.getImg_status_get();
            magicBoxInfo.getImg_status_finish();
            img_status_countdown = magicBoxInfo.getImg_status_countdown();
        }

        // Glide loads into readyImage and countdownLogo with automatic disk caching, so the views
        // must already exist, which is why initMagicBox creates them first.
        Glide.with(getActivity())
                .load(img_status_ready)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .fitCenter()
                .into(readyImage);
        Glide.with(getActivity())
                .load(img_status_countdown)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .fitCenter()
                .into(countdownLogo);
    }

    private void refreshMagicBox() {
        // The whole widget refresh is skipped for logged-out users.
        if (AccountManager.getInstance().isLogin()) {
            Log.e(TAG, "NewsFragment onVisibilityChanged IsVisibleToUser");
            boolean imagesNull = readyImage != null && countdownLayout != null ? false : true;
            // Rebuilds the box views from the stored container when either reference is missing.
            if (imagesNull) {
                createMagicBoxViews(container);
            }
            boolean dataNull = viewModel != null && viewModel.magicBoxInfoLiveData != null && viewModel.magicBoxInfoLiveData.getValue() != null ? false : true;
            boolean remoteUrlNull = readyImage.getTag(R.id.home_video_magic_box_remote_url) != null && countdownLogo.getTag(R.id.home_video_magic_box_remote_url) != null ? false : true;
            // Images are reloaded only when either view lacks the remote-url tag. Server images
            // are used when the ViewModel already holds info, and the defaults otherwise.
            if (remoteUrlNull) {
                MagicBoxInfo magicBoxInfo = dataNull ? null : viewModel.magicBoxInfoLiveData.getValue();
                loadMagicBoxImages(magicBoxInfo, magicBoxInfo == null);
            }
            // Posts a request event on RxBus each time the page is visible to a logged-in user;
            // its subscribers handle the actual fetch.
            RxBus.getInstance().post(new GetMagicBoxInfoInNewsAndVideoFragment());
        }
    }

    private void applyMagicBoxStatus(MagicBoxStatus magicBoxStatus) {
        if (magicBoxStatus != null) {
            // Rendering is left to the status's state object, which gets the layout, the ViewModel
            // and both views so that it can switch and update them.
            magicBoxStatus.getState().parseState(magicBoxStatus, magicBoxLayout, viewModel, readyImage, countdownLayout, countdownText);
        }
    }
}
