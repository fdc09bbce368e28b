/*
 * Hosts the app's bottom-tab pager and acts as the hub that reacts to account, tab, notification,
 * dialog and reward events. onCreate starts KeepAliveService and stops early while permissions are
 * still needed. Otherwise it builds the pager and tab strip, registers on EventBus and fires
 * several network loads whose results land in AppPreferences, BrowserSetting and PreferenceUtil
 * rather than in fields. The tab list is filled later by refreshTabs on TabStrategyUpdateEvent.
 * Dialog requests wait in popEventQueue and are shown one per PopPriorityEvent, and launch intents
 * are parked behind pendingIntentHandle until handleShortcutIntent acts on them.
 */
package com.alvonix.news;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.newsflow.home.NewsFlow;
import com.android.newsflow.permission.BrowserDangerousUtils;
import com.android.newsflow.setting.BrowserSetting;
import com.android.newsflow.util.SystemUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.AccountChangeEvent;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.account.ExpiredDialog;
import com.alvonix.news.account.LoginStateEvent;
import com.alvonix.news.account.PrivacyDialog;
import com.alvonix.news.adapter.TabFragmentPageAdapter;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.analytics.KeyValue;
import com.alvonix.news.config.ActivityLauncher;
import com.alvonix.news.config.AppPreferences;
import com.alvonix.news.data.AdConfig;
import com.alvonix.news.data.History;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.PopModel;
import com.alvonix.news.data.RewardAdInfo;
import com.alvonix.news.data.TaskModel;
import com.alvonix.news.data.income.CountInfo;
import com.alvonix.news.data.login.User;
import com.alvonix.news.data.notification.LatestTimeResponse;
import com.alvonix.news.data.task.FresherTaskInfo;
import com.alvonix.news.data.task.TaskResult;
import com.alvonix.news.dialog.GetRewardVideoDialog;
import com.alvonix.news.dialog.LargeAmountRewardDialog;
import com.alvonix.news.dialog.RewardDialog;
import com.alvonix.news.dialog.RewardVideoCoinDialog;
import com.alvonix.news.event.ActUpdateInfo;
import com.alvonix.news.event.BusinessInfo;
import com.alvonix.news.event.FontSizeChangedEvent;
import com.alvonix.news.event.FragmentSwitchEvent;
import com.alvonix.news.event.NewsFragmentPopEvent;
import com.alvonix.news.event.PopPriorityEvent;
import com.alvonix.news.event.QueryVisitorLoginEvent;
import com.alvonix.news.event.RefreshFirstTabEvent;
import com.alvonix.news.event.ShowRewardVideoCoinEvent;
import com.alvonix.news.event.TabStatusUpdateEvent;
import com.alvonix.news.event.TabStrategyUpdateEvent;
import com.alvonix.news.event.TryMinigameRewardEvent;
import com.alvonix.news.event.VisitorLoginEvent;
import com.alvonix.news.fragment.FragmentRegInfo;
import com.alvonix.news.fragment.MainPageBaseFragment;
import com.alvonix.news.fragment.NewsFragment;
import com.alvonix.news.guide.AdDialog;
import com.alvonix.news.guide.InvitationCodeActivity;
import com.alvonix.news.guide.InvitationSuccessEvent;
import com.alvonix.news.guide.RedPacketDialog;
import com.alvonix.news.notification.NotificationDataManager;
import com.alvonix.news.notification.NotifyTabState;
import com.alvonix.news.notification.RefreshEvent;
import com.alvonix.news.push.NotificationDialog;
import com.alvonix.news.push.NotificationUtils;
import com.alvonix.news.request.PopDataRequest;
import com.alvonix.news.request.RequestConstants;
import com.alvonix.news.request.retrofit_request.RetrofitNetworkManager;
import com.alvonix.news.request.retrofit_request.model.CanLoginAsVisitorResult;
import com.alvonix.news.request.retrofit_request.model.CloudControlConfigModel;
import com.alvonix.news.request.retrofit_request.model.RemoveAdsDupConfigDataDetail;
import com.alvonix.news.request.retrofit_request.model.RewardCoinInfo;
import com.alvonix.news.request.retrofit_request.model.ScreenLockConfigDataDetail;
import com.alvonix.news.reward.TaskManager;
import com.alvonix.news.rxbus.GetMagicBoxInfoInNewsAndVideoFragment;
import com.alvonix.news.rxbus.RxBus;
import com.alvonix.news.rxbus.ShowMagicBoxRewardInNewsAndVideoFragment;
import com.alvonix.news.rxbus.UpdateYttAdmConfig;
import com.alvonix.news.service.KeepAliveService;
import com.alvonix.news.util.DeviceUtil2;
import com.alvonix.news.util.DeviceUtils;
import com.alvonix.news.util.DialogGate;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.news.util.PopConstants;
import com.alvonix.news.util.PopupUtils;
import com.alvonix.news.util.PreferenceUtil;
import com.alvonix.news.util.StartHookHelper;
import com.alvonix.news.view.BottomTabTips.BottomTabTipsLayout;
import com.alvonix.news.view.PagerBottomTabStrip.BottomTabStripLayout;
import com.alvonix.news.view.PagerBottomTabStrip.TabSelectionListener;
import com.alvonix.news.view.ReceiveMoneyDialog;
import com.alvonix.news.view.SignSuccessDialog2;
import com.alvonix.news.viewmodel.NewsAndVideoFragmentViewModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

/**
 * Every Retrofit subscription below is registered through addDisposable, inherited from
 * BaseActivity, while the Volley calls made through TaskManager and PopDataRequest are not.
 */
public class MainActivity extends BaseActivity {

  private static final String TAG = MainActivity.class.getSimpleName();

  /**
   * Its pages are the fragments held by pagerAdapter. Its current item is kept in step with
   * bottomTabStrip's selection in both directions, through the page-change listener and the tab
   * selection listener set in initViews.
   */
  private TeaViewPager viewPager;

  private TabFragmentPageAdapter pagerAdapter;

  private BottomTabStripLayout bottomTabStrip;

  private Toast exitToast;

  private BottomTabTipsLayout bottomTabTips;

  /**
   * True for 2000 ms after a first back press that no fragment consumed; a second press while it
   * is true exits the activity.
   */
  private boolean exitPending = false;

  /**
   * Set only after the invoke_pupil task returned a non-empty amount, so checkAwakenTask does not
   * claim it twice in this activity instance.
   */
  private boolean awakenHandled = false;

  /**
   * Taken from the uid_apprentice query parameter of the launch or new intent; checkAwakenTask
   * compares it with the logged-in user's uid.
   */
  private String inviterUid;

  /**
   * Set whenever an intent arrives. handleShortcutIntent acts only while it is true and clears it
   * after handling a magicbox shortcut or a tab tag, so a later onResume does not replay the same
   * switch.
   */
  private boolean pendingIntentHandle = false;
  /**
   * Makes refreshTabs call getPopData on its first run only, however many TabStrategyUpdateEvents
   * follow.
   */
  private boolean popDataLoaded = false;
  /**
   * Location string used by updateNotifyTips; null before the first check, which forces a request.
   */
  private String location;

  /**
   * Tag of the selected tab. It lets handleShortcutIntent skip switching to the tab already shown
   * and lets getPopData show pop content for the current tab once it arrives.
   */
  private String currentTag;
  /**
   * RxBus subscription created in onCreate and disposed in onDestroy; it funnels
   * UpdateYttAdmConfig events into loadAdConfig.
   */
  private Disposable yttAdmConfigSubscription;
  private NewsAndVideoFragmentViewModel viewModel;

  /**
   * Tabs in display order. The code indexes it with both tab strip indices and pager positions, so
   * the strip, this list and the adapter's fragment list must use the same order.
   */
  private ArrayList<FragmentRegInfo> tabRegInfos = new ArrayList<>();

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(newBase);
    StartHookHelper.doContextStartHook();
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StartHookHelper.doActivityStartHook(this);

    // The service starts before the permission check, so it runs even when onCreate returns early.
    // From API 26 the foreground variant startForegroundService is used.
    Intent intent = new Intent(this, KeepAliveService.class);
    int SDK_INT = android.os.Build.VERSION.SDK_INT;
    if (SDK_INT >= 26) {
      startForegroundService(intent);
    } else {
      startService(intent);
    }

    // While dangerous permissions are still needed, nothing below runs: no layout is set, nothing
    // registers on EventBus, no loads start, and fields such as viewPager and pagerAdapter stay
    // null.
    if (BrowserDangerousUtils.isNeedRequestPermissions(BrowserDangerousUtils.PERMISSIONS)) {
      return;
    }

    // Tab strategy is initialised before the layout, but the tabs themselves are only built later
    // by refreshTabs.
    TabStrategyHelper.getInstance().init();
    // Hardware acceleration is requested only on devices that DeviceUtil2 does not rate as
    // low-end.
    if (!DeviceUtil2.isLowEndDevice()) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }
    setContentView(R.layout.main);
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    // Content is laid out under the status bar with dark status icons, and the bar itself takes
    // the white colour resource.
    getWindow().getDecorView()
        .setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    getWindow()
        .setStatusBarColor(getResources().getColor(com.android.newsflowcore.R.color.white));

    Intent intent1 = getIntent();

    // mFrom is a static field shared by every MainPageBaseFragment; a missing "from" extra becomes
    // "local".
    MainPageBaseFragment.mFrom = intent1.getStringExtra("from");
    if (MainPageBaseFragment.mFrom == null) {
      MainPageBaseFragment.mFrom = "local";
    }

    // The inviter uid changes only when the data URI carries a non-empty uid_apprentice; otherwise
    // the previous value is kept.
    if (intent1.getData() != null && !TextUtils.isEmpty(
        intent1.getData().getQueryParameter("uid_apprentice"))) {
      inviterUid = intent1.getData().getQueryParameter("uid_apprentice");
    }

    DeviceUtils.updateTopMargin(getApplicationContext(),
        findViewById(com.android.newsflowcore.R.id.content));

    // initViews wires the adapter and listeners while tabRegInfos is still empty.
    initViews();
    getSwipeBackLayout().setEnableGesture(false);

    // 监听事件
    EventBus.getDefault().register(this);

    // Queues the privacy prompt until privacy_confirm_displayed is true, unless
    // NewsUtils.isLeMobile. The post reaches onNewsFragmentPopEvent of this activity only because
    // registration happens just above.
    if (!NewsUtils.isLeMobile() && !PreferenceUtil.getBoolean("privacy_confirm_displayed", false)) {
      EventBus.getDefault()
          .post(new NewsFragmentPopEvent(NewsFragmentPopEvent.NewsFragmentPopPriority.PRIVACY_CONFIRM));
    }

    // Logged-out users get a RED_PACKAGE request queued; parsePopPriority checks the login state
    // again before showing it.
    if (!AccountManager.getInstance().isLogin()) {
      EventBus.getDefault().post(new NewsFragmentPopEvent(NewsFragmentPopEvent.NewsFragmentPopPriority.RED_PACKAGE));
    }
    // Marks the launch intent for handleShortcutIntent, which onResume calls once the views exist.
    pendingIntentHandle = true;
    // Claims the invite reward at once if the user is already logged in and inviterUid matches;
    // otherwise AccountChangeEvent status 0 tries again later.
    checkAwakenTask();

    // The flag is set back to false in onDestroy.
    ActivityLauncher.getInstance().setMainActivityCreated(true);
    ActivityLauncher.launchPushActivity(this, getIntent());

    // Each UpdateYttAdmConfig posted on RxBus (onResume posts one) runs loadAdConfig on an io
    // thread, but throttleFirst lets at most one through per 10 minutes. For example resumes at 0,
    // 4 and 11 minutes load config at 0 and 11 only.
    yttAdmConfigSubscription = RxBus.getInstance()
        .toObservable(UpdateYttAdmConfig.class)
        .throttleFirst(10, TimeUnit.MINUTES)
        .observeOn(Schedulers.io())
        .subscribe(new Consumer<Object>() {
          @Override public void accept(Object yttAdmConfig) throws Exception {
            Log.i(TAG, "updateYttAdmConfig");
            loadAdConfig();
          }
        });

    // Loads reward coin counts now; onNewIntent repeats this for each new intent.
    loadRewardCoinInfo();
    // Must run before any GetMagicBoxInfoInNewsAndVideoFragment is posted, which onResume does
    // right after onCreate.
    bindRxBusEvents();

    loadRewardAdType();
    reportAppInfo();

    // Called directly with a null event, which the handler never reads.
    queryCanLoginAsVisitor(null);
  }

  /**
   * Pending dialog requests ordered by NewsFragmentPopEvent's own ordering. onNewsFragmentPopEvent
   * keeps at most one entry per priority, and parsePopPriority removes the head.
   */
  public PriorityQueue<NewsFragmentPopEvent> popEventQueue = new PriorityQueue<>();

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onNewsFragmentPopEvent(NewsFragmentPopEvent event) {
    if (popEventQueue == null || popEventQueue.size() <= 0) {
      popEventQueue.add(event);
    } else {
      for (NewsFragmentPopEvent existEvent : popEventQueue) {
        if (event.getPriority() == existEvent.getPriority()) {
          return;
        }
      }
      popEventQueue.add(event);
    }
  }

  /**
   * Binds pager and strip together: a swipe selects the matching tab, a tab tap jumps to its page,
   * and tapping the selected tab again refreshes that tab's fragments.
   */
  private void initViews() {
    viewPager = (TeaViewPager) findViewById(R.id.main_pager);
    bottomTabStrip = (BottomTabStripLayout) findViewById(R.id.bottom_strip);
    bottomTabTips = (BottomTabTipsLayout) findViewById(R.id.bottom_tips);

    pagerAdapter = new TabFragmentPageAdapter(getSupportFragmentManager());
    viewPager.setAdapter(pagerAdapter);

    // Up to five pages on each side of the current one stay alive, so their fragments are kept
    // across tab switches.
    viewPager.setOffscreenPageLimit(5);
    viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override public void onPageSelected(int position) {
        onTabPageSelected(position);
        if (bottomTabStrip != null) {
          bottomTabStrip.setSelect(position);
        }
      }
    });

    bottomTabStrip.initialize(tabRegInfos);
    bottomTabStrip.setTabItemSelectedListener(new TabSelectionListener() {
      @Override public void onSelected(int index, int oldIndex) {
        // Besides switching page, a tap clears the tab's badge in both the strip and the tips
        // layout, but only when TabStrategyHelper reports it cleared a status.
        FragmentRegInfo fragmentRegInfo = tabRegInfos.get(index);
        jumpToSpecialFragment(fragmentRegInfo);
        if (TabStrategyHelper.getInstance().clearTabStatus(fragmentRegInfo)) {
          bottomTabStrip.clearTabStatus(fragmentRegInfo);
          bottomTabTips.clearTabStatus(fragmentRegInfo);
        }
      }

      @Override public void onRepeat(int index) {
        // FragmentRegInfo is compared by identity, so every fragment registered for the tapped tab
        // is refreshed.
        for (MainPageBaseFragment f : pagerAdapter.getFragmentList()) {
          if (f.getFragmentRegID() == tabRegInfos.get(index)) {
            f.refresh();
          }
        }
      }
    });
  }

  /**
   * Rebuilds the tabs from the current strategy: the list is copied in, the strip and adapter
   * receive the same list, then the pager moves to the strip's selection. Whether MALL is present
   * is stored in AppPreferences.
   */
  private void refreshTabs() {
    // Pop data is requested on the first build only, so its response can find currentTag set a few
    // lines below.
    if (!popDataLoaded) {
      getPopData();
      popDataLoaded = true;
    }

    tabRegInfos.clear();
    tabRegInfos.addAll(TabStrategyHelper.getInstance().getTabStrategy());
    AppPreferences.getInstance().setIsShowMallTab(tabRegInfos.contains(FragmentRegInfo.MALL));
    bottomTabStrip.initialize(tabRegInfos);
    updateTabStatus();

    pagerAdapter.setFragmentRegInfo(tabRegInfos);
    pagerAdapter.notifyDataSetChanged();
    // The pager follows the strip's selection. For example, strip on index 2 with pager on 0 moves
    // the pager to page 2, which fires onTabPageSelected.
    if (viewPager.getCurrentItem() != bottomTabStrip.getSelected()) {
      viewPager.setCurrentItem(bottomTabStrip.getSelected());
    }
    // Requires the new list to have more entries than the strip's selected index; currentTag then
    // names the tab now shown.
    currentTag = tabRegInfos.get(bottomTabStrip.getSelected()).getFragmentAndLocationTag();
  }

  private void updateTabStatus() {
    // Strip and tips receive the same status object, so their badges stay in step.
    bottomTabStrip.updateTabStripStatus(TabStrategyHelper.getInstance().getTabStatus());
    bottomTabTips.updateTips(TabStrategyHelper.getInstance().getTabStatus());
  }


  @Override protected void onNewIntent(Intent intent) {
    // setIntent makes getIntent return the new intent, which handleShortcutIntent and
    // launchPushActivity then read.
    super.onNewIntent(intent);
    setIntent(intent);

    MainPageBaseFragment.mFrom = intent.getStringExtra("from");
    if (MainPageBaseFragment.mFrom == null) {
      MainPageBaseFragment.mFrom = "local";
    }

    if (intent.getData() != null && !TextUtils.isEmpty(
        intent.getData().getQueryParameter("uid_apprentice"))) {
      inviterUid = intent.getData().getQueryParameter("uid_apprentice");
    }

    // The new intent is parsed like in onCreate, then marked pending and handled at once. The
    // following onResume finds the flag already cleared unless the intent was a minigame shortcut.
    pendingIntentHandle = true;
    // to deal with shortcut intent;
    handleShortcutIntent();

    ActivityLauncher.launchPushActivity(this, getIntent());
    // Coin counts are reloaded for each new intent, as in onCreate.
    loadRewardCoinInfo();
  }

  @Override protected void onPause() {
    // Stops the current page: a visible fragment loses its visible hint, one not yet visible is
    // marked pending so onResume can restore it. The size check covers an adapter with fewer
    // fragments than the current index, such as before the first refreshTabs.
    super.onPause();

    if (pagerAdapter.getFragmentList().size() > viewPager.getCurrentItem()) {
      MainPageBaseFragment fragment =
          pagerAdapter.getFragmentList().get(viewPager.getCurrentItem());
      if (fragment.isVisible()) {
        fragment.setUserVisibleHint(false);
      } else {
        fragment.setPendingPause(true);
      }
    }

    // Clears NewsFlow's shared disposable container on every pause.
    NewsFlow.getCompositeDisposable().clear();
  }

  @Override protected void onResume() {
    super.onResume();

    // Asks the view model for magic box info through the io-thread subscription made in
    // bindRxBusEvents.
    RxBus.getInstance().post(new GetMagicBoxInfoInNewsAndVideoFragment());

    // Lets TabStrategyHelper restore its previous strategy before any tab switch from the pending
    // intent.
    TabStrategyHelper.getInstance().usePreviousTabStrategyIfNeeded();
    // Handles an intent left pending by onCreate. After onNewIntent the flag is usually already
    // cleared.
    handleShortcutIntent();

    if (DialogGate.canDisplayNotificationDialog()) {
      // if notification permission is closed,jump to system setting
      NotificationUtils.checkoutNotifyRightAndSetting(this);
    }

    // Restores the current page's visibility after onPause. A MALL fragment is left as it is.
    if (pagerAdapter.getFragmentList().size() > viewPager.getCurrentItem()) {
      MainPageBaseFragment fragment = pagerAdapter.getFragmentList().get(viewPager.getCurrentItem());
      if(fragment.getFragmentRegID() != FragmentRegInfo.MALL){
        if (!fragment.getUserVisibleHint() || fragment.isPendingPause()) {
          pagerAdapter.getFragmentList().get(viewPager.getCurrentItem()).setUserVisibleHint(
                  true);
          fragment.setPendingPause(false);
        }
      }
    }

    // checkout history, once a day
    deleteBeforeNinetyHistory();
    // mFrom may have been set to null elsewhere while paused; it falls back to "local" as in
    // onCreate.
    if (MainPageBaseFragment.mFrom == null) {
      MainPageBaseFragment.mFrom = "local";
    }

    // Stay time is reported on each resume as well as on each page change.
    EventReporter.getInstance().reportStayTime();

    // Passes false, so the request happens only when location is unknown or the last successful
    // check is an hour old.
    updateNotifyTips(false);

    // Feeds the throttled subscription from onCreate, so ad config reloads at most once per 10
    // minutes across resumes.
    RxBus.getInstance().post(new UpdateYttAdmConfig());
  }

  @Override protected void onDestroy() {
    // Undoes onCreate: adapter and tab strategy cleared, EventBus unregistered, RxBus subscription
    // disposed and the bus reset. The two shortcut reward flags are set back to false.
    super.onDestroy();

    // pagerAdapter is null when onCreate returned early for permissions.
    if (pagerAdapter != null) {
      pagerAdapter.clear();
    }

    tabRegInfos.clear();
    TabStrategyHelper.getInstance().clearTabStrategy();

    // unregister EventBus
    EventBus.getDefault().unregister(this);

    ActivityLauncher.getInstance().setMainActivityCreated(false);

    // Forgets which pops the user closed, so they can appear again after a new launch.
    PopConstants.USER_CLOSED_MAP.clear();
    DeviceUtil2.fixInputMethodManagerLeak(this);

    if (yttAdmConfigSubscription != null) {
      yttAdmConfigSubscription.dispose();
    }
    RxBus.getInstance().reset();
    NewsFlow.getCompositeDisposable().clear();

    // The stored market URL is cleared with the activity.
    BrowserSetting.getInstance().setGuessTheMarketUrl(null);

    PreferenceUtil.put("magicbox_shortcut_should_reward", false);
    PreferenceUtil.put("minigame_shortcut_should_reward", false);
  }

  @Override public void onLowMemory() {
    super.onLowMemory();
  }

  @Override public void onTrimMemory(int level) {
    super.onTrimMemory(level);
  }

  @Override public void onBackPressed() {
    // Each fragment gets the chance to consume back first, in adapter order; the first that
    // returns true ends handling.
    for (MainPageBaseFragment fragment : pagerAdapter.getFragmentList()) {
      if (fragment.onBackPressed()) {
        return;
      }
    }

    // 连续双击退出
    if (exitToast == null) {
      exitToast = Toast.makeText(getApplicationContext(), R.string.exit_app_toast,
          Toast.LENGTH_SHORT);
    }
    // The first press shows the toast and opens a 2000 ms window that a Timer closes. For example
    // presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms just show the toast
    // twice.
    if (!exitPending) {
      exitPending = true;
      exitToast.show();
      // The TimerTask runs on the Timer's own thread, not the main thread; a new Timer is created
      // for each first press.
      new Timer().schedule(new TimerTask() {
        @Override public void run() {
          exitPending = false;
        }
      }, 2000);
    } else {
      exitToast.cancel();
      super.onBackPressed();
      finish();
    }
  }

  /**
   * Runs for each page change: it reports stay time, may open notification settings on page 0,
   * refreshes badge times, shows any pop screen or floating view for the new tab and records its
   * tag.
   */
  private void onTabPageSelected(int position) {

    // 上报停留时长
    EventReporter.getInstance().reportStayTime();

    // Assumes pager position equals the index in tabRegInfos.
    FragmentRegInfo fragmentRegInfo = tabRegInfos.get(position);

    if (position == 0 && DialogGate.canDisplayNotificationDialog()) {
      // if notification permission is closed,jump to system setting
      NotificationUtils.checkoutNotifyRightAndSetting(this);
    }

    updateNotifyTips(false);

    PopupUtils.displayPopScreenOrFloatingView(this, fragmentRegInfo.getFragmentAndLocationTag(),
        (ViewGroup) findViewById(android.R.id.content));

    currentTag = fragmentRegInfo.getFragmentAndLocationTag();
  }

  /**
   * Deletes History rows older than 90 days at most once per day. last_delete_date is written only
   * in the completion callback, so a deletion that never finishes is retried on the next resume.
   */
  public void deleteBeforeNinetyHistory() {
    final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
    boolean deleteEver = sp.contains("last_delete_date");
    String lastDeleteDate = sp.getString("last_delete_date", "");
    Log.i(TAG, "deleteEver=" + deleteEver + ";lastDeleteDate=" + lastDeleteDate);
    // Runs when no date was stored or the stored date is not today.
    if (!deleteEver || !NewsUtils.isToday(lastDeleteDate)) {
      // 90 days in ms is 90*24*60*60*1000 = 7,776,000,000, more than an int holds, so the 90L
      // literal keeps the product in long arithmetic.
      final long ninetyTS = 90L * 24 * 60 * 60 * 1000;
      final long agoNinetyTimeStamp = System.currentTimeMillis() - ninetyTS;
      Log.i(TAG, "delete...currentTime =" + System.currentTimeMillis() + ";ninetyTS=" + ninetyTS
          + ";agoNinetyTimeStamp=" + agoNinetyTimeStamp);
      // visit_time is compared in epoch ms: with now = T the condition is visit_time < T −
      // 7,776,000,000, built as a plain string.
      DataSupport.deleteAllAsync(History.class, "visit_time < " + agoNinetyTimeStamp).listen(
          new UpdateOrDeleteCallback() {
            @Override public void onFinish(int rowsDeleted) {
              Log.i(TAG, "delete ago 90 day history.count=" + rowsDeleted);
              // commit() writes the preference synchronously inside the callback.
              sp.edit().putString("last_delete_date", NewsUtils.getToday()).commit();
            }
          });
    }
  }

  /**
   * Scans every page and moves the pager to each match, so with one fragment per FragmentRegInfo
   * the pager ends on that page; an absent tab leaves the pager unchanged.
   */
  public void jumpToSpecialFragment(FragmentRegInfo info) {

    if (info == null || viewPager == null) {
      return;
    }

    for (int i = 0; i < pagerAdapter.getFragmentList().size(); i++) {
      if (info.equals(
          pagerAdapter.getFragmentList().get(i).getFragmentRegID())) {
        viewPager.setCurrentItem(i);
      }
    }
  }

  /**
   * True when any current page is registered for info; false when info is null, the views are not
   * set up or no page matches.
   */
  public boolean isFragmentConfig(FragmentRegInfo info) {

    if (info == null || viewPager == null) {
      return false;
    }

    boolean isInFragment = false;

    for (int i = 0; i < pagerAdapter.getFragmentList().size(); i++) {
      if (info.equals(
          pagerAdapter.getFragmentList().get(i).getFragmentRegID())) {
        isInFragment = true;
        break;
      }
    }
    return isInFragment;
  }

  /**
   * Acts on the pending intent. A magicbox shortcut sets a reward flag and jumps to TASK. A
   * minigame shortcut does nothing and leaves the intent pending. Any other intent reads a tab tag
   * from the "tab" extra, or from the data URI's tab parameter when the extra is empty.
   */
  private void handleShortcutIntent() {

    if (!pendingIntentHandle) {
      return;
    }

    // With viewPager still null the intent stays pending for a later call.
    if (viewPager != null) {
      Intent intent = getIntent();
      String act = null;
      String tag = null;
      if (TextUtils.equals(intent.getStringExtra("shortcut"), "magicbox")) {
        PreferenceUtil.put("magicbox_shortcut_should_reward", true);
        // Overwriting the extra stops the magicbox branch from matching the same intent on a later
        // call.
        intent.putExtra("shortcut", "reset");
        jumpToSpecialFragment(FragmentRegInfo.TASK);
        pendingIntentHandle = false;
      } else if (TextUtils.equals(intent.getStringExtra("shortcut"), "minigame")) {
      } else {
        // Covers intents without a shortcut extra, such as push or link launches; act is passed on
        // only for the TASK tab.
        tag = intent.getStringExtra("tab");
        act = intent.getStringExtra("act");

        if (TextUtils.isEmpty(tag)) {
          if (intent.getData() != null && !TextUtils.isEmpty(
              intent.getData().getQueryParameter("tab"))) {
            tag = intent.getData().getQueryParameter("tab");
          }
        }

        // A TASK tag posts ActUpdateInfo with the act extra and false, even when TASK is already
        // shown.
        if (FragmentRegInfo.TASK.getFragmentAndLocationTag().equals(tag)) {
          EventBus.getDefault().post(new ActUpdateInfo(act, false));
        }
        // No switch when the tag names the current tab; for example tab equal to currentTag only
        // clears the pending flag.
        if (!TextUtils.isEmpty(tag) && !tag.equals(currentTag)) {
          for (int i = 0; i < pagerAdapter.getFragmentList().size(); i++) {
            if (tag.equals(
                (pagerAdapter.getFragmentList().get(i).getFragmentRegID())
                    .getFragmentAndLocationTag())) {
              viewPager.setCurrentItem(i);
            }
          }
        }

        pendingIntentHandle = false;
      }
    }
  }

  /**
   * Requires a fragment at the current pager index. Off the TASK tab the reward dialog is shown;
   * on it the task page is told through ActUpdateInfo with true instead.
   */
  private void showFresherTaskPrompt(final String act, final String task) {
    if (pagerAdapter.getFragmentList().get(
        viewPager.getCurrentItem()).getFragmentRegID() != FragmentRegInfo.TASK) {
      ReceiveMoneyDialog.show(MainActivity.this, act, task);
    } else {
      EventBus.getDefault().post(new ActUpdateInfo(act, true));
    }
  }

  /**
   * Claims first_register only when the server status is 2; other statuses do nothing.
   */
  private void receiveFirstRegisterReward(final int status) {
    if (status == 2) {
      final String token = AccountManager.getInstance().getSsoToken();
      TaskManager.getInstance()
          .receiveMoney(MainActivity.this, token, "first_register", 0, "", null,
              null);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(AccountChangeEvent event) {
    // Status 0 rechecks the invite task and, when successful for a user whose getIsReg is 0, opens
    // the invitation code screen. Status 2 shows the expired dialog. Status 9 clears the user,
    // shows login and reports w_login_expose with from=8.
    switch (event.getStatus()) {
      case 0:
        checkAwakenTask();
        if (event.isSuccess() && AccountManager.getInstance().getUser().getIsReg() == 0) {
          InvitationCodeActivity.launch(this);
        }
        break;
      case 2:
        ExpiredDialog.show(this);
        break;
      case 9:
        AccountManager.getInstance().clearUserInfoAndShowLogin(this);
        EventReporter.getInstance().report("w_login_expose",
            new KeyValue[] { new KeyValue("from", "8") });
        break;
      default:
        break;
    }

    // Fresher task status is fetched only for successful events with status 0 or 3; event stays
    // readable in the callback because it is used unchanged there.
    if (event.isSuccess() && (event.getStatus() == 0
        || event.getStatus() == 3)) {
      final String token = AccountManager.getInstance().getSsoToken();
      TaskManager.getInstance()
          .getFresherTaskStatus(token, new Response.Listener<TaskModel<FresherTaskInfo>>() {
            @Override public void onResponse(TaskModel<FresherTaskInfo> response) {
              if (10000 == response.getErrno()) {
                // Status 0 claims first_register and, for mobile logins, checks bind_tel. Status 3
                // checks bind_tel only when the extras hold fromMain true.
                switch (event.getStatus()) {
                  case 0:
                    receiveFirstRegisterReward(response.getData().getFirst_register());
                    if (AccountManager.getInstance().isMobileLogin()) {
                      updateFresherTaskStatus("bind_tel",getString(R.string.bind_tel_task),
                              response.getData().getBind_tel());
                    }
                    break;
                  case 3:
                    Bundle bundle = event.getExtras();
                    if (bundle.getBoolean("fromMain")) {
                      updateFresherTaskStatus("bind_tel",getString(R.string.bind_tel_task),
                              response.getData().getBind_tel());
                    }
                    break;
                  default:
                    break;
                }
              } else {
                Log.e(TAG, "get fresher task status fail, errMsg = " + response.getErrmsg());
              }
            }
          }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
              error.printStackTrace();
              Log.e(TAG, "get fresher task status fail, onErrorResponse error = "
                  + error.getMessage());
            }
          });
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(LoginStateEvent event) {
    // Only third-party type 0 triggers the bind_wx task check; other types do nothing.
    if (event.getThirdPartyType() == 0) {
      final String token = AccountManager.getInstance().getSsoToken();
      TaskManager.getInstance()
          .getFresherTaskStatus(token, new Response.Listener<TaskModel<FresherTaskInfo>>() {
            @Override public void onResponse(TaskModel<FresherTaskInfo> response) {
              if (10000 == response.getErrno()) {
                updateFresherTaskStatus("bind_wx", getString(R.string.bind_wechat),
                    response.getData().getBind_wx());
              } else {
                Log.e(TAG, "get fresher task status fail, errMsg = " + response.getErrmsg());
              }
            }
          }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
              error.printStackTrace();
              Log.e(TAG, "get fresher task status fail, onErrorResponse error = "
                  + error.getMessage());
            }
          });
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(InvitationSuccessEvent event) {
    // After a successful invitation the set_invite_code reward dialog is shown directly, with no
    // status request.
    ReceiveMoneyDialog.show(MainActivity.this, "set_invite_code",
        getString(R.string.input_invite_code));
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(CountInfo info) {
    // Nothing happens without a token; otherwise the withdrawals_to_alipay fresher task is
    // checked.
    final String token = AccountManager.getInstance().getSsoToken();
    if (!TextUtils.isEmpty(token)) {
      TaskManager.getInstance()
          .getFresherTaskStatus(token, new Response.Listener<TaskModel<FresherTaskInfo>>() {
            @Override public void onResponse(TaskModel<FresherTaskInfo> response) {
              if (10000 == response.getErrno()) {
                updateFresherTaskStatus("withdrawals_to_alipay",
                    getString(R.string.with_draw_alipay_task),
                    response.getData().getWithdrawals_to_alipay());
              } else {
                Log.e(TAG, "get fresher task status fail, errMsg = " + response.getErrmsg());
              }
            }
          }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
              error.printStackTrace();
              Log.e(TAG, "get fresher task status fail, onErrorResponse error = "
                  + error.getMessage());
            }
          });
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(RefreshEvent locationChangeEvent) {
    // Reloads the location and forces updateNotifyTips past its hourly limit.
    location = AppPreferences.getInstance().getLOCATION_PROVINCE_CITY_DISTRICT2();
    updateNotifyTips(true);
    Log.d(TAG, "LocationChangedEvent");
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(TabStrategyUpdateEvent tabStrategyUpdateEvent) {
    // The only caller of refreshTabs, so the pager gets its tabs when this event arrives.
    refreshTabs();
    Log.d(TAG, "TabStrategyUpdateEvent");
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(TabStatusUpdateEvent tabStatusUpdateEvent) {
    updateTabStatus();
    Log.d(TAG, "TabStatusUpdateEvent");
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(FontSizeChangedEvent event) {
    NewsFlow.updateFontSizeMulti(AppPreferences.getInstance().getNewsFontSizeMulti());
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(ShowRewardVideoCoinEvent event) {
    // The dialog is shown only when it is not already showing and MainActivity is the foreground
    // activity.
    boolean isForeground =
        DeviceUtils.isForeground(getApplicationContext(), MainActivity.class.getName());
    if (!RewardVideoCoinDialog.isShowing && isForeground) {
      RewardVideoCoinDialog.show(this);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(FragmentSwitchEvent event) {
    bottomTabStrip.updateTabStripView(event);
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(RefreshFirstTabEvent event) {
    // Moves to the first page and refreshes its fragment; the checks cover an adapter with no
    // fragments yet.
    if (viewPager != null && viewPager.getCurrentItem() != 0) {
      viewPager.setCurrentItem(0);
    }
    if (pagerAdapter != null
        && pagerAdapter.getFragmentList() != null
        && pagerAdapter.getFragmentList().size() > 0) {
      pagerAdapter.getFragmentList().get(0).refresh();
    }
  }

  /**
   * Status 1 returns at once. Status 3 with a task label prompts without any request. Any other
   * status first calls updateTaskStatus and prompts only on errno 10000 with a non-empty task. For
   * example status 0 for bind_tel updates the server, then shows the dialog or updates the task
   * page.
   */
  public void updateFresherTaskStatus(final String act, final String task, int status) {
    Log.i(TAG, "updateFresherTaskStatus act = " + act + ", task = " + task + ", status = " + status);
    if (1 == status) {
      return;
    }
    if (3 == status && !TextUtils.isEmpty(task)) {
      showFresherTaskPrompt(act, task);
    } else {
      final String token = AccountManager.getInstance().getSsoToken();
      TaskManager.getInstance().updateTaskStatus(token, act, new Response.Listener<TaskModel>() {
        @Override public void onResponse(TaskModel response) {
          if (10000 == response.getErrno()) {
            if (!TextUtils.isEmpty(task)) {
              showFresherTaskPrompt(act, task);
            }
          } else {
            Log.e(TAG, "update" + act + " status fail, errMsg = " + response.getErrmsg());
          }
        }
      }, new Response.ErrorListener() {
        @Override public void onErrorResponse(VolleyError error) {
          error.printStackTrace();
          Log.e(TAG,
              "update" + act + " status fail, onErrorResponse error = " + error.getMessage());
        }
      });
    }
  }

  /**
   * Finishes invoke_pupil when the logged-in uid equals inviterUid and it was not handled yet.
   * awakenHandled turns true only on a reward with a non-empty amount, so a failed or empty reply
   * lets a later call retry.
   */
  private void checkAwakenTask() {
    boolean flag = false;
    if (!awakenHandled && AccountManager.getInstance().isLogin()) {
      String uid = AccountManager.getInstance().getUser().getUid();
      Log.d(TAG, "startAwaken: AwakenUid=" + inviterUid + " UserUid=" + uid);
      if (!TextUtils.isEmpty(uid)) {
        if (!TextUtils.isEmpty(inviterUid) && uid.equals(inviterUid)) {
          flag = true;
        }
      }
    }
    if (flag) {
      final String token = AccountManager.getInstance().getSsoToken();
      User user = AccountManager.getInstance().getUser();
      TaskManager.getInstance()
          .finishTask(token, "invoke_pupil", user.getUid(), 1, "",
              System.currentTimeMillis(), new Response.Listener<TaskModel<TaskResult>>() {
                @Override public void onResponse(TaskModel<TaskResult> response) {
                  if (10000 == response.getErrno()) {
                    String amount = response.getData().getAmount();
                    if (!TextUtils.isEmpty(amount)) {
                      SignSuccessDialog2.show(MainActivity.this, amount);
                      awakenHandled = true;
                    }
                  }
                }
              }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
              error.printStackTrace();
            }
          });
    }
  }

  public void updateNotifyTips(boolean locationChanged) {
    // Requests latest publish times when location is unknown, the location changed, or at least
    // 3,600,000 ms (one hour) passed since the last successful reply. For example a reply stored
    // at t skips a resume at t+40 min and requests at t+60 min.
    if (location == null || locationChanged || System.currentTimeMillis()
        - AppPreferences.getInstance().getNotiLatestRequestTime() >= 60 * 60 * 1000) {
      // An empty location is reloaded from preferences before the request.
      if (TextUtils.isEmpty(location)) {
        location = AppPreferences.getInstance().getLOCATION_PROVINCE_CITY_DISTRICT2();
      }

      NotificationDataManager.getInstance()
          .getLatestPublishTime("", "", location, new Response.Listener<Model<LatestTimeResponse>>() {
            @Override public void onResponse(Model<LatestTimeResponse> response) {
              if (10000 == response.getErrno()) {
                LatestTimeResponse latestTimeResponse = response.getData();
                if (latestTimeResponse != null) {
                  long hotTime = latestTimeResponse.getHot_latest_publish_time();
                  long mineTime = latestTimeResponse.getUser_latest_publish_time();

                  long localHotTime = AppPreferences.getInstance().getLatestHotNewsTime();
                  long localMineTime = AppPreferences.getInstance().getLatestMineInfoTime();

                  if (hotTime > localHotTime) {
                    // The first tab's badge is shown only if the server's hot time is newer than
                    // the local one and less than 86,400,000 ms (24 h) old. Both values are
                    // compared in epoch milliseconds. Sticky, so that tab pages built after this
                    // answer show it too.
                    if (System.currentTimeMillis() - hotTime < 24 * 60 * 60 * 1000) {
                      EventBus.getDefault().postSticky(new NotifyTabState(0, true));
                    } else {
                      EventBus.getDefault().postSticky(new NotifyTabState(0, false));
                    }
                  } else {
                    EventBus.getDefault().postSticky(new NotifyTabState(0, false));
                  }
                  // Tab 1's badge follows only whether the server's user time is newer than the
                  // local one, with no age limit. It is posted non-sticky, so only current
                  // subscribers receive it.
                  if (mineTime > localMineTime) {
                    EventBus.getDefault().post(new NotifyTabState(1, true));
                  } else {
                    EventBus.getDefault().post(new NotifyTabState(1, false));
                  }

                  Log.d(TAG, "LatestTimeResponse: " + response);
                  // The time is stored only after a parsed successful reply, so failures leave the
                  // hourly gate open and the next resume retries.
                  AppPreferences.getInstance().setNotiLatesRequestTime(System.currentTimeMillis());
                }
              }
            }
          }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
              Log.d(TAG, "onErrorResponse: error = " + error.getMessage());
            }
          });
    }
  }

  /**
   * Fills PopConstants.DIALOG_MAP from tanping and FLOATING_MAP from fubiao, keyed by location, so
   * a later entry for the same location replaces an earlier one. Then the current tab's pop is
   * shown, since its page may have been selected before the maps were filled.
   */
  public void getPopData() {
    Log.i(TAG, "getPopData.");
    PopDataRequest popRequest = new PopDataRequest(getApplicationContext());
    popRequest.getPopData(new Response.Listener<Model<PopModel>>() {
      @Override public void onResponse(Model<PopModel> response) {
        Log.i(TAG, "getPopData.onResponse=" + response.toString());
        PopModel popModel = response.getData();
        if (popModel != null) {
          Log.i(TAG, "getPopData.getTanping.size="
              + (popModel.getTanping() != null ? popModel.getTanping().size() : 0));
          Log.i(TAG, "getPopData.getFubiao.size="
              + (popModel.getFubiao() != null ? popModel.getFubiao().size() : 0));

          if (popModel.getTanping() != null) {
            for (AdConfig config : popModel.getTanping()) {
              Log.i(TAG,
                  "tanping location=" + config.getLocation() + ";Action=" + config.getAction()
                      + ";image=" + config.getImage());
              PopConstants.DIALOG_MAP.put(config.getLocation(), config);
            }
          }

          if (popModel.getFubiao() != null) {
            for (AdConfig config : popModel.getFubiao()) {
              Log.i(TAG,
                  "fubiao location=" + config.getLocation() + ";Action=" + config.getAction()
                      + ";image=" + config.getImage());
              PopConstants.FLOATING_MAP.put(config.getLocation(), config);
            }
          }

          if (!TextUtils.isEmpty(currentTag)) {
            PopupUtils.displayPopScreenOrFloatingView(MainActivity.this, currentTag,
                (ViewGroup) findViewById(android.R.id.content));
          }
        }
      }
    }, new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        Log.d(TAG, "getPopData.onErrorResponse= " + error.getMessage());
      }
    });
  }

  /**
   * Stores type, deep link and image URL only when errno is 10000 and the type is non-empty;
   * otherwise the previous values stay.
   */
  private void loadRewardAdType() {
    addDisposable(RetrofitNetworkManager.getInstance()
        .getRewardAdType()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Model<RewardAdInfo>>() {
          @Override public void accept(Model<RewardAdInfo> response) throws Exception {
            Log.i(TAG, "updateTaskInfo " + response);
            if (10000 == response.getErrno()) {
              RewardAdInfo rewardAdInfo = response.getData();
              if (rewardAdInfo != null && !TextUtils.isEmpty(rewardAdInfo.getType())) {
                AppPreferences.getInstance().setRewardAdType(rewardAdInfo.getType());
                AppPreferences.getInstance().setRewardAdDeepLink(rewardAdInfo.getDeep_link());
                AppPreferences.getInstance().setRewardAdImageUrl(rewardAdInfo.getImage_url());
              }
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) {
            Log.e(TAG, " onError " + throwable.getMessage());
          }
        }));
  }

  /**
   * Reads cloud config on io threads. The first adinternal entry for this app with internal ≥ 24
   * and chktimes ≥ 1 sets the ad duplicate settings; for example internal 12 is skipped. The first
   * screen_lock_news entry sets the flag true only for the exact string "true".
   */
  private void loadAdConfig() {
    addDisposable(RetrofitNetworkManager.getInstance()
        .updateYttAdmConfig()
        .throttleFirst(10, TimeUnit.MINUTES)
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe(new Consumer<CloudControlConfigModel>() {
          @Override public void accept(CloudControlConfigModel cloudControlConfigModel)
              throws Exception {
            if (cloudControlConfigModel == null) {
              return;
            }
            if (cloudControlConfigModel.adinternal != null
                && cloudControlConfigModel.adinternal.data != null
                && cloudControlConfigModel.adinternal.data.length > 0) {
              for (RemoveAdsDupConfigDataDetail detail : cloudControlConfigModel.adinternal.data) {
                if (TextUtils.equals(detail.app, "com.alvonix.news")
                    && detail.internal >= 24
                    && detail.chktimes >= 1) {
                  BrowserSetting.getInstance().setAdDupRemoveInterval(detail.internal);
                  BrowserSetting.getInstance().setAdDupRemoveChktimes(detail.chktimes);
                  Log.e(TAG, "YttAdmConfig internal = " + detail.internal + " chktimes = "
                      + detail.chktimes);
                  break;
                }
              }
            }
            if (cloudControlConfigModel.screenlock != null
                && cloudControlConfigModel.screenlock.data != null
                && cloudControlConfigModel.screenlock.data.length > 0) {
              for (ScreenLockConfigDataDetail detail : cloudControlConfigModel.screenlock.data) {
                if (TextUtils.equals("screen_lock_news", detail.type)) {
                  if (TextUtils.equals("true", detail.value)) {
                    AppPreferences.getInstance().setScreenLockNews(true);
                  } else {
                    AppPreferences.getInstance().setScreenLockNews(false);
                  }
                  Log.e(TAG, "YttAdmConfig screen_lock_news " + detail.value);
                  break;
                }
              }
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            Log.e(TAG, "throwable " + throwable.getMessage());
          }
        }));
  }

  /**
   * Sends the three act names as one JSON array,
   * ["read_home_news","read_push_news","read_lock_screen_news"], and stores repeat, current count
   * and amount for each act returned.
   */
  private void loadRewardCoinInfo() {
    List<String> actList = new ArrayList<>();
    actList.add("read_home_news");
    actList.add("read_push_news");
    actList.add("read_lock_screen_news");
    Gson gson = new Gson();
    String actsStr = gson.toJson(actList);
    addDisposable(RetrofitNetworkManager.getInstance()
        .updateRewardCoinInfo(AccountManager.getInstance().getSsoToken(),actsStr)
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe(new Consumer<Model<List<RewardCoinInfo>>>() {
          @Override public void accept(Model<List<RewardCoinInfo>> model) throws Exception {
            Log.i(TAG, "updataRewardCoinData " + model);
            // An act missing from a successful reply keeps its old values, while a null model or
            // errno other than 10000 zeroes all nine.
            if (model != null && model.getErrno() == 10000) {
              List<RewardCoinInfo> rewardCoinDatas = model.getData();
              if (rewardCoinDatas != null && rewardCoinDatas.size() > 0) {
                for (RewardCoinInfo rewardCoinInfo : rewardCoinDatas) {
                  if ("read_home_news".equals(rewardCoinInfo.getAct())) {
                    BrowserSetting.getInstance().setHomeListTotalReceiveGoldNumber(rewardCoinInfo.getRepeat());
                    BrowserSetting.getInstance()
                        .setHomeListCurrentReceiveGoldNumber(rewardCoinInfo.getCur_reward_num());
                    BrowserSetting.getInstance()
                        .setHomeListRewardAmountCount(rewardCoinInfo.getAmount());
                  } else if ("read_push_news".equals(rewardCoinInfo.getAct())) {
                    AppPreferences.getInstance().setPushTotalReceiveGoldNumber(rewardCoinInfo.getRepeat());
                    AppPreferences.getInstance()
                        .setPushCurrentReceiveGoldNumber(rewardCoinInfo.getCur_reward_num());
                    AppPreferences.getInstance().setPushRewardAmount(rewardCoinInfo.getAmount());
                  } else if ("read_lock_screen_news".equals(rewardCoinInfo.getAct())) {
                    AppPreferences.getInstance()
                        .setScreenLockTotalReceiveGoldNumber(rewardCoinInfo.getRepeat());
                    AppPreferences.getInstance()
                        .setScreenLockCurrentReceiveGoldNumber(rewardCoinInfo.getCur_reward_num());
                    AppPreferences.getInstance()
                        .setScreenLockRewardAmountCount(rewardCoinInfo.getAmount());
                  }
                }
              }
            } else {
              BrowserSetting.getInstance().setHomeListTotalReceiveGoldNumber(0);
              BrowserSetting.getInstance().setHomeListCurrentReceiveGoldNumber(0);
              BrowserSetting.getInstance().setHomeListRewardAmountCount(0);
              AppPreferences.getInstance().setPushTotalReceiveGoldNumber(0);
              AppPreferences.getInstance().setPushCurrentReceiveGoldNumber(0);
              AppPreferences.getInstance().setPushRewardAmount(0);
              AppPreferences.getInstance().setScreenLockTotalReceiveGoldNumber(0);
              AppPreferences.getInstance().setScreenLockCurrentReceiveGoldNumber(0);
              AppPreferences.getInstance().setScreenLockRewardAmountCount(0);
            }
          }
        }, new Consumer<Throwable>() {
          // Any error also zeroes all nine values, the same as a failed reply.
          @Override public void accept(Throwable error) throws Exception {
            Log.e(TAG, " updataRewardCoinData onError " + error.getMessage());
            BrowserSetting.getInstance().setHomeListTotalReceiveGoldNumber(0);
            BrowserSetting.getInstance().setHomeListCurrentReceiveGoldNumber(0);
            BrowserSetting.getInstance().setHomeListRewardAmountCount(0);
            AppPreferences.getInstance().setPushTotalReceiveGoldNumber(0);
            AppPreferences.getInstance().setPushCurrentReceiveGoldNumber(0);
            AppPreferences.getInstance().setPushRewardAmount(0);
            AppPreferences.getInstance().setScreenLockTotalReceiveGoldNumber(0);
            AppPreferences.getInstance().setScreenLockCurrentReceiveGoldNumber(0);
            AppPreferences.getInstance().setScreenLockRewardAmountCount(0);
          }
        }, new Action() {
          @Override public void run() throws Exception {
          }
        }));
  }

  /**
   * Ties two RxBus streams to the view model. Reward results show a RewardDialog or a network
   * error toast on the main thread, and info requests call getMagicBoxInfo on an io thread. Both
   * subscriptions go into viewModel.disposables, not this activity's container.
   */
  private void bindRxBusEvents() {
    // viewModel is assigned before the subscriptions, so the io consumer below never sees it null.
    viewModel = ViewModelProviders.of(this).get(NewsAndVideoFragmentViewModel.class);
    Disposable subscription = RxBus.getInstance()
        .toObservable(ShowMagicBoxRewardInNewsAndVideoFragment.class)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<ShowMagicBoxRewardInNewsAndVideoFragment>() {
          @Override public void accept(ShowMagicBoxRewardInNewsAndVideoFragment t) throws Exception {
            if (!t.isError()) {
              RewardDialog.show(MainActivity.this, String.valueOf(t.getReward()), "恭喜您获得宝箱奖励");
              EventReporter.getInstance()
                  .reportRewardVideo("expose",
                      "w_welcomeback_success_expose", "1");
            } else {
              android.widget.Toast.makeText(MainActivity.this, "网络错误", android.widget.Toast.LENGTH_SHORT)
                  .show();
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {

          }
        });

    Disposable getMagicBoxInfoSubscription = RxBus.getInstance()
        .toObservable(GetMagicBoxInfoInNewsAndVideoFragment.class)
        .observeOn(Schedulers.io())
        .subscribe(new Consumer<GetMagicBoxInfoInNewsAndVideoFragment>() {
          @Override public void accept(GetMagicBoxInfoInNewsAndVideoFragment t) throws Exception {
            Log.e(TAG, "getMagicBoxInfo in NewsAndVideoFragmentViewModel");
            viewModel.getMagicBoxInfo();
          }
        });

    // The observer does nothing; observing keeps disposableData active while this activity's
    // lifecycle is started.
    viewModel.disposableData.observe(this, new Observer() {
      @Override public void onChanged(@Nullable Object o) {

      }
    });
    viewModel.disposables.add(subscription);
    viewModel.disposables.add(getMagicBoxInfoSubscription);
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void parsePopPriority(PopPriorityEvent event) {

    // Shows at most one queued dialog per event, and only when MainActivity is in the foreground
    // and none of the six listed dialogs is showing; otherwise the queue is left intact.
    boolean isForeground =
        DeviceUtils.isForeground(getApplicationContext(), MainActivity.class.getName());
    if (!isForeground || RedPacketDialog.isShowing
        || AdDialog.isShowing
        || NotificationDialog.isShowing
        || GetRewardVideoDialog.isShowing
        || RewardDialog.isShowing
        || PrivacyDialog.isShowing) {
      return;
    }

    // The head is removed before its own conditions are checked, so for example a RED_PACKAGE
    // polled after login is dropped without any dialog.
    NewsFragmentPopEvent popEvent = popEventQueue.poll();
    if (popEvent != null) {
      switch (popEvent.getPriority()) {
        case MAGIC_BOX:
          if (AccountManager.getInstance().isLogin()) {
            NewsFragment newsFragment = null;
            // The last HOME fragment found wins, and the cast assumes HOME pages are NewsFragment.
            for (MainPageBaseFragment fragment : pagerAdapter.getFragmentList()) {
              if (fragment.getFragmentRegID() == FragmentRegInfo.HOME) {
                newsFragment = (NewsFragment) fragment;
              }
            }
            // The magic box opens by clicking recall_ready, and only while that view is visible.
            if (newsFragment != null && newsFragment.recall_ready != null && newsFragment.recall_ready.getVisibility()
                == View.VISIBLE) {
              newsFragment.recall_ready.performClick();
            }
          }
          break;
        case RED_PACKAGE:
          if (!AccountManager.getInstance().isLogin()) {
            RedPacketDialog.show(this);
          }
          break;
        case POP_OPERATION:
          AdDialog.show(this, popEvent.getPopData());
          break;
        case OPEN_PUSH_NOTIFY:
          if (AccountManager.getInstance().isLogin()) {
            NotificationDialog.show(this);
            // The show time is stored for logged-in users only, when the dialog is shown.
            AppPreferences.getInstance().setNotificationDialogLatesShowTime(System.currentTimeMillis());
          }
          break;
        case PRIVACY_CONFIRM:
          PrivacyDialog.show(this);
          break;
        default:
          break;
      }
    }
  }

  /**
   * Builds a JSON object of ip, imei, mac and a fixed apk_channel value and stores it in
   * BrowserSetting; HashMap order decides the key order in the JSON.
   */
  private void reportAppInfo() {
    Map<String, String> map = new HashMap<>();
    map.put("ip", DeviceUtils.getIPAddress(this));
    map.put("imei", SystemUtil.getIMEI(this));
    map.put("mac", RequestConstants.CommonParams.WIFI_MAC);
    map.put("apk_channel", "zhuanzhuan_huawei");
    Gson gson = new Gson();
    String mapJson = gson.toJson(map);
    BrowserSetting.getInstance().setAppInfo(mapJson);
  }

  /**
   * Rewards a magicbox or minigame shortcut. Special events skip the shortcut check and pay only
   * while the once-rewarded flag is stored as false. Other events first confirm on io a listed
   * device type or an existing shortcut, then pay when the flag is false. Errors carry marker
   * messages that the error consumer turns into a settings prompt or a toast.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onAddShortcutReceiveBroadcastEvent(
      BusinessInfo event) {
    String taskAct = null;
    String businessName = null;
    String flagSharedPreference = "";
    String businessDesc = event.getBussiness();
    // Any business other than magicbox gets the minigame label here, while below an unknown
    // business leaves taskAct null and the flag key empty.
    if (TextUtils.equals(businessDesc, "magicbox")) {
      businessDesc = "开宝箱";
    } else {
      businessDesc = "小游戏";
    }

    boolean isSpecialReward = event.isSpecial();
    if (TextUtils.equals(event.getBussiness(), "magicbox")) {
      taskAct = "magic_box_lnk";
      businessName = "开宝箱";
      flagSharedPreference = "magicbox_add_shortcut_once_rewarded";
    } else if (TextUtils.equals(event.getBussiness(), "minigame")) {
      taskAct = "mini_game_lnk";
      businessName = "小游戏";
      flagSharedPreference = "minigame_add_shortcut_once_rewarded";
    }
    if (isSpecialReward) {
      // A missing flag reads as true, so no reward is requested until something stores false.
      if (!PreferenceUtil.getBoolean(flagSharedPreference, true)) {
        String s = flagSharedPreference;
        addDisposable(RetrofitNetworkManager.getInstance()
            .finishTask(AccountManager.getInstance().getSsoToken(), taskAct, "", 0,
                Integer.toString(0), System.currentTimeMillis(), null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<TaskModel<TaskResult>>() {
              @Override public void accept(TaskModel<TaskResult> response) throws Exception {
                if (response != null
                    && 10000 == response.getErrno()
                    && response.getData() != null) {
                  // The flag is set only after a successful reward, so a failed request can be
                  // tried again.
                  PreferenceUtil.put(s, true);
                  LargeAmountRewardDialog.show(MainActivity.this, response.getData().getAmount());
                }
              }
            }, new Consumer<Throwable>() {
              @Override public void accept(Throwable o) throws Exception {
              }
            }, new Action() {
              @Override public void run() throws Exception {
              }
            }));
      }
    } else {
      final String f = flagSharedPreference;
      final String act = taskAct;
      final String desc = businessDesc;
      // Observable.just(1) only moves the device and shortcut checks and the preference read onto
      // an io thread before the request.
      addDisposable(Observable.just(1).observeOn(Schedulers.io()).flatMap(
          new Function<Integer, ObservableSource<TaskModel<TaskResult>>>() {
            @Override public ObservableSource<TaskModel<TaskResult>> apply(Integer integer) throws Exception {
              if (NewsUtils.isLeMobile()
                  || NewsUtils.isHuaweiMobile()
                  || NewsUtils.isXiaolajiaoMobile()
                  || NewsUtils.hasShortcut(MainActivity.this, desc)) {
                boolean isShown = PreferenceUtil.getBoolean(f, true);
                if (isShown) {
                  // The messages added_flag and no_permission_flag are matched by exact text in
                  // the error consumer below.
                  return Observable.error(new Throwable("added_flag"));
                } else {
                  return RetrofitNetworkManager.getInstance()
                      .finishTask(AccountManager.getInstance().getSsoToken(), act, "", 0,
                          Integer.toString(0), System.currentTimeMillis(), null);
                }
              } else {
                Log.e(TAG, " flatmap no icon");
                return Observable.error(new Throwable("no_permission_flag"));
              }
            }
          }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<TaskModel<TaskResult>>() {
        @Override public void accept(TaskModel<TaskResult> response) throws Exception {
          if (response != null && 10000 == response.getErrno() && response.getData() != null) {
            PreferenceUtil.put(f, true);
            LargeAmountRewardDialog.show(MainActivity.this, response.getData().getAmount());
          }
        }
      }, new Consumer<Throwable>() {
        @Override public void accept(Throwable o) throws Exception {
          // Without the permission a dialog offers the permission settings; the negative button
          // only closes it.
          if (o != null && TextUtils.equals(o.getMessage(), "no_permission_flag")) {
            Log.e(TAG, " no permission");
            AlertDialog.Builder mD = new AlertDialog.Builder(MainActivity.this);
            mD.setMessage("需要开启添加快捷方式权限,去设置?");
            mD.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
              }
            });
            mD.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                NewsUtils.gotoPermissionSettings(MainActivity.this);
              }
            });
            mD.show();
          } else if (o != null && TextUtils.equals(o.getMessage(), "added_flag")) {
            android.widget.Toast.makeText(MainActivity.this, desc + "快捷方式已在桌面显示",
                android.widget.Toast.LENGTH_SHORT).show();
          } else {

            Log.e(TAG, " other error");
          }
        }
      }, new Action() {
        @Override public void run() throws Exception {
        }
      }));
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onVistorLogin(VisitorLoginEvent event) {
    // Visitor login starts only when queryCanLoginAsVisitor stored true and no one is logged in.
    boolean canLoginAsVisitor = PreferenceUtil.getBoolean("can_login_as_visitor", false);
    if(canLoginAsVisitor && !AccountManager.getInstance().isLogin()){
      AccountManager.getInstance().visitorRegAndLogin();
    }
  }
  /**
   * Stores can_login_as_visitor only for 1 or 0, leaving it unchanged for other values, and
   * login_prompt_limit only when it is at least 1.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void queryCanLoginAsVisitor(QueryVisitorLoginEvent event) {
    addDisposable(RetrofitNetworkManager.getInstance()
        .canLoginAsVisitor()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Model<CanLoginAsVisitorResult>>() {
          @Override public void accept(Model<CanLoginAsVisitorResult> model) throws Exception {
            if (model != null && model.getErrno() == 10000) {
              if (model.getData() != null) {
                int canLoginAsVisitor = model.getData().getCanLoginAsVisitor();
                int loginPromptLimit = model.getData().getLogin_prompt_limit();
                if(canLoginAsVisitor == 1){
                  PreferenceUtil.putBoolean("can_login_as_visitor",true);
                }else if(canLoginAsVisitor == 0){
                  PreferenceUtil.putBoolean("can_login_as_visitor",false);
                }
                if(loginPromptLimit >= 1){
                  PreferenceUtil.put("login_prompt_limit",loginPromptLimit);
                }
              }
            } else {
              Log.e(TAG, "queryCanLoginAsVisitor errno " + (model != null ? model.getErrno() : ""));
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            if (throwable != null) {
              Log.e(TAG, "queryCanLoginAsVisitor error " + throwable.getMessage());
            }
          }
        }));
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void getTryMinigameReward(TryMinigameRewardEvent event) {
    // Claims play_mini_game_extra_reward; on errno 10000 with data it shows the reward dialog and
    // tells the task page through ActUpdateInfo. onTerminateDetach drops the chain's references
    // once the stream ends.
    addDisposable(RetrofitNetworkManager.getInstance()
        .finishTask(AccountManager.getInstance().getSsoToken(), "play_mini_game_extra_reward",
            "", 0, Integer.toString(0), System.currentTimeMillis(), null)
            .onTerminateDetach()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<TaskModel<TaskResult>>() {
          @Override public void accept(TaskModel<TaskResult> taskResultTaskModel) throws Exception {
            if(taskResultTaskModel.getErrno() == 10000 && taskResultTaskModel.getData() != null){
              RewardDialog.show(MainActivity.this, taskResultTaskModel.getData().getAmount(),
                      getResources().getString(R.string.minigame_reward_desc));
              EventBus.getDefault()
                      .post(new ActUpdateInfo("play_mini_game_extra_reward", true));

            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            if (throwable != null) {
              Log.e(TAG, "queryCanLoginAsVisitor error " + throwable.getMessage());
            }
          }
        },new Action() {
          @Override
          public void run() throws Exception {

          }
        }));
  }
}
