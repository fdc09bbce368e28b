/*
 * Backs the task screen: it loads task center data, banners and treasure hints over the network,
 * sorts tasks into three bindable lists, signs the user in automatically and drives a magic box
 * reward countdown. Refreshes start from onRefresh, updateVisibility or onRefreshDelay and run
 * loadTaskInfo, whose successful result chains into applyTaskCenterInfo, loadTreasures,
 * loadBanners and signIn; the refreshing flag keeps a second load from starting while one is
 * running. Magic box state comes from getMagicBoxInfo, which zips three status requests, publishes
 * per-box info and turns the mission center box into ready, countdown or all-collected states on
 * magicBoxStatus. The EventBus registration made in the constructor is undone in onCleared, which
 * also disposes pending requests and the countdown.
 */
package com.alvonix.news.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableList;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.newsflow.util.LogUtil;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.AccountChangeEvent;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.account.LogoutEvent;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.analytics.KeyValue;
import com.alvonix.news.config.AppContext;
import com.alvonix.news.config.AppPreferences;
import com.alvonix.news.data.AdConfig;
import com.alvonix.news.data.BlankPageMode;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.TaskModel;
import com.alvonix.news.data.task.Banner;
import com.alvonix.news.data.task.FinishActiveStatus;
import com.alvonix.news.data.task.FresherTaskInfo;
import com.alvonix.news.data.task.LinkItem;
import com.alvonix.news.data.task.Task;
import com.alvonix.news.data.task.TaskCenterInfo;
import com.alvonix.news.data.task.TaskResult;
import com.alvonix.news.data.task.TodaySignInfo;
import com.alvonix.news.data.task.UserTreasure;
import com.alvonix.news.event.AmountEvent;
import com.alvonix.news.event.FirstRegisterEvent;
import com.alvonix.news.event.MagicBoxRewardedEvent;
import com.alvonix.news.event.FresherInfoChangeEvent;
import com.alvonix.news.request.retrofit_request.RetrofitNetworkManager;
import com.alvonix.news.request.retrofit_request.RetryWithTime;
import com.alvonix.news.request.retrofit_request.model.MagicBoxInfo;
import com.alvonix.news.request.retrofit_request.model.RewardObject;
import com.alvonix.news.rxbus.GetMagicBoxInfoInTaskFragment;
import com.alvonix.news.rxbus.MagicBoxStateChangeEvent;
import com.alvonix.news.rxbus.RxBus;
import com.alvonix.news.rxbus.ShowMagicBoxRewardInTaskFragment;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.news.util.PreferenceUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the swipe refresh listener, so a pull gesture goes through onRefresh and its
 * refreshing guard just like programmatic refreshes.
 */
public class TaskFragmentViewModel extends ViewModel implements SwipeRefreshLayout.OnRefreshListener {
  public static final String TAG = TaskFragmentViewModel.class.getSimpleName();

  private static final String MAGIC_BOX_LINK = "teauinews://news/home?tab=task&act=open_magic_box";
  private static final String TASK_TAB_LINK = "teauinews://news/home?tab=task";
  private static final String DEFAULT_BUTTON_TEXT = "点我有惊喜";

  private FinishActiveStatus finishActiveStatus;
  public FresherTaskInfo fresherTaskInfo;

  /**
   * True from the moment onRefresh starts a load until loadTaskInfo's success or error callback
   * resets it; onRefresh and onRefreshDelay do nothing while it is set.
   */
  public ObservableBoolean refreshing = new ObservableBoolean();
  /**
   * Marks that data should be reloaded the next time the screen becomes visible; onRefresh clears
   * it and onRefreshDelay sets it.
   */
  public ObservableBoolean refreshPending = new ObservableBoolean();
  /**
   * Mirrors the last value passed to updateVisibility; sign-in and deferred refreshes run only
   * while this is true.
   */
  public ObservableBoolean visible = new ObservableBoolean();

  public MutableLiveData<HashMap<String, MagicBoxInfo>> magicBoxInfoMap = new MutableLiveData<>();
  public MutableLiveData<AdConfig> magicBoxStatus = new MutableLiveData<>();
  public MutableLiveData<MagicBoxReadyState> magicBoxReadyState = new MutableLiveData<>();

  public CompositeDisposable requestDisposables = new CompositeDisposable();
  /**
   * Holds only the magic box countdown timer; it is cleared before each new countdown so two
   * timers never post to magicBoxStatus at once.
   */
  public CompositeDisposable countDownDisposables = new CompositeDisposable();

  public ObservableField<TodaySignInfo> todaySignInfo = new ObservableField<>();
  public ObservableField<Task> signTask = new ObservableField<>();

  public MutableLiveData<TaskModel<List<UserTreasure>>> userTreasures = new MutableLiveData<>();
  /**
   * Grows without bound through nextTreasure; getCurTreasure wraps it with a modulo, so the value
   * never has to be reset when the list changes.
   */
  public ObservableField<Integer> treasureIndex = new ObservableField<>(0);

  public ObservableList<Banner> banners = new ObservableArrayList<>();

  public ObservableList<Task> newDailyTasks = new ObservableArrayList<>();
  public ObservableList<Task> fresherTasks = new ObservableArrayList<>();
  public ObservableList<Task> dailyTasks = new ObservableArrayList<>();

  public ObservableField<String> deepLink = new ObservableField<>(MAGIC_BOX_LINK);
  public ObservableField<String> linkName = new ObservableField<>(DEFAULT_BUTTON_TEXT);
  /**
   * Rotation list for the "more" button, replaced on each applyTaskCenterInfo; deepLinkIndex is -1
   * whenever no list was supplied and the default link is shown.
   */
  private List<LinkItem> deepLinks = new ArrayList<>();
  private int deepLinkIndex = -1;

  public View.OnClickListener onMoreClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Links that start with the task tab prefix are handled inside this screen by finding the
      // matching task; every other link, including a null one, goes to the web activity.
      if (deepLink.get() != null && deepLink.get().startsWith(TASK_TAB_LINK)) {
        handleTaskLink(v, deepLink.get());
      } else {
        NewsUtils.startWebActivity(v.getContext(), deepLink.get());
      }

      EventReporter.getInstance().report("w_mission_more_click", new KeyValue("deeplink", deepLink.get()));

      // rotate to the next configured deep link
      if (deepLinkIndex > -1) {
        deepLinkIndex = (deepLinkIndex + 1) % deepLinks.size();
        deepLink.set(deepLinks.get(deepLinkIndex).getDeep_link());
        linkName.set(deepLinks.get(deepLinkIndex).getName());
      }
    }
  };

  public DisposableLiveData disposableHolder = new DisposableLiveData();

  public MutableLiveData<String> activityLink = new MutableLiveData<>();
  public BlankPageMode blankPageMode = new BlankPageMode(false);
  public MutableLiveData<String> signUrl = new MutableLiveData<>();
  public int[] highlightColors = {0xFFFF0000};

  public TaskFragmentViewModel() {
    // Registration is needed for the @Subscribe handlers below and must be balanced by the
    // unregister call in onCleared.
    EventBus.getDefault().register(this);

    // throttleFirst lets the first request through and drops any others posted within the
    // following 10 seconds, so bursts of requests cause one fetch.
    Disposable subscription = RxBus.getInstance().toObservable(GetMagicBoxInfoInTaskFragment.class)
        .throttleFirst(10, TimeUnit.SECONDS)
        .observeOn(Schedulers.io())
        .subscribe(new Consumer<GetMagicBoxInfoInTaskFragment>() {
          @Override
          public void accept(GetMagicBoxInfoInTaskFragment event) throws Exception {
            getMagicBoxInfo();
          }
        });
    // Posts one request right after subscribing so the initial magic box fetch travels through the
    // same throttled path as later requests.
    RxBus.getInstance().post(new GetMagicBoxInfoInTaskFragment());
    requestDisposables.add(subscription);

  }

  /**
   * Becoming visible always attempts sign-in, then reloads if a refresh was deferred, the data is
   * from an earlier day, or the blank error page is showing.
   */
  public void updateVisibility(boolean visible) {
    this.visible.set(visible);
    if (visible) {
      signIn();
    }

    // signIn above runs on cached sign info; if a reload follows, loadTaskInfo calls signIn again
    // with fresh info, and the sign_today flag stops a second request once the first succeeds.
    if (visible && (refreshPending.get() || isOutdated() || blankPageMode.isVisible.get())) {
      onRefresh();
    }
  }

  /**
   * A lastUpdateTime of 0 means no successful load yet, which counts as not outdated; otherwise
   * data loaded on any earlier calendar day counts as outdated.
   */
  private boolean isOutdated() {
    return lastUpdateTime > 0 && !DateUtils.isToday(lastUpdateTime);
  }

  /**
   * Only moves forward when treasure data exists, so the index stays put while the list is empty
   * or not loaded.
   */
  public void nextTreasure() {
    if (userTreasures.getValue() != null && userTreasures.getValue().getData() != null && userTreasures.getValue().getData().size() > 0) {
      treasureIndex.set(treasureIndex.get() + 1);
    }
  }

  /**
   * Picks an entry by index modulo list size, e.g. index 7 with 5 treasures shows entry 2; returns
   * null when no treasures are loaded.
   */
  public String getCurTreasure(int index) {
    String hint = null;
    if (userTreasures.getValue() != null && userTreasures.getValue().getData() != null && userTreasures.getValue().getData().size() > 0) {
      UserTreasure userTreasure = userTreasures.getValue().getData().get(index % userTreasures.getValue().getData().size());
      hint = AppContext.get().getString(R.string.user_treasure_hint, userTreasure.getNickname(), userTreasure.getCoins());
    }

    return hint;
  }

  @Override
  public void onRefresh() {
    // Clears refreshPending before starting so a deferred refresh is consumed by this load.
    if (!refreshing.get()) {
      refreshPending.set(false);
      refreshing.set(true);
      loadTaskInfo();
    }
  }

  /**
   * When visible the load starts at once; refreshPending is set in either case, so the next
   * updateVisibility(true) starts another load.
   */
  public void onRefreshDelay() {
    if (!refreshing.get()) {
      if (visible.get()) {
        onRefresh();
      }

      refreshPending.set(true);
    }
  }

  /**
   * The refreshing flag is reset whatever errno the response carries, but only errno 10000 applies
   * data, chains the follow-up loads and stamps lastUpdateTime.
   */
  private void loadTaskInfo() {
    Disposable disposable = RetrofitNetworkManager.getInstance().updateTaskInfo(AccountManager.getInstance().getSsoToken())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<TaskModel<TaskCenterInfo>>() {
          @Override
          public void accept(TaskModel<TaskCenterInfo> taskModel) {
            Log.i(TAG, "updateTaskInfo " + taskModel);

            if (10000 == taskModel.getErrno()) {
              // Task info is applied first so that signIn below sees the freshly set
              // todaySignInfo.
              applyTaskCenterInfo(taskModel.getData());
              loadTreasures();
              loadBanners();

              if (blankPageMode.isVisible.get()) {
                blankPageMode.isVisible.set(false);
              }

              if (visible.get()) {
                signIn();
              }

              //更新任务时间完成
              lastUpdateTime = System.currentTimeMillis();
            }

            refreshing.set(false);
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable error) {
            // Any network or parsing failure shows the blank page, which makes the next
            // updateVisibility(true) retry the load.
            Log.e(TAG, " onError " + error.getMessage());
            refreshing.set(false);
            blankPageMode.isVisible.set(true);
            Toast.makeText(AppContext.get(), AppContext.get().getString(R.string.net_error_hint), Toast.LENGTH_SHORT).show();
          }
        });

    requestDisposables.add(disposable);
  }

  private void loadBanners() {
    Disposable disposable = RetrofitNetworkManager.getInstance().getBannerInfo(AccountManager.getInstance().getSsoToken())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<TaskModel<List<Banner>>>() {
          @Override
          public void accept(TaskModel<List<Banner>> listTaskModel) {
            Log.i(TAG, "updateBannerInfo " + listTaskModel);

            // The banner list is replaced as a whole, and only for errno 10000; on any other errno
            // or an error the previous banners stay.
            if (10000 == listTaskModel.getErrno()) {
              banners.clear();
              banners.addAll(listTaskModel.getData());
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable error) {
            Log.e(TAG, " onError " + error.getMessage());
          }
        });

    requestDisposables.add(disposable);
  }

  private void loadTreasures() {
    Disposable disposable = RetrofitNetworkManager.getInstance().getUsersTreasure()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<TaskModel<List<UserTreasure>>>() {
          @Override
          public void accept(TaskModel<List<UserTreasure>> listTaskModel) throws Exception {
            Log.i(TAG, "updateBannerInfo " + listTaskModel);

            // Responses with any other errno are ignored and the previous treasure list stays in
            // place.
            if (10000 == listTaskModel.getErrno()) {
              userTreasures.setValue(listTaskModel);
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable error) throws Exception {
            LogUtil.e.alwaysPrint(TAG, " onError " + error.getMessage());
          }
        });

    requestDisposables.add(disposable);
  }

  /**
   * Skips when no sign info has been applied yet, the user already signed today, or nobody is
   * logged in; the todaySignInfo field itself is never null here.
   */
  private void signIn() {
    if (todaySignInfo == null || todaySignInfo.get() == null || todaySignInfo.get().isSign_today() || !AccountManager.getInstance().isLogin()) {
      return;
    }

    // Sends the current sign count as the task parameter and retries through RetryWithTime(3,
    // 1500) before the error callback runs.
    Disposable disposable = RetrofitNetworkManager.getInstance()
        .finishTask(AccountManager.getInstance().getSsoToken(), "sign_in",
            "", 1, Integer.toString(todaySignInfo.get().getNum()), System.currentTimeMillis(), null)
        .retryWhen(new RetryWithTime(3, 1500))
        .subscribeOn(Schedulers.io())
        .onTerminateDetach()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<TaskModel<TaskResult>>() {
          @Override
          public void accept(TaskModel<TaskResult> dataModel) {
            if (10000 == dataModel.getErrno()) {
              if (dataModel.getData() != null) {

                if (todaySignInfo.get() != null) {
                  // Marks the cached info as signed locally so later calls to signIn return early
                  // without another request.
                  todaySignInfo.get().setSign_today(true);
                }

                EventBus.getDefault().post(new AmountEvent(dataModel.getData().getAmount()));
              }

            } else {
              Toast.makeText(AppContext.get(), AppContext.get().getString(R.string.sign_fail), Toast.LENGTH_SHORT).show();
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable error) {
            LogUtil.e.alwaysPrint(TAG, "finish sign task error, onErrorResponse: error = " + error.getMessage());
            Toast.makeText(AppContext.get(), AppContext.get().getString(R.string.sign_fail), Toast.LENGTH_SHORT).show();
          }
        });
    requestDisposables.add(disposable);
  }

  public void getMagicBoxInfo() {
    // These two requests only feed the zip below; only the mission center response also drives
    // magicBoxStatus.
    Observable<Model<MagicBoxInfo>> zppRecall = RetrofitNetworkManager.getInstance().GetRecallMagicBoxStatus(AccountManager.getInstance().getSsoToken(), "apprentice");
    Observable<Model<MagicBoxInfo>> dailyRecall = RetrofitNetworkManager.getInstance().GetRecallMagicBoxStatus(AccountManager.getInstance().getSsoToken(),
        "home_or_short_video");

    // The mission center response goes through doOnNext on the main thread before zipping, so its
    // setValue calls run there while the countdown ticks use postValue from an io thread.
    Disposable disposable = Observable.zip(RetrofitNetworkManager.getInstance().GetRecallMagicBoxStatus(
        AccountManager.getInstance().getSsoToken(), "mission_center").observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<Model<MagicBoxInfo>>() {
      @Override
      public void accept(Model<MagicBoxInfo> magicBoxInfoModel) throws Exception {
        if (null != magicBoxInfoModel && magicBoxInfoModel.getErrno() == 10000) {
          MagicBoxInfo magicBoxInfo = magicBoxInfoModel.getData();
          int totalNum = magicBoxInfo.getTotal_num();
          int haveGot = magicBoxInfo.getHave_got();
          long currentTime = magicBoxInfo.getCurrent_time();
          long lastGotTime = magicBoxInfo.getLast_got_time();
          int rewardWaitingMins = magicBoxInfo.getReward_waiting_mins();
          String img_status_ready = magicBoxInfo.getImg_status_ready();
          String img_status_countdown = magicBoxInfo.getImg_status_countdown();

          // Chooses one of three states: countdown while boxes remain and the wait window is still
          // open, ready while boxes remain otherwise, and all-collected once haveGot reaches
          // totalNum.
          if (haveGot < totalNum) {
            // A zero wait time or a zero last-collected time means no wait applies, so the box is
            // ready at once.
            if (rewardWaitingMins != 0 && lastGotTime != 0) {
              // Times are compared in seconds against the wait in minutes, e.g. 30 minutes with
              // 600 seconds elapsed leaves 1800 - 600 = 1200 seconds.
              if ((currentTime - lastGotTime) < (rewardWaitingMins * 60)) {
                final long remainingSeconds = rewardWaitingMins * 60 - (currentTime - lastGotTime);
                AdConfig adConfig = new AdConfig();
                adConfig.setNeed_update_token(true);
                adConfig.setImage(img_status_countdown);
                adConfig.setCount_down_timer(NewsUtils.formatCountDownTextWithMinute(remainingSeconds));
                adConfig.setCan_get_reward(false);
                adConfig.setHave_got_all(false);
                magicBoxStatus.setValue(adConfig);

                // Disposes any countdown from an earlier fetch before starting this one.
                countDownDisposables.clear();

                // Announces that the mission center box is not ready; this view model's own
                // onEvent handler receives it too and updates magicBoxReadyState.
                MagicBoxStateChangeEvent stateChangeEvent = new MagicBoxStateChangeEvent();
                stateChangeEvent.setName("mission_center");
                stateChangeEvent.setReady(false);
                EventBus.getDefault().post(stateChangeEvent);
                // tick once per second until the reward becomes available
                Disposable b = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .take(remainingSeconds)
                    .map(new Function<Long, Long>() {
                      @Override
                      public Long apply(Long aLong) throws Exception {
                        return remainingSeconds - aLong;
                      }
                    })
                    .observeOn(Schedulers.io())
                    .subscribe(new Consumer<Long>() {
                      @Override
                      public void accept(Long aLong) throws Exception {
                        AdConfig adConfig = new AdConfig();
                        adConfig.setNeed_update_token(true);
                        adConfig.setImage(img_status_countdown);
                        adConfig.setCount_down_timer(NewsUtils.formatCountDownTextWithMinute(aLong));
                        adConfig.setCan_get_reward(false);
                        adConfig.setHave_got_all(false);
                        magicBoxStatus.postValue(adConfig);
                      }
                    }, new Consumer<Throwable>() {
                      @Override
                      public void accept(Throwable throwable) throws Exception {

                      }
                    }, new Action() {
                      @Override
                      public void run() throws Exception {
                        AdConfig adConfig = new AdConfig();
                        adConfig.setNeed_update_token(true);
                        adConfig.setImage(img_status_ready);
                        AppPreferences.getInstance().setRewardImageUrlCache(img_status_ready);
                        adConfig.setCan_get_reward(true);
                        adConfig.setHave_got_all(false);
                        magicBoxStatus.postValue(adConfig);
                      }
                    });
                countDownDisposables.add(b);
              } else {
                AdConfig adConfig = new AdConfig();
                adConfig.setNeed_update_token(true);
                adConfig.setImage(img_status_ready);
                AppPreferences.getInstance().setRewardImageUrlCache(img_status_ready);
                adConfig.setCan_get_reward(true);
                adConfig.setHave_got_all(false);
                magicBoxStatus.setValue(adConfig);
              }
            } else {
              AdConfig adConfig = new AdConfig();
              adConfig.setNeed_update_token(true);
              adConfig.setImage(img_status_ready);
              AppPreferences.getInstance().setRewardImageUrlCache(img_status_ready);
              adConfig.setCan_get_reward(true);
              adConfig.setHave_got_all(false);
              magicBoxStatus.setValue(adConfig);
            }
          } else {
            // All boxes collected: no image or countdown is set, only the flags.
            AdConfig adConfig = new AdConfig();
            adConfig.setNeed_update_token(true);
            adConfig.setCan_get_reward(false);
            adConfig.setHave_got_all(true);
            magicBoxStatus.setValue(adConfig);
          }
        }
      }
    }), zppRecall, dailyRecall, new Function3<Model<MagicBoxInfo>, Model<MagicBoxInfo>, Model<MagicBoxInfo>, HashMap<String, MagicBoxInfo>>() {
      @Override
      public HashMap<String, MagicBoxInfo> apply(Model<MagicBoxInfo> missionCenter, Model<MagicBoxInfo> apprentice, Model<MagicBoxInfo> homeOrShortVideo)
          throws Exception {
        HashMap<String, MagicBoxInfo> map = new HashMap<>();
        // The map is filled only when all three responses have errno 10000; otherwise an empty map
        // is published.
        if (missionCenter.getErrno() == 10000 && apprentice.getErrno() == 10000 && homeOrShortVideo.getErrno() == 10000) {
          map.put("mission_center", missionCenter.getData());
          map.put("apprentice", apprentice.getData());
          map.put("home_or_short_video", homeOrShortVideo.getData());
        }
        return map;
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<HashMap<String, MagicBoxInfo>>() {
      @Override
      public void accept(HashMap<String, MagicBoxInfo> integerMagicBoxInfoHashMap) throws Exception {
        magicBoxInfoMap.setValue(integerMagicBoxInfoHashMap);
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {

      }
    });
    // Kept in disposableHolder rather than requestDisposables, so onCleared does not dispose this
    // request.
    disposableHolder.addDisposable(disposable);
  }

  public void getReward() {
    // Asks for reward type 2 when the shortcut reward flag is set and 1 otherwise; the flag is
    // reset only after a response with errno 10000.
    Disposable disposable = RetrofitNetworkManager.getInstance().RewardRecallMagicBox(AccountManager.getInstance().getSsoToken(), "mission_center",
        PreferenceUtil.getBoolean("magicbox_shortcut_should_reward", false) ? 2 : 1).subscribeOn(Schedulers.io()).observeOn(
        Schedulers.io()).subscribe(new Consumer<Model<RewardObject>>() {
      @Override
      public void accept(Model<RewardObject> rewardObjectModel) throws Exception {
        ShowMagicBoxRewardInTaskFragment event = new ShowMagicBoxRewardInTaskFragment();
        // A reward with errno 10000 also notifies other screens and refetches magic box info so
        // the countdown restarts.
        if (rewardObjectModel.getErrno() == 10000) {
          PreferenceUtil.put("magicbox_shortcut_should_reward", false);
          event.setReward(rewardObjectModel.getData().getAmount());
          EventBus.getDefault().post(new MagicBoxRewardedEvent());
          getMagicBoxInfo();
        } else {
          event.setError(true);
        }

        // A result event is posted in every case, carrying the amount or an error flag, so the
        // screen can always close its pending reward UI.
        RxBus.getInstance().post(event);
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {
        ShowMagicBoxRewardInTaskFragment event = new ShowMagicBoxRewardInTaskFragment();
        event.setError(true);
        RxBus.getInstance().post(event);
      }
    }, new Action() {
      @Override
      public void run() throws Exception {

      }
    });
    disposableHolder.addDisposable(disposable);
  }


  /**
   * Rebuilds the three task lists from scratch on each load and refreshes the sign info, deep
   * links and activity link derived from the same response.
   */
  private void applyTaskCenterInfo(final TaskCenterInfo taskCenterInfo) {
    if (AccountManager.getInstance().isLogin()) {
      // Sign info is applied only for logged in users, which keeps signIn from running for guests.
      applySignInfo(taskCenterInfo.getSign_info());
    }

    //classifyTasks
    newDailyTasks.clear();
    fresherTasks.clear();
    dailyTasks.clear();

    fresherTaskInfo = taskCenterInfo.getFinished_fresher_mission();
    finishActiveStatus = taskCenterInfo.getFinish_active_status();
    // Stores the three completion flags in preferences so other screens can read them without this
    // view model.
    PreferenceUtil.put("magicbox_add_shortcut_once_rewarded", finishActiveStatus.isMagic_box_lnk());
    PreferenceUtil.put("minigame_add_shortcut_once_rewarded", finishActiveStatus.isMini_game_lnk());
    PreferenceUtil.put("minigame_today_reward_all", finishActiveStatus.isPlay_mini_game_lnk());

    List<Task> new_daily = taskCenterInfo.getMission_list().getNew_daily();
    List<Task> finished_fresher = new ArrayList<>();
    if (new_daily != null && new_daily.size() > 0) {
      // Unfinished tasks keep their order and come first, except the mini game extra reward act,
      // which is shown only once finished; finished tasks are appended afterwards in their
      // original order.
      for (Task task : new_daily) {
        if (task.isFinish()) {
          finished_fresher.add(task);
          continue;
        }

        if (!TextUtils.equals("play_mini_game_extra_reward", task.getAct())) {
          newDailyTasks.add(task);
        }
      }
    }

    newDailyTasks.addAll(finished_fresher);

    List<Task> daily = taskCenterInfo.getMission_list().getDaily();
    if (daily != null && daily.size() > 0) {
      for (Task task : daily) {
        // The sign in task is held separately for the sign panel and never appears in dailyTasks.
        if ("sign_in".equals(task.getAct())) {
          signTask.set(task);
        } else if (2 == task.getIsShow()) {
          //show or not show
          dailyTasks.add(task);
        }
      }
    }

    // Fresher tasks are listed only when is_finish is 2, and then only shown tasks whose status in
    // the fresher info map is missing or not 1.
    if (2 == taskCenterInfo.getIs_finish()) {
      //show
      FresherTaskInfo fresherTaskInfo = taskCenterInfo.getFinished_fresher_mission();

      List<Task> list = taskCenterInfo.getMission_list().getFresher();
      if (list != null && list.size() > 0 && fresherTaskInfo != null) {
        for (Task task : list) {
          if (2 == task.getIsShow()) {
            //show or not show
            Integer status = fresherTaskInfo.getTaskStatus().get(task.getAct());
            if (null == status || 1 != status) {
              fresherTasks.add(task);
            }
          }
        }

        if (fresherTaskInfo.getFirst_register() == 2) {
          EventBus.getDefault().post(new FirstRegisterEvent());
        }
      }
    }

    if (taskCenterInfo.getSign_info() != null) {
      String url = taskCenterInfo.getSign_info().getSign_url();
      signUrl.postValue(url);
    }

    // An empty link is always posted as empty, while a non-empty link is posted only when it
    // differs from the current value, avoiding repeat notifications.
    String url = taskCenterInfo.getActivity_link();
    if (TextUtils.isEmpty(url)) {
      activityLink.postValue("");
    } else {
      if (activityLink.getValue() == null || !activityLink.getValue().equals(url)) {
        activityLink.postValue(url);
      }
    }

    // A fresh list replaces the old one but keeps the current rotation index; only the first list
    // received resets the button to entry 0.
    if (taskCenterInfo.getSign_info() != null && taskCenterInfo.getSign_info().getDeep_link_list() != null && taskCenterInfo.getSign_info().getDeep_link_list().size() > 0) {
      deepLinks.clear();
      deepLinks.addAll(taskCenterInfo.getSign_info().getDeep_link_list());
      if (deepLinkIndex < 0) {
        deepLinkIndex = 0;
        deepLink.set(deepLinks.get(deepLinkIndex).getDeep_link());
        linkName.set(deepLinks.get(deepLinkIndex).getName());
      }
    } else {
      deepLinks.clear();
      deepLinkIndex = -1;

      deepLink.set(MAGIC_BOX_LINK);
      linkName.set(DEFAULT_BUTTON_TEXT);
    }
    EventBus.getDefault().post(new FresherInfoChangeEvent());
  }

  /**
   * When today is already signed the stored count is stepped back by one, wrapping 1 to 7, e.g. 4
   * becomes 3; the sign info object is changed in place.
   */
  private void applySignInfo(TodaySignInfo signInfo) {
    if (signInfo != null) {
      if (signInfo.isSign_today()) {
        int num = signInfo.getNum();
        if (num == 1) {
          signInfo.setNum(7);
        } else {
          signInfo.setNum(--num);
        }
      }

      todaySignInfo.set(signInfo);
    }
  }

  /**
   * Time of the last load with errno 10000, in milliseconds; 0 until then, which isOutdated treats
   * as fresh.
   */
  private long lastUpdateTime = 0;

  /**
   * Reads the act query parameter and searches newDailyTasks, then fresherTasks, then dailyTasks;
   * the first list that holds a match wins, and nothing happens if act is missing or unmatched.
   */
  private void handleTaskLink(View v, String link) {
    Uri uri = Uri.parse(link);
    String act = uri.getQueryParameter("act");
    Task task = null;
    if (!TextUtils.isEmpty(act)) {
      if (null == task) {
        task = findTaskByAct(newDailyTasks, act);
      }

      if (null == task) {
        task = findTaskByAct(fresherTasks, act);
      }

      if (null == task) {
        task = findTaskByAct(dailyTasks, act);
      }
    }

    if (null != task) {
      task.OnClick(v, null, fresherTaskInfo);
    }
  }

  /**
   * The loop does not stop at the first hit, so when a list holds several tasks with the same act
   * the last one is returned.
   */
  private Task findTaskByAct(List<Task> list, String act) {
    Task target = null;

    if (!TextUtils.isEmpty(act)) {
      for (Task task : list) {
        if (act.equals(task.getAct())) {
          target = task;
        }
      }
    }

    return target;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(LogoutEvent event) {
    if (countDownDisposables != null) {
      countDownDisposables.clear();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(MagicBoxStateChangeEvent event) {
    MagicBoxReadyState value = magicBoxReadyState.getValue();
    if (event == null || value == null) {
      return;
    }
    switch (event.getName()) {
      case "mission_center":
        value.setMission_center(event.isReady());
        break;
      case "home_or_short_video":
        value.setHome_or_short_video(event.isReady());
        break;
      case "apprentice":
        value.setApprentice(event.isReady());
        break;
      default:
        break;

    }
    magicBoxReadyState.setValue(value);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAccountEvent(AccountChangeEvent event) {
    if (event.getStatus() == 0) {
      getMagicBoxInfo();
    }
  }


  @Override
  protected void onCleared() {
    super.onCleared();

    requestDisposables.clear();
    countDownDisposables.clear();

    EventBus.getDefault().unregister(this);
  }
}
