/*
 * Stand-in for LitePal's async executors (LitePal is not served). The database work is done when
 * the executor is made, in call order; the listener is then called on the main thread, after the
 * code that called listen() has run.
 */
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

public class AsyncExecutor<R> {

    protected final R result;

    public AsyncExecutor(R result) {
        this.result = result;
    }

    protected void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
