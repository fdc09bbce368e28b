/*
 * Drives the magic box on the invitation screen. realUpdateData fetches the box status for
 * "apprentice" and publishes one AdConfig state to invitationState: all collected, ready to claim,
 * or counting down, with a timer that updates the state every second until it publishes ready.
 * getReward asks for the reward, and on success refreshes the status. It reports the outcome
 * through RxBus and, on success, through EventBus. Network calls and the countdown use separate
 * CompositeDisposables, so a refresh can cancel the old timer alone, and onCleared cancels both.
 */
package com.alvonix.news.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.alvonix.news.account.AccountManager;
import com.alvonix.news.data.AdConfig;
import com.alvonix.news.data.Model;
import com.alvonix.news.event.RewardReceivedEvent;
import com.alvonix.news.request.retrofit_request.RetrofitNetworkManager;
import com.alvonix.news.request.retrofit_request.model.MagicBoxInfo;
import com.alvonix.news.request.retrofit_request.model.RewardObject;
import com.alvonix.news.rxbus.RxBus;
import com.alvonix.news.rxbus.ShowMagicBoxRewardInInvitation;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.news.util.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class InvitaionActivityViewModel extends ViewModel {
    public static final String TAG = InvitaionActivityViewModel.class.getSimpleName();
    /**
     * Set with setValue on the main thread, and with postValue from the timer's io-thread
     * callbacks.
     */
    public MutableLiveData<AdConfig> invitationState = new MutableLiveData<>();
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Holds at most one running countdown, because it is cleared before each new timer starts.
     */
    public CompositeDisposable countdownDisposables = new CompositeDisposable();

    public void updateDataOnCreate() {
         realUpdateData();
    }

    public void realUpdateData() {
        // Results are observed on the main thread, which is what allows setValue below. Errors are
        // ignored, so the last state stays on screen.
        Disposable disposable = RetrofitNetworkManager.getInstance().GetRecallMagicBoxStatus(AccountManager.getInstance().getSsoToken(),"apprentice").
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Model<MagicBoxInfo>>() {
                    @Override
                    public void accept(Model<MagicBoxInfo> Model) throws Exception {
                        if (Model == null) {
                            return;
                        }
                        // The code treats only errno 10000 as success. Any other code leaves the
                        // state unchanged.
                        if (Model.getErrno() == 10000) {
                            MagicBoxInfo magicBoxInfo = Model.getData();
                            final int total_num = magicBoxInfo.getTotal_num();
                            final int have_got = magicBoxInfo.getHave_got();
                            final long current_time = magicBoxInfo.getCurrent_time();
                            final long last_got_time = magicBoxInfo.getLast_got_time();
                            final int reward_waiting_mins = magicBoxInfo.getReward_waiting_mins();
                            final String img_status_ready = magicBoxInfo.getImg_status_ready();
                            final String img_status_countdown = magicBoxInfo.getImg_status_countdown();

                            if (have_got < total_num) {// 还没领完
                                // A zero wait time or no last claim time means there is no
                                // cooldown, so the box is ready.
                                if ((reward_waiting_mins != 0) && (last_got_time != 0)) {
                                    // Times are compared in seconds. For example, a 30-minute wait
                                    // (1800s), last claim 1000 and now 1600 give 600s elapsed, so
                                    // the remaining time is 1200s.
                                    if ((current_time - last_got_time) < (reward_waiting_mins * 60) ) {
                                        final long remainingSeconds = reward_waiting_mins * 60 - (current_time - last_got_time);
                                        AdConfig adConfig = new AdConfig();
                                        adConfig.setImage(img_status_countdown);
                                        adConfig.setCount_down_timer(NewsUtils.formatCountDownTextWithMinute(remainingSeconds));
                                        adConfig.setCan_get_reward(false);
                                        adConfig.setHave_got_all(false);
                                        // Published at once so the countdown shows before the
                                        // timer's first tick.
                                        invitationState.setValue(adConfig);
                                        /*开始倒计时*/
                                        countdownDisposables.clear();
                                        // The timer emits 0, 1, 2, and so on, and take limits it
                                        // to remainingSeconds ticks, which map to the seconds
                                        // left. With 3 left, the ticks at 0, 1 and 2 seconds show
                                        // 3, 2 and 1, and completion right after the last tick
                                        // posts the ready state.
                                        Disposable disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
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
                                                        adConfig.setImage(img_status_countdown);
                                                        adConfig.setCount_down_timer(NewsUtils.formatCountDownTextWithMinute(aLong));
                                                        adConfig.setCan_get_reward(false);
                                                        adConfig.setHave_got_all(false);
                                                        invitationState.postValue(adConfig);
                                                    }
                                                }, new Consumer<Throwable>() {
                                                    @Override
                                                    public void accept(Throwable throwable) throws Exception {}
                                                }, new Action() {
                                                    @Override
                                                    public void run() throws Exception {
                                                        AdConfig adConfig = new AdConfig();
                                                        adConfig.setImage(img_status_ready);
                                                        adConfig.setCan_get_reward(true);
                                                        adConfig.setHave_got_all(false);
                                                        invitationState.postValue(adConfig);
                                                    }
                                                });
                                        // Kept so the next refresh or onCleared stops this timer.
                                        countdownDisposables.add(disposable);
                                    } else {
                                        // The cooldown has passed, so the box can be claimed now.
                                        AdConfig adConfig = new AdConfig();
                                        adConfig.setImage(img_status_ready);
                                        adConfig.setCan_get_reward(true);
                                        adConfig.setHave_got_all(false);
                                        invitationState.setValue(adConfig);
                                    }
                                } else {// 可以领取
                                    AdConfig adConfig = new AdConfig();
                                    adConfig.setImage(img_status_ready);
                                    adConfig.setCan_get_reward(true);
                                    adConfig.setHave_got_all(false);
                                    invitationState.setValue(adConfig);
                                }
                            } else {// 已经领完
                                // No image is set in the all-collected state.
                                AdConfig adConfig = new AdConfig();
                                adConfig.setCan_get_reward(false);
                                adConfig.setHave_got_all(true);
                                invitationState.setValue(adConfig);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        // Kept until onCleared disposes it.
        disposables.add(disposable);
    }

    public void getReward() {
        // The third argument is 2 when the shortcut preference is true, else 1. Results are
        // observed on an io thread, so the events below are posted from a background thread.
        Disposable observer = RetrofitNetworkManager.getInstance().RewardRecallMagicBox(AccountManager.getInstance().getSsoToken(),"apprentice",
                PreferenceUtil.getBoolean("magicbox_shortcut_should_reward",false)?2:1).
                subscribeOn(Schedulers.io()).
                observeOn(Schedulers.io()).subscribe(new Consumer<Model<RewardObject>>() {
            @Override
            public void accept(Model<RewardObject> Model) throws Exception {
                ShowMagicBoxRewardInInvitation event = new ShowMagicBoxRewardInInvitation();
                // Success resets the preference so the next claim sends 1. realUpdateData then
                // fetches the new status and can start a new countdown.
                if (Model.getErrno() == 10000) {// 领取成功
                    PreferenceUtil.put("magicbox_shortcut_should_reward",false);
                    RewardObject data = Model.getData();
                    event.setReward(data.getAmount());
                    EventBus.getDefault().post(new RewardReceivedEvent());

                    realUpdateData();
                } else {
                    // 显示领取失败
                    event.setError(true);
                }
                // Posted on every response, carrying either the reward amount or the error flag.
                RxBus.getInstance().post(event);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed request also reports an error to the screen.
                ShowMagicBoxRewardInInvitation event = new ShowMagicBoxRewardInInvitation();
                event.setError(true);
                RxBus.getInstance().post(event);
            }
        }, new Action() {
            @Override
            public void run() throws Exception {}
        });
        disposables.add(observer);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing both stops callbacks and timer posts after the ViewModel is gone.
        disposables.clear();
        countdownDisposables.clear();
    }

}
