/*
 * Follows the same blocking request pattern as ResultWaiter, but setResult also stores a string
 * that startAndWait returns on code 0. A nonzero code throws PushException, and so does a timeout
 * or interrupt before any reply, using the preset 2030 and "time out".
 */
package com.letv.android.push;

import android.content.Context;
import android.content.Intent;

import com.letv.android.lcm.common.PushLog;

class StringResultWaiter
{
    Context context;
    String result;
    int resultCode;
    String errorInfo;
    private static final int TIMEOUT_MS = 40000;
    private final Object callLock = new Object();

    public StringResultWaiter(Context mContext) {
        this.context = mContext;
    }

    String startAndWait(Intent serviceIntent) throws PushException {
        // callLock queues concurrent callers on one waiter, so a second call's reset cannot
        // overwrite a reply the first is still waiting for.
        synchronized (callLock) {
        synchronized (this) {
            try {
                resetResult();
                context.startService(serviceIntent);
                wait(TIMEOUT_MS);
            } catch (InterruptedException e) {
                PushLog.warn("The wait thread is interrupted.");
            }
            PushLog.debug("result="+this.resultCode);
            if (resultCode != 0) {
                throw new PushException(this.resultCode, this.errorInfo);
            }
            return this.result;
        }
        }
    }

    private void resetResult() {
        this.resultCode = 2030;
        this.errorInfo = "time out";
    }

    synchronized void setResult(String result, int resultCode, String errorInfo) {
        PushLog.debug("setResult:"+"result="+resultCode+",errorInfo="+errorInfo );
        this.result = result;
        this.resultCode = resultCode;
        this.errorInfo = errorInfo;
        notifyAll();
    }
}
