/*
 * Runs the task tab: three task lists, a sign-in web page and an activity web page, and a floating
 * reward box, all driven by a view model shared with the activity. onCreateView binds the layout,
 * registers LiveData observers, builds the lists and web views, then asks the view model to
 * refresh. onActivityCreated adds the two box views to the activity's content root and subscribes
 * to reward results. Bus events and login changes lead back to a refresh or a box update.
 * onDestroyView undoes the observers, box views, web views and animator that the earlier steps
 * created.
 */
package com.alvonix.news.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.newsflow.home.webview.LeWebChromeClient;
import com.android.newsflow.home.webview.LeWebView;
import com.android.newsflow.home.webview.LeWebViewClient;
import com.android.newsflow.setting.BrowserSetting;
import com.android.newsflow.util.ScreenUtil;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.InvitationActivity;
import com.alvonix.news.MainActivity;
import com.alvonix.news.Marker;
import com.alvonix.news.NewsJsBridge;
import com.alvonix.news.account.AccountChangeEvent;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.account.LoginDialog;
import com.alvonix.news.adapter.TaskAdapter;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.analytics.KeyValue;
import com.alvonix.news.config.AppPreferences;
import com.alvonix.news.data.AdConfig;
import com.alvonix.news.data.TaskModel;
import com.alvonix.news.data.income.CountInfo;
import com.alvonix.news.data.login.User;
import com.alvonix.news.data.task.TaskCategory;
import com.alvonix.news.data.task.UserTreasure;
import com.alvonix.news.databinding.TaskFragmentBinding;
import com.alvonix.news.dialog.RewardDialog;
import com.alvonix.news.divider.DividerDecoration;
import com.alvonix.news.event.ActUpdateInfo;
import com.alvonix.news.event.AmountEvent;
import com.alvonix.news.event.FirstRegisterEvent;
import com.alvonix.news.event.FresherInfoChangeEvent;
import com.alvonix.news.event.MagicBoxJumpEvent;
import com.alvonix.news.event.SignWebHideEvent;
import com.alvonix.news.event.StringEvent;
import com.alvonix.news.event.TaskChangeEvent;
import com.alvonix.news.event.TaskDataEvent;
import com.alvonix.news.event.TaskRefreshEvent;
import com.alvonix.news.event.TextEvent;
import com.alvonix.news.guide.InvitationSuccessEvent;
import com.alvonix.news.reward.TaskManager;
import com.alvonix.news.request.retrofit_request.model.MagicBoxInfo;
import com.alvonix.news.rxbus.GetMagicBoxInfoInTaskFragment;
import com.alvonix.news.rxbus.MagicBoxStateChangeEvent;
import com.alvonix.news.rxbus.RxBus;
import com.alvonix.news.rxbus.ShowMagicBoxRewardInTaskFragment;
import com.alvonix.news.util.ToastUtil;
import com.alvonix.news.view.CountDownTimerMagicBox;
import com.alvonix.news.view.ReadyMagicBox;
import com.alvonix.news.view.SignSuccessDialog2;
import com.alvonix.news.viewmodel.MagicBoxReadyState;
import com.alvonix.news.viewmodel.TaskFragmentViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskFragmentRefactoring extends MainPageBaseFragment {

    /**
     * Tag for every log line written by this fragment.
     */
    public static final String TAG = TaskFragmentRefactoring.class.getSimpleName();
    private TaskFragmentBinding binding;

    /**
     * Each adapter is bound to one view model list: dailyAdapter to newDailyTasks in
     * R.id.new_daily, fresherAdapter to fresherTasks in R.id.fresher, and noviceAdapter to
     * dailyTasks in R.id.daily.
     */
    private TaskAdapter noviceAdapter;
    private TaskAdapter dailyAdapter;
    private TaskAdapter fresherAdapter;
    /**
     * Scoped to the activity, so the same instance and its LiveData outlive each recreated view of
     * this fragment.
     */
    private TaskFragmentViewModel taskViewModel;

    /**
     * Sign page views, created in onCreateView and set to null by releaseWebViews; event handlers
     * check signWebView for null before touching it.
     */
    private LeWebView signWebView;
    private LeWebViewClient signWebViewClient;
    private LeWebChromeClient signWebChromeClient;
    private FrameLayout signWebContainer;

    /**
     * The operate page is shown or hidden by activityLink and by load errors; its fields follow
     * the same create and release cycle as the sign page.
     */
    private LeWebView operateWebView;
    private LeWebViewClient operateWebViewClient;
    private LeWebChromeClient operateWebChromeClient;
    private FrameLayout operateWebContainer;
    /**
     * Both box views are added to the activity's android.R.id.content view, not to this fragment's
     * layout, so they float over every tab until hidden or removed.
     */
    private ReadyMagicBox readyMagicBox;
    private CountDownTimerMagicBox countDownMagicBox;
    private ViewGroup rootContainer;
    /**
     * One params object is shared by both boxes, so they sit on the same spot and only one is
     * meant to be visible at a time.
     */
    private FrameLayout.LayoutParams magicBoxParams;
    /**
     * Reused for every post; its name is set in onCreateView and only the ready flag changes
     * between posts.
     */
    private MagicBoxStateChangeEvent magicBoxStateEvent = new MagicBoxStateChangeEvent();

    /**
     * Only a timer: it has no target property, and its repeat callback advances the treasure
     * display.
     */
    private ObjectAnimator rotateAnimator;
    private Disposable rewardSubscription;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView " + getActivity());
        // The activity scope lets other screens of the same activity reach this view model state.
        taskViewModel = ViewModelProviders.of(getActivity()).get(TaskFragmentViewModel.class);
        magicBoxStateEvent.setName("mission_center");
        ViewGroup root
                = (ViewGroup) inflater.inflate(R.layout.task_refactoring, container, false);
        // The binding gives the layout the model and the date strings used by its expressions.
        binding = DataBindingUtil.bind(root);
        binding.setModel(taskViewModel);
        binding.setDates(getActivity().getResources().getStringArray(R.array.sign_date));
        // LiveData delivers to these fragment-scoped observers only once the fragment is started,
        // so the web views created below already exist when the first URL arrives.
        observeViewModel();
        setupRecyclerViews(root);
        setupSignWebView(root);
        setupOperateWebView(root);

        // Triggers the first load; results come back through the observers registered above.
        taskViewModel.onRefresh();
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run after the activity's view exists, because the box views are added to its
        // content root.
        setupMagicBoxViews();
        // The subscription ends with this view: the view is made again when the tabs are rebuilt,
        // and each view's subscription would show its own dialog for one reward. An error reaching
        // the empty error consumer ends the stream, and later reward events are not received.
        rewardSubscription = RxBus.getInstance()
                .toObservable(ShowMagicBoxRewardInTaskFragment.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShowMagicBoxRewardInTaskFragment>() {
                    @Override
                    public void accept(ShowMagicBoxRewardInTaskFragment event) throws Exception {
                        if (!event.isError()) {
                            // The reward amount is passed to the dialog as text.
                            RewardDialog.show(getActivity(), String.valueOf(event.getReward()),
                                    "恭喜您获得宝箱奖励");
                            EventReporter.getInstance().reportRewardVideo("expose", "w_welcomeback_success_expose", "2");
                        } else {
                            Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        // Also held by the view model's disposables, so that owner can dispose it as well.
        taskViewModel.requestDisposables.add(rewardSubscription);

        // After 500 ms, a visitor gets a default status with a reward available and not all taken,
        // so the ready box shows and tapping it opens the login dialog through
        // claimMagicBoxReward. activityCreated is checked because the view may be gone by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AccountManager.getInstance().isLogin() && activityCreated) {
                    AdConfig adConfig = new AdConfig();
                    adConfig.setImage(AppPreferences.getInstance().getRewardImageUrlCache());
                    adConfig.setCan_get_reward(true);
                    adConfig.setHave_got_all(false);
                    taskViewModel.magicBoxStatus.setValue(adConfig);
                }
            }
        }, 500);
    }

    @Override
    protected void reportPageStay() {
        // Runs on both visibility changes; the box views are shared with the whole activity, so
        // they must be shown or hidden here.
        if (isUserVisible() && viewCreated) {
            getActivity().getWindow()
                    .setStatusBarColor(getResources().getColor(R.color.app_bg));
            EventReporter.getInstance().report("w_mission_expose");
            taskViewModel.updateVisibility(true);
            Log.e(TAG, "TaskFragment onVisibilityChanged");
            // A visitor gets the same default status as in onActivityCreated, and the method
            // returns early; super.reportPageStay() is not reached on this path.
            if (!AccountManager.getInstance().isLogin()) {
                AdConfig adConfig = new AdConfig();
                adConfig.setImage(AppPreferences.getInstance().getRewardImageUrlCache());
                adConfig.setCan_get_reward(true);
                adConfig.setHave_got_all(false);
                taskViewModel.magicBoxStatus.setValue(adConfig);
                return;
            }
            // The last status is applied again because updateMagicBoxView ignores updates while
            // the tab is hidden.
            updateMagicBoxView(taskViewModel.magicBoxStatus.getValue());
            // Asks over RxBus for fresh box info, which comes back through magicBoxInfoMap.
            RxBus.getInstance().post(new GetMagicBoxInfoInTaskFragment());
        } else {
            if (viewCreated) {
                taskViewModel.updateVisibility(false);
            }
            // The tab is hidden: both boxes go INVISIBLE so they don't float over other tabs, and
            // listeners are told the box is not ready.
            if (readyMagicBox != null) {
                readyMagicBox.setVisibility(View.INVISIBLE);
                readyMagicBox.invalidate();
            }
            if (countDownMagicBox != null) {
                countDownMagicBox.setVisibility(View.INVISIBLE);
                countDownMagicBox.invalidate();
            }
            magicBoxStateEvent.setReady(false);
            EventBus.getDefault().post(magicBoxStateEvent);
        }
        super.reportPageStay();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposed here because a new view subscribes again in onActivityCreated.
        rewardSubscription.dispose();
        // These observers were registered with the fragment, not with its view, so each new view
        // would add another set without these removals.
        taskViewModel.userTreasures.removeObservers(this);
        taskViewModel.activityLink.removeObservers(this);
        taskViewModel.signUrl.removeObservers(this);
        taskViewModel.blankPageMode.refresh.removeObservers(this);
        taskViewModel.magicBoxReadyState.removeObservers(this);
        taskViewModel.magicBoxInfoMap.removeObservers(this);
        taskViewModel.magicBoxStatus.removeObservers(this);
        // The boxes live in the activity's view, so they stay on screen after this view is gone
        // unless removed.
        if (rootContainer != null) {
            rootContainer.removeView(readyMagicBox);
            rootContainer.removeView(countDownMagicBox);
        }
        releaseWebViews();
        // Set to null so the next userTreasures change after a view rebuild creates and starts a
        // fresh animator.
        if (rotateAnimator != null) {
            rotateAnimator.removeAllListeners();
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    @Override
    public FragmentRegInfo getFragmentRegID() {
        return FragmentRegInfo.TASK;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FirstRegisterEvent firstRegisterEvent) {
        if (AccountManager.getInstance().isLogin()) {
            TaskManager.getInstance().receiveMoney(getContext(), AccountManager.getInstance().getSsoToken(),
                    "first_register", 0, "", null, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActUpdateInfo actUpdateInfo) {
        // The null check covers an event that arrives before onCreateView has created the view
        // model reference.
        if (actUpdateInfo.isNeedUpdate() && taskViewModel != null) {
            taskViewModel.onRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountInfo countInfo) {
        // These events ask for a delayed refresh, not an immediate one.
        taskViewModel.onRefreshDelay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InvitationSuccessEvent invitationSuccessEvent) {
        taskViewModel.onRefreshDelay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Marker marker) {
        taskViewModel.onRefreshDelay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskRefreshEvent taskRefreshEvent) {
        taskViewModel.onRefreshDelay();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FresherInfoChangeEvent fresherInfoChangeEvent) {
        // Returns if the lists have not been built yet, as happens when an event arrives before
        // onCreateView.
        if (dailyAdapter == null
                || fresherAdapter == null
                || noviceAdapter == null
                || taskViewModel == null) return;

        // Only the fresher adapter gets the new info, but all three lists are redrawn.
        fresherAdapter.setFresherInfo(taskViewModel.fresherTaskInfo);
        dailyAdapter.notifyDataSetChanged();
        fresherAdapter.notifyDataSetChanged();
        noviceAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringEvent stringEvent) {
        // The event value names an activity item; it is removed from whichever of the three lists
        // holds it.
        String actName = stringEvent.value;
        if (TextUtils.isEmpty(actName)
                || dailyAdapter == null
                || fresherAdapter == null
                || noviceAdapter == null
                || taskViewModel == null) return;

        dailyAdapter.removeActItem(actName);
        fresherAdapter.removeActItem(actName);
        noviceAdapter.removeActItem(actName);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextEvent textEvent) {
        if (TextUtils.isEmpty(textEvent.text)
                || taskViewModel == null
                || taskViewModel.fresherTaskInfo == null
                || fresherAdapter == null) return;

        // Only the "set_invite_code" text is handled: it sets that field of the fresher info to 3
        // and redraws the fresher list.
        if ("set_invite_code".equals(textEvent.text)) {
            taskViewModel.fresherTaskInfo.setSet_invite_code(3);
            fresherAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AmountEvent amountEvent) {
        // The dialog shows the amount; then the sign page is made visible if hidden and reloaded.
        SignSuccessDialog2.show(getContext(), amountEvent.getAmount());
        if (signWebView != null) {
            if (signWebView.getVisibility() != View.VISIBLE) {
                signWebView.setVisibility(View.VISIBLE);
            }
            signWebView.reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SignWebHideEvent signWebHideEvent) {
        if (signWebView != null) {
            signWebView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MagicBoxJumpEvent magicBoxJumpEvent) {
        handleMagicBoxJump();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskChangeEvent taskChangeEvent) {
        taskViewModel.onRefreshDelay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskDataEvent taskDataEvent) {
        taskViewModel.onRefreshDelay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountChangeEvent accountChangeEvent) {
        // Status 1 refreshes whether or not the change succeeded; the other statuses act only on
        // success, and any status other than 0, 1, 2 and 3 is ignored.
        if (accountChangeEvent.getStatus() == 1) {
            taskViewModel.onRefresh();
            return;
        }
        if (!accountChangeEvent.isSuccess()) return;
        switch (accountChangeEvent.getStatus()) {
            case 0:
            // Statuses 0 and 2 refresh the tasks at once and reload the sign page, showing it
            // first if it was hidden.
            case 2:
                taskViewModel.onRefresh();
                if (signWebView != null) {
                    if (signWebView.getVisibility() != View.VISIBLE) {
                        signWebView.setVisibility(View.VISIBLE);
                    }
                    signWebView.reload();
                }
                break;
            case 3:
                // Status 3 needs non-null extras; the delayed refresh is skipped when "fromMain"
                // is true, and a missing key reads as false, so it refreshes.
                boolean needRefresh = !accountChangeEvent.getExtras().getBoolean("fromMain");
                if (needRefresh) {
                    taskViewModel.onRefreshDelay();
                }
                break;
        }
    }

    private void setupRecyclerViews(ViewGroup fragmentRoot) {
        // One divider decoration object is shared by all three lists.
        DividerDecoration nd = new DividerDecoration(getActivity());
        RecyclerView dailyTaskList = fragmentRoot
                .findViewById(R.id.new_daily);
        dailyAdapter = new TaskAdapter(taskViewModel.newDailyTasks,
                new TaskCategory("日常任务", R.drawable.ic_new_daily), true);
        dailyTaskList.setLayoutManager(new LinearLayoutManager(getActivity()));
        dailyTaskList.addItemDecoration(nd);
        dailyTaskList.setAdapter(dailyAdapter);
        // Nested scrolling is off so the lists move with the outer scrolling container instead of
        // scrolling on their own.
        dailyTaskList.setNestedScrollingEnabled(false);


        RecyclerView fresherList = fragmentRoot
                .findViewById(R.id.fresher);
        fresherAdapter = new TaskAdapter(taskViewModel.fresherTasks,
                new TaskCategory("新手任务", R.drawable.ic_fresher), false);
        fresherList.setLayoutManager(new LinearLayoutManager(getActivity()));
        fresherList.addItemDecoration(nd);
        fresherList.setAdapter(fresherAdapter);
        fresherList.setNestedScrollingEnabled(false);

        RecyclerView noviceList = fragmentRoot
                .findViewById(R.id.daily);
        noviceAdapter = new TaskAdapter(taskViewModel.dailyTasks, new TaskCategory("收徒任务", R.drawable.ic_novice), false);
        noviceList.setLayoutManager(new LinearLayoutManager(getActivity()));
        noviceList.addItemDecoration(nd);
        noviceList.setAdapter(noviceAdapter);
        noviceList.setNestedScrollingEnabled(false);
    }

    private void observeViewModel() {
        // Every change moves to the next treasure at once; the first change also starts a 2000 ms
        // animator that repeats almost without end. Each repeat, every 2 s, advances again, but
        // only while the tab is visible.
        taskViewModel.userTreasures.observe(this, new Observer<TaskModel<List<UserTreasure>>>() {
            @Override
            public void onChanged(@Nullable TaskModel<List<UserTreasure>> listTaskModel) {
                if (rotateAnimator == null) {
                    rotateAnimator = new ObjectAnimator();
                    rotateAnimator.setDuration(2000);
                    rotateAnimator.setRepeatCount(Integer.MAX_VALUE - 1);
                    // The int values exist only so the animator has something to run; no property
                    // is animated.
                    rotateAnimator.setIntValues(0, 1);
                    rotateAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            super.onAnimationRepeat(animation);
                            if (isUserVisible()) {
                                taskViewModel.nextTreasure();
                            }
                        }
                    });
                    rotateAnimator.start();
                }
                taskViewModel.nextTreasure();
            }
        });
        taskViewModel.activityLink.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // A non-empty link shows the container and loads the page; an empty or null link
                // hides the container.
                if (operateWebView != null) {
                    if (!TextUtils.isEmpty(s)) {
                        if (operateWebContainer.getVisibility() != View.VISIBLE) {
                            operateWebContainer.setVisibility(View.VISIBLE);
                        }
                        operateWebView.loadUrl(s);
                    } else {
                        if (operateWebContainer.getVisibility() != View.GONE) {
                            operateWebContainer.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        taskViewModel.signUrl.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // An empty sign URL is ignored; unlike the activity link, it does not hide the
                // page.
                if (signWebView != null && !TextUtils.isEmpty(s)) {
                    if (signWebView.getVisibility() != View.VISIBLE) {
                        signWebView.setVisibility(View.VISIBLE);
                    }
                    signWebView.loadUrl(s);
                }
            }
        });
        taskViewModel.blankPageMode.refresh.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Null or false values are ignored; only true asks for a refresh.
                if (aBoolean != null && aBoolean) {
                    taskViewModel.onRefresh();
                }
            }
        });
        // The observer is empty and tied to the activity, so its only effect is to keep this
        // LiveData observed while the activity lives.
        taskViewModel.disposableHolder.observe(getActivity(), new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {

            }
        });
    }

    private void setupOperateWebView(@NonNull ViewGroup decorView) {

        operateWebViewClient = new LeWebViewClient(getActivity(), null);
        operateWebChromeClient = new LeWebChromeClient(getActivity(), null);

        operateWebContainer = decorView.findViewById(R.id.task_fragment_operate_webview_container);

        operateWebView = createWebView(getActivity(), false, operateWebViewClient, operateWebChromeClient);
        // Page scripts reach the bridge under the name "TaskFragmentOperateJsBridge", which needs
        // JavaScript enabled in createWebView.
        operateWebView.addJavascriptInterface(new NewsJsBridge(getActivity(), operateWebView), "TaskFragmentOperateJsBridge");
        // The field is reassigned, so releaseWebViews clears the client that is actually
        // installed. Connection, host-lookup and timeout errors hide the whole container.
        operateWebViewClient = new LeWebViewClient(getContext(), null) {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (errorCode == WebViewClient.ERROR_CONNECT
                        || errorCode == WebViewClient.ERROR_HOST_LOOKUP
                        || errorCode == WebViewClient.ERROR_TIMEOUT) {
                    operateWebContainer.setVisibility(View.GONE);
                }
            }

            // onReceivedHttpError is only called from API 23 on; HTTP 404 and 500 hide the
            // container, and other status codes only log.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int status_code = errorResponse.getStatusCode();
                Log.e(TAG, "onReceivedHttpError: " + status_code);
                if (404 == status_code || 500 == status_code) {
                    operateWebContainer.setVisibility(View.GONE);
                }
            }
        };
        operateWebView.setWebViewClient(operateWebViewClient);
        // Full width with content height, so the container grows to fit the loaded page.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        operateWebContainer.addView(operateWebView, layoutParams);
    }

    private LeWebView createWebView(Context context, boolean darkMode,
                                    WebViewClient webViewClient, WebChromeClient webChromeClient) {
        // The darkMode flag is passed to the LeWebView constructor; both callers pass false.
        LeWebView webView = new LeWebView(context, null, android.R.attr.webViewStyle, darkMode);
        webView.setActivity(null);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setMapTrackballToArrowKeys(false); // use trackball directly

        // Enable the javascript
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // File URLs may not load other file or cross-origin content, even with JavaScript enabled.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        // Applied after the settings above, so shared browser settings take effect here too.
        BrowserSetting.getInstance().applyWebViewSettings(webView);

        WebSettings s = webView.getSettings();
        // Set last, so no caching is the mode in effect whatever applyWebViewSettings set; each
        // load fetches the page fresh.
        s.setCacheMode(WebSettings.LOAD_NO_CACHE);

        return webView;
    }

    private void setupMagicBoxViews() {

        // These observers follow this fragment's lifecycle and are removed with its view.
        taskViewModel.magicBoxReadyState.observe(this, new Observer<MagicBoxReadyState>() {

            @Override
            public void onChanged(@Nullable MagicBoxReadyState readyState) {

            }
        });

        // Each new info map is turned into per-page ready flags by updateMagicBoxState.
        taskViewModel.magicBoxInfoMap.observe(this, new Observer<HashMap<String, MagicBoxInfo>>() {
            @Override
            public void onChanged(@Nullable HashMap<String, MagicBoxInfo> magicBoxInfoMap) {
                Log.i(TAG, "magicBoxInfoMap observe change");
                updateMagicBoxState(magicBoxInfoMap);
            }
        });

        taskViewModel.magicBoxStatus.observe(this, new Observer<AdConfig>() {

            @Override
            public void onChanged(@Nullable AdConfig config) {

                updateMagicBoxView(config);

                if (AccountManager.getInstance().isLogin() && config != null) {
                    // A logged-in user gets the countdown text, plus the gold icon when a reward
                    // can be taken and not all are taken. Otherwise -1 is passed in place of a
                    // drawable id; visitors always get empty text and -1.
                    updateTabStripView(config.getCount_down_timer(), config.getCan_get_reward() && !config.getHave_got_all() ? R.drawable.gold_yuan_ic_2 : -1);
                } else {
                    updateTabStripView("", -1);
                }
            }
        });

        readyMagicBox = new ReadyMagicBox(getActivity());
        // The SSO token at creation time is stored under the view's own id key.
        readyMagicBox.setTag(R.id.ready_magic_box, AccountManager.getInstance().getSsoToken());
        readyMagicBox.setId(R.id.ready_magic_box);
        readyMagicBox.setScaleType(ImageView.ScaleType.FIT_XY);
        readyMagicBox.setVisibility(View.VISIBLE);
        readyMagicBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                claimMagicBoxReward();
            }
        });

        countDownMagicBox = new CountDownTimerMagicBox(getActivity());
        countDownMagicBox.setTag(R.id.count_down_magic_box, AccountManager.getInstance().getSsoToken());
        countDownMagicBox.setId(R.id.count_down_magic_box);
        countDownMagicBox.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        countDownMagicBox.getPaint().setTextSize(ScreenUtil.dp2px(
                getActivity(), 13.08f));
        countDownMagicBox.setTextColor(Color.WHITE);
        countDownMagicBox.setTypeface(Typeface.DEFAULT_BOLD);
        // Starts GONE; updateMagicBoxView decides which box shows once a status arrives.
        countDownMagicBox.setVisibility(View.GONE);
        countDownMagicBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        // The size is given in dp and converted to pixels for this screen.
        int width_dp = ScreenUtil.dp2px(getActivity(), 74.12f);
        int height_dp = ScreenUtil.dp2px(getActivity(), 71.94f);
        magicBoxParams = new FrameLayout.LayoutParams(width_dp, height_dp);
        magicBoxParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // Unlike the size, these margins are raw pixels, not dp.
        magicBoxParams.rightMargin = 40;
        magicBoxParams.bottomMargin = 300;
        // The activity's content root, so the boxes overlay the whole activity at the bottom
        // right.
        rootContainer = getActivity().findViewById(
                android.R.id.content);
        if (rootContainer != null) {
            rootContainer.addView(readyMagicBox, magicBoxParams);
            rootContainer.addView(countDownMagicBox, magicBoxParams);
        }
    }

    private void updateMagicBoxView(AdConfig adConfig) {
        // Does nothing while the tab is hidden or before the boxes exist; reportPageStay applies
        // the status again when the tab shows.
        if (!isUserVisible() || adConfig == null || readyMagicBox == null || countDownMagicBox == null)
            return;

        // All rewards taken: both boxes hidden and ready=false posted. Reward available: only the
        // ready box shows and ready=true is posted. Otherwise the countdown box shows and nothing
        // is posted.
        if (adConfig.getHave_got_all()) {
            // INVISIBLE keeps the view's place in the layout, unlike GONE.
            readyMagicBox.setVisibility(View.INVISIBLE);
            readyMagicBox.invalidate();
            countDownMagicBox.setVisibility(View.INVISIBLE);
            countDownMagicBox.invalidate();
            magicBoxStateEvent.setReady(false);
            EventBus.getDefault().post(magicBoxStateEvent);
        } else {
            if (adConfig.getCan_get_reward()) {
                countDownMagicBox.setVisibility(View.INVISIBLE);
                countDownMagicBox.invalidate();

                readyMagicBox.setData(adConfig);
                readyMagicBox.setVisibility(View.VISIBLE);
                readyMagicBox.invalidate();

                magicBoxStateEvent.setReady(true);
                EventBus.getDefault().post(magicBoxStateEvent);
            } else {
                countDownMagicBox.setData(adConfig);
                countDownMagicBox.setVisibility(View.VISIBLE);
                countDownMagicBox.invalidate();
                readyMagicBox.setVisibility(View.INVISIBLE);
                readyMagicBox.invalidate();
            }
        }
    }

    private void handleMagicBoxJump() {
        if (!isUserVisible()) return;

        // No ready state yet means the info map has not arrived, so the jump is ignored.
        if (taskViewModel.magicBoxReadyState.getValue() == null) return;

        MagicBoxReadyState state = taskViewModel.magicBoxReadyState.getValue();
        // Checked in a fixed order: home or short video, then mission center, then apprentice. The
        // first ready one wins, and if none is ready a hint is shown.
        if (state.isHome_or_short_video()) {
            if (getContext() instanceof MainActivity) {
                ((MainActivity) getContext()).jumpToSpecialFragment(FragmentRegInfo.HOME);
            }
        } else if (state.isMission_center()) {
            claimMagicBoxReward();
        } else if (state.isApprentice()) {
            User user = AccountManager.getInstance().getUser();
            // A null user or any level other than 0 opens the invitation screen; level 0 gets the
            // login dialog and a toast.
            if (user == null || user.getUser_level() != 0) {
                getContext().startActivity(new Intent(getContext(), InvitationActivity.class));
            } else {
                LoginDialog.show(getContext());
                ToastUtil.show(getContext(), R.string.visitor_invite_need_upgrade_account, Toast.LENGTH_SHORT);
            }
        } else {
            ToastUtil.showShort(getContext(), R.string.magic_box_no_ready_hint);
        }

    }

    private void claimMagicBoxReward() {
        // Ignored while the tab is hidden, because the box view stays in the activity after the
        // tab is switched away.
        if (readyMagicBox == null || !isUserVisible()) {
            return;
        }
        // The isShowing check keeps a second login dialog from opening on a repeated tap; the
        // report marks the source as "from" 7.
        if (!AccountManager.getInstance().isLogin() && !LoginDialog.isShowing) {
            LoginDialog.show(getActivity());
            EventReporter.getInstance().report("w_login_expose",
                    new KeyValue[]{new KeyValue("from", "7")});
        } else {
            AdConfig adConfig = taskViewModel.magicBoxStatus.getValue();
            // A logged-in user gets a reward request only when the current status allows one, so a
            // tap on stale state does nothing.
            if (adConfig != null
                    && adConfig.getCan_get_reward()
                    && !adConfig.getHave_got_all()) {
                taskViewModel.getReward();
            }
        }
    }

    private void updateMagicBoxState(@Nullable HashMap<String, MagicBoxInfo> magicBoxInfoMap) {
        // A null map leaves the previous ready state unchanged.
        if (magicBoxInfoMap != null) {
            MagicBoxReadyState magicBoxReadyState = new MagicBoxReadyState();
            boolean have_got_all;
            boolean enable_got;
            boolean need_to_got;
            for (Map.Entry<String, MagicBoxInfo> magicBoxInfoEntry : magicBoxInfoMap.entrySet()) {

                MagicBoxInfo magicBoxInfo = magicBoxInfoEntry.getValue();

                if (magicBoxInfo != null) {
                    // Example: have_got 3 of total_num 5 is not all; current_time 10000 minus
                    // last_got_time 9000 is 1000, which is at least 15 waiting mins × 60 = 900, so
                    // need_to_got is true.
                    have_got_all = magicBoxInfo.getHave_got() >= magicBoxInfo.getTotal_num();
                    // Multiplying the minutes by 60 puts all three values in seconds.
                    enable_got = (magicBoxInfo.getCurrent_time() - magicBoxInfo.getLast_got_time()) >= (magicBoxInfo.getReward_waiting_mins() * 60);
                    need_to_got = !have_got_all && enable_got;
                } else {
                    // A null info value counts as not ready for its key.
                    need_to_got = false;
                }

                // Keys other than these three are skipped; a missing key leaves that flag at the
                // default of a new MagicBoxReadyState.
                switch (magicBoxInfoEntry.getKey()) {
                    case "mission_center":
                        magicBoxReadyState.setMission_center(need_to_got);
                        break;
                    case "apprentice":
                        magicBoxReadyState.setApprentice(need_to_got);
                        break;
                    case "home_or_short_video":
                        magicBoxReadyState.setHome_or_short_video(need_to_got);
                        break;
                }
            }

            // Publishing the new state is what lets handleMagicBoxJump see the current flags.
            taskViewModel.magicBoxReadyState.setValue(magicBoxReadyState);

        }
    }

    private void setupSignWebView(@NonNull ViewGroup decorView) {

        signWebChromeClient = new LeWebChromeClient(getActivity(), null);
        signWebViewClient = new LeWebViewClient(getActivity(), null);
        signWebContainer = decorView.findViewById(R.id.task_sign_webview_container);

        signWebView = createWebView(getActivity(), false, signWebViewClient, signWebChromeClient);
        // The sign page reaches the bridge under the name "LeTouTiaoJsBridge".
        signWebView.addJavascriptInterface(new NewsJsBridge(getActivity(), signWebView), "LeTouTiaoJsBridge");
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        signWebContainer.addView(signWebView, layoutParams);
    }

    @Override
    public void onPause() {
        // Pausing the web views stops their page processing while the fragment is not in front;
        // onResume resumes it.
        if (signWebView != null) {
            signWebView.onPause();
        }
        if (operateWebView != null) {
            operateWebView.onPause();
        }
        Log.e(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {

        if (signWebView != null) {
            signWebView.onResume();
        }
        if (operateWebView != null) {
            operateWebView.onResume();
        }
        Log.e(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Runs again after onDestroyView; the fields are already null by then, so only the empty
        // containers are cleared again.
        releaseWebViews();
    }

    /**
     * Runs when the view goes and again at detach; onCreateView makes new web views and clients.
     */
    private void releaseWebViews() {
        // Each web view is taken out of its container before it is destroyed.
        if (signWebContainer != null) {
            signWebContainer.removeAllViews();
        }
        if (signWebView != null) {
            signWebView.setActivity(null);
            // Clearing the clients stops callbacks from reaching this fragment after destroy.
            signWebView.setWebChromeClient(null);
            signWebView.setWebViewClient(null);
            signWebView.destroy();
            // Nulling lets the event handlers' null checks skip the sign page once it is gone.
            signWebView = null;
        }
        if (signWebChromeClient != null) {
            signWebChromeClient = null;
        }

        if (signWebViewClient != null) {
            signWebViewClient = null;
        }
        // The operate page is released in the same order as the sign page.
        if (operateWebContainer != null) {
            operateWebContainer.removeAllViews();
        }
        if (operateWebView != null) {
            operateWebView.setActivity(null);
            operateWebView.setWebChromeClient(null);
            operateWebView.setWebViewClient(null);
            operateWebView.destroy();
            operateWebView = null;
        }
        if (operateWebChromeClient != null) {
            operateWebChromeClient = null;
        }
        if (operateWebViewClient != null) {
            operateWebViewClient = null;
        }

    }
}
