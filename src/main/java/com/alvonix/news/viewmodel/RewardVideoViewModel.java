/*
 * Claims the coin reward for a watched reward video. It calls finishTask with the
 * "watch_reward_video" task and publishes the server reply on taskResultLiveData. The request
 * subscription is kept in disposableData, which disposes it when that LiveData goes inactive or is
 * cleared.
 */
package com.alvonix.news.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.alvonix.news.account.AccountManager;
import com.alvonix.news.data.TaskModel;
import com.alvonix.news.data.task.TaskResult;
import com.alvonix.news.request.retrofit_request.RetrofitNetworkManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class RewardVideoViewModel extends ViewModel {

    /**
     * Receives every reply the server delivers, whatever its content; network failures are only
     * logged and never reach it.
     */
    public MutableLiveData<TaskModel<TaskResult>> taskResultLiveData;

    public DisposableLiveData disposableData;

    public RewardVideoViewModel() {
        this.taskResultLiveData = new MutableLiveData<>();
        disposableData = new DisposableLiveData();
    }

    public void doRewardCoin(){
        // onTerminateDetach drops the links between upstream and the consumers once the call
        // finishes or is disposed, so the finished chain does not keep this view model reachable.
        // The request runs on the io scheduler.
        Disposable disposable = RetrofitNetworkManager.getInstance()
                .finishTask(AccountManager.getInstance().getSsoToken(), "watch_reward_video", "", 0, Integer.toString(0), System.currentTimeMillis(), null).subscribeOn(Schedulers.io()).onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TaskModel<TaskResult>>() {
                    @Override
                    public void accept(TaskModel<TaskResult> taskResultTaskModel) throws Exception {
                        Log.i("RewardVideoFragment", "finishTask taskResultTaskModel :" + taskResultTaskModel);
                        // setValue works here because observeOn delivers on the main thread.
                        taskResultLiveData.setValue(taskResultTaskModel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure taskResultLiveData keeps its previous value, so observers get
                        // no signal.
                        Log.i("RewardVideoFragment", "finishTask throwable :" + throwable.getMessage());
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
        disposableData.addDisposable(disposable);
    }
}
