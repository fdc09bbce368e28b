package com.android.newsflow.cloudcontrol;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.newsflow.network.BrowserDomainHelper;
import com.android.newsflow.setting.BrowserSetting;

/**
 * A part of the data that the server can update. A module fetches its data in sync(from) and
 * tells its callback when the work ends; one that is released stops being available.
 */
public abstract class CloudModule {
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = -1;

    protected final Context context;
    protected final CloudControlHost host;
    protected final BrowserDomainHelper domainHelper;
    protected final BrowserSetting setting;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ModuleCallback callback;
    private volatile boolean running;
    private volatile boolean released;
    private volatile boolean localEnabled;
    private boolean syncFromAssets;

    public CloudModule(Context context, CloudControlHost host, BrowserDomainHelper domainHelper,
                       BrowserSetting setting, boolean syncFromAssets) {
        this.context = context;
        this.host = host;
        this.domainHelper = domainHelper;
        this.setting = setting;
        this.syncFromAssets = syncFromAssets;
    }

    public void init() {
    }

    public void start() {
    }

    /** Fetches the module's data from the server; from is 100 or 101 as the host decides. */
    public void sync(int from) {
    }

    public void setSyncFromAssets(boolean syncFromAssets) {
        this.syncFromAssets = syncFromAssets;
    }

    public boolean isAvailable() {
        return !released;
    }

    /** True once the module holds data that the server sent in this run. */
    public boolean isLocalEnabled() {
        return localEnabled;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isTaskFinished() {
        return !running;
    }

    public void pause() {
    }

    public void release() {
        released = true;
    }

    public void setCallback(ModuleCallback callback) {
        this.callback = callback;
    }

    /** The base URL of the news server, without a trailing slash. */
    protected String getDomain() {
        return domainHelper.getCurrentDomain();
    }

    protected void onTaskStarted() {
        running = true;
    }

    /** Ends the work on the main thread and tells the callback. */
    protected void onTaskFinished(final boolean success) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                running = false;
                if (success) {
                    localEnabled = true;
                }
                if (callback != null) {
                    callback.onStateChanged(CloudModule.this, success ? RESULT_OK : RESULT_FAILED);
                }
            }
        });
    }
}
