/*
 * Drives the home/short-video magic box. It fetches the box's status from the server, runs a
 * countdown in one-second ticks until the next reward, and claims the reward. Fetched info and
 * countdown ticks are published as MagicBoxStatus values on magicBoxStatusLiveData. The state
 * object inside each value decides how the views are drawn: RemoteMagicBoxState for server data,
 * LocalMagicBoxState for ticks. Rendering a remote status can call back into onTick. Network
 * subscriptions are kept in disposableData and the countdown in tickDisposables, and the instance
 * stays registered on EventBus from construction until onCleared so it can react to logout and
 * account changes.
 */
package com.alvonix.news.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.alvonix.news.account.AccountChangeEvent;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.account.LogoutEvent;
import com.alvonix.news.data.Model;
import com.alvonix.news.event.RewardReceivedEvent;
import com.alvonix.news.request.retrofit_request.RetrofitNetworkManager;
import com.alvonix.news.request.retrofit_request.model.MagicBoxInfo;
import com.alvonix.news.request.retrofit_request.model.MagicBoxStatus;
import com.alvonix.news.request.retrofit_request.model.RewardObject;
import com.alvonix.news.rxbus.RxBus;
import com.alvonix.news.rxbus.ShowMagicBoxRewardInNewsAndVideoFragment;
import com.alvonix.news.util.PreferenceUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsAndVideoFragmentViewModel extends ViewModel {

    public static final String TAG = NewsAndVideoFragmentViewModel.class.getSimpleName();

    public MutableLiveData<MagicBoxInfo> magicBoxInfoLiveData;

    /**
     * Carries both server snapshots and per-second countdown states; observers render whichever
     * state object each value holds.
     */
    public MutableLiveData<MagicBoxStatus> magicBoxStatusLiveData;

    public DisposableLiveData disposableData;

    public CompositeDisposable disposables;

    /**
     * Holds at most one countdown at a time, because onTick clears it before adding a new one.
     */
    public CompositeDisposable tickDisposables;

    public CompositeDisposable rewardDisposables;

    public NewsAndVideoFragmentViewModel() {
        magicBoxInfoLiveData = new MutableLiveData<>();
        magicBoxStatusLiveData = new MutableLiveData<>();
        disposableData = new DisposableLiveData();
        disposables = new CompositeDisposable();
        tickDisposables = new CompositeDisposable();
        rewardDisposables = new CompositeDisposable();

        // This registration is balanced by the unregister in onCleared.
        EventBus.getDefault().register(this);
    }

    /**
     * Fetches the status of the "home_or_short_video" box using the current SSO token. The request
     * runs on the io scheduler and the result is delivered on the main thread, which setValue
     * requires.
     */
    public void getMagicBoxInfo(){
        Disposable disposable = RetrofitNetworkManager.getInstance().GetRecallMagicBoxStatus(AccountManager.getInstance().getSsoToken(), "home_or_short_video")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Model<MagicBoxInfo>>() {
                    @Override
                    public void accept(Model<MagicBoxInfo> magicBoxInfoModel) throws Exception {
                        // Only errno 10000 with non-null data is published; any other reply leaves
                        // the LiveData unchanged, and failures are only logged.
                        if (magicBoxInfoModel != null && magicBoxInfoModel.getErrno() == 10000 && magicBoxInfoModel.getData() != null) {
                            MagicBoxInfo magicBoxInfo = magicBoxInfoModel.getData();
                            MagicBoxStatus magicBoxStatus = new MagicBoxStatus();
                            magicBoxStatus.setInfo(magicBoxInfo);
                            // A remote state lets the renderer decide from the raw timestamps
                            // whether to count down or show the box.
                            magicBoxStatus.setState(new RemoteMagicBoxState());
                            magicBoxStatusLiveData.setValue(magicBoxStatus);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "getMagicBoxInfo fail " + throwable.getMessage());
                    }
                });
        // The subscription is disposed when disposableData goes inactive or is cleared, which
        // drops a request still in flight.
        disposableData.addDisposable(disposable);
    }

    public void getReward(){
        // reward type 2 when the box was opened from the shortcut, otherwise 1
        Disposable disposable = RetrofitNetworkManager.getInstance()
                .RewardRecallMagicBox(AccountManager.getInstance().getSsoToken(),
                        "home_or_short_video",
                        PreferenceUtil.getBoolean("magicbox_shortcut_should_reward", false) ? 2 : 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Model<RewardObject>, Model<RewardObject>>() {
                    @Override
                    public Model<RewardObject> apply(Model<RewardObject> rewardObjectModel) throws Exception {
                        ShowMagicBoxRewardInNewsAndVideoFragment popEvent = new ShowMagicBoxRewardInNewsAndVideoFragment();
                        if(rewardObjectModel.getErrno() == 10000) {
                            Log.e(TAG, "getReward pop dialog");
                            // Resetting the flag makes the next claim use type 1 unless the flag
                            // is set again.
                            PreferenceUtil.put("magicbox_shortcut_should_reward", false);
                            // getData() must be non-null on success; an exception here ends the
                            // chain in the error consumer, which posts an error popup.
                            popEvent.setReward(rewardObjectModel.getData().getAmount());
                            EventBus.getDefault().post(new RewardReceivedEvent());
                        }else {
                            popEvent.setError(true);
                        }
                        RxBus.getInstance().post(popEvent);
                        return rewardObjectModel;
                    }
                })
                .delay(2000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Model<RewardObject>>() {
                    @Override
                    public void accept(Model<RewardObject> rewardObjectModel) throws Exception {
                        Log.e(TAG, "getMagicBoxInfo");
                        rewardDisposables.clear();
                        getMagicBoxInfo();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ShowMagicBoxRewardInNewsAndVideoFragment popEvent = new ShowMagicBoxRewardInNewsAndVideoFragment();
                        popEvent.setError(true);
                        RxBus.getInstance().post(popEvent);
                    }
                });
        disposableData.addDisposable(disposable);
    }

    public void onTick(MagicBoxInfo magicBoxInfo){
        tickDisposables.clear();
        // Seconds until the next reward. For example, a 10-minute wait with 150 s elapsed since
        // last_got_time gives 600 - 150 = 450.
        long left_seconds = magicBoxInfo.getReward_waiting_mins() * 60 - (magicBoxInfo.getCurrent_time() - magicBoxInfo.getLast_got_time());
        // interval emits 0, 1, 2, … once a second, starting at once. take(450) stops after 450
        // ticks, and map turns them into 450, 449, …, 1. A left_seconds of zero completes
        // immediately into the ready state. RxJava rejects a negative count, and
        // RemoteMagicBoxState avoids one by calling this only while time remains.
        Disposable disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(left_seconds)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return left_seconds - aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Countdown statuses carry no info; while counting, LocalMagicBoxState
                        // reads only count and state.
                        MagicBoxStatus magicBoxStatus = new MagicBoxStatus();
                        LocalMagicBoxState localMagicBoxState = new LocalMagicBoxState();
                        localMagicBoxState.setCount(aLong);
                        localMagicBoxState.setLocal_state(LocalMagicBoxState.STATE_COUNTING);
                        magicBoxStatus.setState(localMagicBoxState);
                        magicBoxStatusLiveData.setValue(magicBoxStatus);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        MagicBoxStatus magicBoxStatus = new MagicBoxStatus();
                        LocalMagicBoxState localMagicBoxState = new LocalMagicBoxState();
                        localMagicBoxState.setLocal_state(LocalMagicBoxState.STATE_READY);
                        magicBoxStatus.setState(localMagicBoxState);
                        // The completed status carries the original info alongside the READY
                        // state.
                        magicBoxStatus.setInfo(magicBoxInfo);
                        magicBoxStatusLiveData.setValue(magicBoxStatus);
                    }
                });
        tickDisposables.add(disposable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent logoutEvent){
        // Logging out stops the running countdown, so no further tick or ready status is
        // published.
        if(tickDisposables != null){
            tickDisposables.clear();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountChangeEvent accountChangeEvent){
        // Status 0 triggers a fresh fetch; other statuses are ignored.
        if(accountChangeEvent.getStatus() == 0){
            getMagicBoxInfo();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposables.clear();
        tickDisposables.clear();
        // This unregister pairs with the constructor's register; without it EventBus would keep
        // referencing the cleared view model and keep delivering events to it.
        EventBus.getDefault().unregister(this);
        Log.e(TAG, "NewsAndVideoFragmentViewModel EventBus unregister");
    }
}
