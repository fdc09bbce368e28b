/*
 * Turns one push-service request into a blocking call. startAndWait starts the service, waits up
 * to 40 seconds for setResult, and returns true on code 0. Otherwise it throws PushException with
 * the stored code and text, which stay 2030 and "time out" if no reply came.
 */
package com.letv.android.push;

import android.content.Context;
import android.content.Intent;

import com.letv.android.lcm.common.PushLog;

class ResultWaiter
{
    Context context;
    int resultCode;
    String errorInfo;
    private static final int TIMEOUT_MS = 40000;
    private final Object callLock = new Object();

    public ResultWaiter(Context mContext)
    {
        this.context = mContext;
    }

    boolean startAndWait(Intent serviceIntent) throws PushException
    {
        synchronized (callLock) {
            // Holding this monitor from reset through wait keeps setResult, also synchronized on
            // this, from running before the caller is waiting.
            synchronized (this) {
                resetResult();
                try {
                    this.context.startService(serviceIntent);
                    wait(TIMEOUT_MS);
                } catch (InterruptedException e) {
                    PushLog.warn("The wait thread is interrupted.");
                }
            }
            PushLog.debug("result="+this.resultCode);
            if (resultCode != 0) {
                throw new PushException(this.resultCode, this.errorInfo);
            }
            return true;
        }
    }

    private void resetResult() {
        this.resultCode = 2030;
        this.errorInfo = "time out";
    }

    synchronized void setResult(int result, String errorInfo) {
        this.resultCode = result;
        this.errorInfo = errorInfo;
        notifyAll();
    }
}
