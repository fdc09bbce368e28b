/*
 * Keeps a CompositeDisposable of RxJava subscriptions handed in through addDisposable and disposes
 * all of them when the LiveData loses its last active observer or when clear() is called. The view
 * models in this package use it to hold their network request subscriptions.
 */
package com.alvonix.news.viewmodel;

import android.arch.lifecycle.LiveData;
import android.util.Log;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class DisposableLiveData extends LiveData {
    public static final String TAG = DisposableLiveData.class.getSimpleName();

    private CompositeDisposable disposables;

    public DisposableLiveData() {
        disposables = new CompositeDisposable();
    }

    @Override
    protected void onActive() {
        super.onActive();
        Log.i(TAG, "onActive");
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        Log.i(TAG, "onInactive");
        // CompositeDisposable.clear() disposes the current entries but leaves the container open,
        // so addDisposable keeps working afterwards.
        disposables.clear();
    }

    public void clear(){
        disposables.clear();
    }

    public void addDisposable(Disposable disposable){
        disposables.add(disposable);
    }
}
