/*
 * A lazily created singleton that builds the config, local, news and cache modules and acts as
 * their CloudControlHost. initialize counts a caller, opens the LitePal database and starts only
 * the config module. initDomainAndSync then asks the config module to sync from source 100; on
 * success, collectUpdateList picks which modules sync next and with which source. release tears
 * down only when its count is 1, releasing a module now or, if it is still running, parking the
 * release in mPendingRunnables until mCallback sees its task finish. Endpoint URLs are built by
 * appending fixed paths to the domain helper's domains.
 */
package com.android.newsflow.data;

import android.content.Context;

import com.android.newsflow.base.ApplicationStatus;
import com.android.newsflow.cloudcontrol.CloudControlHost;
import com.android.newsflow.cloudcontrol.CloudModule;
import com.android.newsflow.cloudcontrol.ModuleCallback;
import com.android.newsflow.cloudcontrol.cache.CacheModule;
import com.android.newsflow.cloudcontrol.config.ConfigItems;
import com.android.newsflow.cloudcontrol.config.ConfigModule;
import com.android.newsflow.cloudcontrol.local.LocalModule;
import com.android.newsflow.cloudcontrol.news.NewsModule;
import com.android.newsflow.network.BrowserDomainHelper;
import com.android.newsflow.setting.BrowserSetting;
import com.android.newsflow.util.LogUtil;
import org.litepal.tablemanager.Connector;
import com.android.utility.uiframework.eui.ImageLoaderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据管理者类 主要包含 1>管理模块api调用 2>同步模块的初始化。
 */
public class DataManager implements CloudControlHost {
    public static final String TAG = "DataManager";

    private static DataManager instance = null;
    /**
     * Counts initialize calls not yet matched by release. It is static, so it survives clearAll
     * resetting the instance.
     */
    private static int proxyRefCount = 0;

    /**
     * Holds only the local module; it is the sole candidate for syncing while config is not
     * loaded.
     */
    private ArrayList<CloudModule> mAssetsModules = new ArrayList<CloudModule>();
    /**
     * Holds the news and cache modules, considered for sync only once config has loaded.
     */
    private ArrayList<CloudModule> mLocalModules = new ArrayList<CloudModule>();
    /**
     * Rebuilt from scratch on each collectUpdateList call.
     */
    private ArrayList<CloudModule> mNeedUpdateList = new ArrayList<CloudModule>();

    /**
     * Holds config, local and news but not cache, so pauseAll never pauses the cache module.
     */
    private ArrayList<CloudModule> mAllModules = new ArrayList<CloudModule>();
    /**
     * Holds at most one release per module; a second runOrDefer for the same module replaces the
     * earlier entry.
     */
    Map<CloudModule, Runnable> mPendingRunnables = new HashMap<CloudModule, Runnable>();

    private ConfigModule mConfigModule;
    private LocalModule mLocalModule;
    private NewsModule mNewsModule;
    private CacheModule mCacheModule;

    // Runs a deferred release once the module has finished its work
    ModuleCallback mCallback = new ModuleCallback() {

        @Override
        public void onStateChanged(CloudModule module, int result) {
            // Fires on every state change, but a parked release runs only once the module reports
            // its task finished.
            if (module.isTaskFinished()) {
                if (mPendingRunnables.containsKey(module)) {
                    mPendingRunnables.get(module).run();
                    mPendingRunnables.remove(module);
                }
            }
        }

    };

    private BrowserDomainHelper domainHelper = new BrowserDomainHelper();

    /**
     * Builds a new manager on the first call and again after clearAll has nulled the instance;
     * there is no locking.
     */
    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }

        return instance;
    }

    private DataManager() {

        Context context = ApplicationStatus.getApplicationContext();

        // Config module
        mConfigModule = new ConfigModule(context, this, domainHelper,
                BrowserSetting.getInstance(), false);

        mLocalModule = new LocalModule(context, this, domainHelper,
                BrowserSetting.getInstance(), false);
        mAssetsModules.add(mLocalModule);

        // News module
        mNewsModule = new NewsModule(context, this,
                domainHelper, BrowserSetting.getInstance(), false);

        // Cache module
        mCacheModule = new CacheModule(context, this, domainHelper,
                BrowserSetting.getInstance(), false);

        mLocalModules.add(mNewsModule);
        mLocalModules.add(mCacheModule);

        // Set callback
        mConfigModule.setCallback(mCallback);
        // The cache module gets no callback here.
        mLocalModule.setCallback(mCallback);
        mNewsModule.setCallback(mCallback);

        // Add all modules
        mAllModules.add(mConfigModule);
        mAllModules.add(mLocalModule);
        mAllModules.add(mNewsModule);

    }

    /**
     * Each call raises the count and discards any parked releases before re-initialising the
     * domain helper and restarting the config module.
     */
    public void initialize() {
        proxyRefCount++;
        mPendingRunnables.clear();
        domainHelper.init();

        initModules();

    }

    private void initModules() {
        openDatabase();
        startModules();
    }

    private void startModules() {
        mConfigModule.init();
        mConfigModule.start();
    }

    private void openDatabase() {
        Connector.getWritableDatabase();
    }

    private void onIdle() {

    }

    /**
     * Always starts from source 100; syncFrom falls back to 101 on failure.
     */
    public void initDomainAndSync() {
        domainHelper.initDomain();
        syncFrom(100);
    }

    /**
     * A failure from 100 retries once with 101, and a failure from 101 ends the attempt. Each
     * success runs doSync2.
     */
    private void syncFrom(final int from) {
        mConfigModule.requestSync(
                new ConfigModule.SyncCallback() {

                    @Override
                    public void onSuccess() {
                        doSync2();
                    }

                    @Override
                    public void onFailure() {
                        if (from == 100) {
                            syncFrom(101);
                        }
                    }

                }, from);
    }

    private void doSync2() {
        collectUpdateList();
        // If config is not yet loaded, the chosen modules sync from 100, are flagged as synced
        // from assets, and a second config sync from 101 follows. Trace: on first launch the local
        // module syncs from 100, then syncFrom(101) succeeds and doSync2 runs again; with config
        // now loaded, news and cache (and local, if not local-enabled) sync from 101.
        int syncFrom = (mConfigModule.isConfigLoaded() ? 101 : 100);
        LogUtil.d.alwaysPrint("lianwang", "doSync() syncFrom=" + syncFrom);
        LogUtil.d.alwaysPrint("lianwang", "mNeedUpdateList.size()=" + mNeedUpdateList.size());
        for (CloudModule module : mNeedUpdateList) {
            LogUtil.d.alwaysPrint("lianwang", module.getClass().getSimpleName());
            module.sync(syncFrom);
            if (100 == syncFrom) {
                module.setSyncFromAssets(true);
            }
        }

        if (100 == syncFrom) {
            syncFrom(101);
        }
    }

    private void collectUpdateList() {
        mNeedUpdateList.clear();
        // With config not loaded, only available asset modules qualify. Once it is loaded, asset
        // modules are skipped when already local-enabled, and available local modules are added.
        boolean isAssetsUpdate = !mConfigModule.isConfigLoaded();
        LogUtil.d.alwaysPrint("lianwang", "isAssetsUpdate=" + (isAssetsUpdate ? "true" : "false"));
        if (isAssetsUpdate) {
            // Add all available assets modules
            for (CloudModule asset : mAssetsModules) {
                if (asset.isAvailable()) {
                    mNeedUpdateList.add(asset);
                }
            }
        } else {
            // First, add all available assets modules which have not been local enabled.
            for (CloudModule asset : mAssetsModules) {
                if (asset.isAvailable() && !asset.isLocalEnabled()) {
                    mNeedUpdateList.add(asset);
                }
            }

            // Second, add all available local modules.
            for (CloudModule local : mLocalModules) {
                if (local.isAvailable()) {
                    mNeedUpdateList.add(local);
                }
            }
        }
    }

    /**
     * 获取本地数据管理者
     */
    public LocalModule getLocalModule() {
        return mLocalModule;
    }

    /**
     * 获取缓存模块
     */
    public CacheModule getCacheModule() {
        return mCacheModule;
    }

    /**
     * 获取新闻模块
     */
    public NewsModule getNewsModule() {
        return mNewsModule;
    }

    /**
     * 暂停所有
     */
    public void pauseAll() {

        for (CloudModule module : mAllModules) {

            module.pause();

        }
    }

    /**
     * 释放所有；
     */
    public void release() {
        LogUtil.i.alwaysPrint(TAG, "mDataProxyReleaseFlag : " + proxyRefCount);
        // Only the last outstanding caller tears down. Trace: two initialize calls give a count of
        // 2; the first release just drops it to 1, and the second clears everything and drops it
        // to 0.
        if (proxyRefCount == 1) {
            clearAll();
            // Clear Image Loader instance
            ImageLoaderManager.getInstance().onActivityDestroy();
        }

        proxyRefCount--;
        // Clamped so that extra release calls cannot drive the count below zero.
        if (proxyRefCount < 0) {
            proxyRefCount = 0;
        }
    }

    /**
     * 清理所有
     */
    private void clearAll() {
        // Only the config and local modules are released here. Setting instance to null makes the
        // next getInstance build a fresh manager.
        runOrDefer(mConfigModule);
        runOrDefer(mLocalModule);
        domainHelper = null;
        mAllModules.clear();
        instance = null;
    }

    public void runOrDefer(final CloudModule module) {
        Runnable releaseRunnable = new Runnable() {

            @Override
            public void run() {

                if (module != null) {
                    module.release();
                }

            }

        };

        // A running module keeps its release in mPendingRunnables until mCallback sees the task
        // finished; otherwise the release happens immediately.
        if (module.isRunning()) {
            mPendingRunnables.put(module, releaseRunnable);
        } else {
            releaseRunnable.run();
        }
    }

    public String getCurrentDomain() {
        return domainHelper.getCurrentDomain();
    }

    public String getNewsListUrl() {
        return getCurrentDomain() + "/api/v1/xinxiNew";
    }

    public String getAdUrl() {
        return getCurrentDomain() + "/ytt/adm";
    }

    public String getApiUrl() {
        return getCurrentDomain() + "/api/v1/Api2my";
    }

    /**
     * Uses a different domain from the other URLs: the helper's skip-detail-control domain rather
     * than the current domain.
     */
    public String getStatusUrl() {
        return domainHelper.getSkipDetailControlDomain() + "/api/app/status";
    }

    @Override
    public Context getContext() {
        return ApplicationStatus.getApplicationContext();
    }

    @Override
    public int getIntConfig(int which) {
        // Returns 0 for every key.
        return 0;
    }

    @Override
    public boolean getBooleanConfig(int which) {
        // which indexes ConfigModule.CONFIG_KEYS directly, so an out-of-range value throws
        // ArrayIndexOutOfBoundsException, as in the other getters and setters.
        return mConfigModule.getBooleanValue(ConfigModule.CONFIG_KEYS[which]);
    }

    @Override
    public String getConfigName(int which) {
        return ConfigItems.NAMES[which];
    }

    @Override
    public String getStringConfig(int which) {
        return mConfigModule.getStringValue(ConfigModule.CONFIG_KEYS[which]);
    }

    @Override
    public boolean isConfigDisabled(int which) {
        // Reports every key as enabled.
        return false;
    }

    @Override
    public void removeConfig(int which) {
        mConfigModule.removeValue(ConfigModule.CONFIG_KEYS[which]);
    }

    @Override
    public void setStringConfig(int which, String value) {
        mConfigModule.setStringValue(ConfigModule.CONFIG_KEYS[which], value);
    }

    @Override
    public boolean isConfigLoaded() {
        return mConfigModule.isConfigLoaded();
    }
}
