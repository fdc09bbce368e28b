/*
 * Supplies an RxJava retryWhen handler that resubscribes a failed Observable after a fixed delay.
 * It does this up to a set number of times and then passes the error on.
 */
package com.alvonix.news.request.retrofit_request;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class RetryWithTime implements Function<Observable<? extends Throwable>, Observable<?>> {
    public static String TAG = "RetryWithTime";

    private int retryTimes = 2;// 重试次数
    private int delay = 3000; // 延迟
    /**
     * Held on the instance and only incremented, so one instance allows retryTimes retries in
     * total. With defaults, the first error (0<2) waits 3000 ms, the second (1<2) waits again, and
     * the third (2<2) emits the error.
     */
    private int retryCount = 0;// 当前已重试次数

    public RetryWithTime() {
    }

    public RetryWithTime(int retryTimes, int delay) {
        this.retryTimes = retryTimes;
        this.delay = delay;
    }


    @Override
    public Observable<?> apply(Observable<? extends Throwable> attempts) throws Exception {
        return attempts.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                if (retryCount++ < retryTimes) {
                    // When this Observable calls onNext, the original Observable will be retried (i.e. re-subscribed).
                    Log.e(TAG, "retry " + retryCount + " times");
                    return Observable.timer(delay, TimeUnit.MILLISECONDS);
                }
                // Max retries hit. Just pass the error along.
                Log.e(TAG, "already retry " + retryTimes + " times! then emmit error");
                return Observable.error(throwable);
            }
        });

    }
}
