/*
 * Defers a data sync: start() posts a message, and five seconds later the handler calls
 * DataManager.initDomainAndSync. stop() drops any pending message and clears the singleton, so the
 * next getInstance builds a fresh manager.
 */
package com.android.newsflow;

import android.os.Handler;
import android.os.Message;

import com.android.newsflow.data.DataManager;
import com.android.newsflow.util.LogUtil;

public class StartManager {
    private static final long DELAY_MILLIS = 5000L;
    private static final String TAG = "StartManager";
    private static final int WHAT_START = 100;
    protected static StartManager instance;
    /**
     * A Handler built with no arguments binds to the looper of the thread that creates it, so the
     * first getInstance must run on a thread that has a looper.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_START:
                    DataManager.getInstance().initDomainAndSync();
                    break;
                default:
                    LogUtil.d.print("StartManager", "Can not handle message " + msg.what);
                    break;
            }
        }
    };

    StartManager() {}

    public static StartManager getInstance() {
        if (instance == null) {
            instance = new StartManager();
        }
        return instance;
    }

    private void scheduleStart() {
        // Each start() queues its own message, so two calls within five seconds lead to two syncs.
        handler.sendEmptyMessageDelayed(WHAT_START, DELAY_MILLIS);
    }

    public void start() {
        scheduleStart();
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        instance = null;
    }
}
