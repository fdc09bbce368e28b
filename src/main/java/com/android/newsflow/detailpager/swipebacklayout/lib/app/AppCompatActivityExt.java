package com.android.newsflow.detailpager.swipebacklayout.lib.app;

import android.support.v7.app.AppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * An AppCompatActivity that keeps its Rx subscriptions and ends them in onDestroy.
 */
public class AppCompatActivityExt extends AppCompatActivity {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
