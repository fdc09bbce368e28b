/*
 * Receives push messages, drops incomplete or already-seen ones, posts each remaining one as a
 * system notification that opens SplashActivity, and reports that the notification was built. init
 * picks the push backend. On Le devices it registers SdkInfo on a background thread, makes this
 * singleton the LePushManager listener and unregisters MiPush. Otherwise it initialises
 * MiPushManager. Seen push ids are kept in the AppDatabase push table and pruned to the last 30
 * days on every duplicate check. A location listener registered in init updates location push
 * subscriptions on non-Le devices and posts a RefreshEvent when the stored underscore-joined area
 * changes.
 */
package com.alvonix.news.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Process;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.android.newsflow.base.ApplicationStatus;
import com.android.newsflow.location.LocationManager;
import com.android.newsflow.util.LogUtil;
import com.android.newsflow.util.SystemUtil;
import com.letv.android.push.SdkInfo;
import com.alvonix.news.SplashActivity;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.config.AppContext;
import com.alvonix.news.config.AppPreferences;
import com.alvonix.news.db.PushIdRecord;
import com.alvonix.news.db.database.AppDatabase;
import com.alvonix.news.notification.RefreshEvent;
import com.alvonix.news.util.NewsUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 乐视推送与小米推送
 */
public class MiPushManager2 implements PushMessageListener {

    private static final String TAG = "MiPushManager";
    /**
     * The long literal at the end keeps the product out of int range: 30*24*60*60 = 2,592,000 as
     * an int, and times 1000L it becomes 2,592,000,000 ms, which is above Integer.MAX_VALUE
     * (2,147,483,647).
     */
    public static final Long PUSH_EXPIRE_MILLIS = 30 * 24 * 60 * 60 * 1000L;
    /**
     * Overwritten with a fresh time-based id for each accepted push, and also used as the
     * PendingIntent request code, so each notification keeps its own intent under
     * FLAG_UPDATE_CURRENT.
     */
    private int notificationId = 101;//系统通知的id
    private Bitmap defaultIcon = null;

    /**
     * The holder class loads on the first call, so the instance is created lazily, and JVM class
     * initialisation makes that thread-safe without locking.
     */
    public static MiPushManager2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final MiPushManager2 INSTANCE = new MiPushManager2();
    }

    /**
     * Runs SDK registration off the calling thread at background priority; a thrown exception is
     * only logged and is not retried here.
     */
    static class LePushInitThread extends Thread {
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            Context ApplicationContext = AppContext.get();
            if (ApplicationContext != null) {
                SdkInfo sdkInfo = SdkInfo.getInstance(ApplicationContext);
                try {
                    boolean ret = sdkInfo.register(PushConfig.LE_APP_ID, PushConfig.LE_APP_KEY);
                    LogUtil.d.alwaysPrint(TAG, " register success = " + ret + " deviceId: " + sdkInfo.getDeviceId()
                            + "\nsdkVersion: " + SdkInfo.getSdkVersion());
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d.alwaysPrint(TAG, " register fail = " + String.valueOf(e.toString()));
                }
            } else {
                LogUtil.e.alwaysPrint(TAG, "ApplicationContext == null , LePush init failed");
            }

        }
    }

    /**
     * Each call starts another registration thread and registers the location listener again, so
     * call it once at startup.
     */
    public void init() {
        if (NewsUtils.isLeMobile()) {
            new LePushInitThread().start();
            // Makes this instance the PushMessageListener, so arriving Le pushes reach
            // onPushMessageArrived.
            LePushManager.getInstance().setPushListener(this);
            // Keeps only one backend active by dropping the MiPush registration on Le devices.
            MiPushManager.unregisterMiPush();
        } else {
            MiPushManager.getInstance().init();
        }
        LocationManager.getInstance().registLocationListener(locationListener);
    }

    @Override
    public void onPushMessageArrived(PushMessageData data, String pushChannel) {

        // The notification text and its click target need title, description and url, so a push
        // missing any of them is dropped silently.
        if (data == null || TextUtils.isEmpty(data.getTitle()) || TextUtils.isEmpty(data.getDesc()) ||
                TextUtils.isEmpty(data.getUrl())) {
            return;
        }
        // The id is checked before anything is shown but saved only after the notification is
        // posted, so a failure in between lets a redelivery show again.
        if (isPushDuplicated(data.getId())) {
            return;
        }
        if (AppContext.get() == null) {
            return;
        }
        // 系统通知栏
        notificationId = generateNotificationId();
        LogUtil.e.alwaysPrint(TAG, "onPushMessageArrived data=" + data);
        /****** 通过Intent打开APP的指定页面 *****/
        Intent intent = new Intent(AppContext.get(), SplashActivity.class);
        // These extras carry the push's routing data to SplashActivity; fromPush marks the launch
        // as coming from a notification.
        intent.putExtra("type", data.getType());
        intent.putExtra("uri", data.getUrl());
        intent.putExtra("fromPush", true);
        intent.putExtra("pushChannel", pushChannel);
        intent.putExtra("isVideo", data.isIsVideo());
        intent.putExtra("channel", data.getChannel());
        /**** 通过 PendingIntent 跳转到指定界面 ****/
        PendingIntent contentIntent = PendingIntent.getActivity(AppContext.get(), notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        /******************** 增加系统通知栏 *******************/
        NotificationUtils.sendNotification(AppContext.get(), notificationId, data.getTitle(), data.getDesc(), data.getIconUrl(), contentIntent);

        // Stored with the current time, which deleteExpiredPushIds later compares with the 30-day
        // cutoff.
        savePushId(data.getId());//保存推送记录
        // event
        HashMap<String, String> buildMap = new HashMap<>();
        if (AppContext.get() != null) {
            buildMap.put("imei", SystemUtil.getIMEI(AppContext.get()));
        }
        // The report pairs the push id and title with the channel the push arrived through.
        buildMap.put("Id", data.getId());
        buildMap.put("Title", data.getTitle());
        buildMap.put("from", pushChannel);
        /**** 上报系统通知的构建情况 ****/
        EventReporter.getInstance().report("w_notification_build", buildMap);
    }

    /**
     * On a successful fix (error code 0) this builds two province+city+district strings, one
     * joined directly and one with underscores, e.g. P, C, D gives PCD and P_C_D. Both stay empty
     * unless city and province are non-empty.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                if (location.getErrorCode() == 0) {
                    String c = location.getCity();
                    String p = location.getProvince();
                    String pcd = "";//省+市+区/县
                    String pcd2 = "";//省_市_区/县
                    if (!TextUtils.isEmpty(c) && !TextUtils.isEmpty(p)) {
                        pcd = p + c + location.getDistrict();
                        pcd2 = p + "_" + c + "_" + location.getDistrict();
                    }
                    AppPreferences preferences = AppPreferences.getInstance();
                    String preC = preferences.getLOCATION_ONLY_CITY();
                    String preP = preferences.getLOCATION_ONLY_PROVINCE();
                    String preCpd = preferences.getLOCATION_PROVINCE_CITY_DISTRICT();

                    // Location tag subscriptions are only kept on the MiPush path. Each level is
                    // saved only when changeLocationSubscribe returns true; a false result leaves
                    // the old value stored, so the next fix compares against it again.
                    if (!NewsUtils.isLeMobile()) {
                        //只保存和刷新不同城市
                        boolean changeC = MiPushManager.getInstance().changeLocationSubscribe(preC, c);
                        if (changeC) {
                            preferences.setLOCATION_ONLY_CITY(c);
                        }
                        boolean changeP = MiPushManager.getInstance().changeLocationSubscribe(preP, p);
                        if (changeP) {
                            preferences.setLOCATION_ONLY_PROVINCE(p);
                        }
                        boolean changePcd = MiPushManager.getInstance().changeLocationSubscribe(preCpd, pcd);
                        if (changePcd) {
                            preferences.setLOCATION_PROVINCE_CITY_DISTRICT(pcd);
                        }

                        //刷新推送标签
                        if (!preferences.getAPK_CHANNEL().equals("zhuanzhuan_huawei")) {
                            MiPushManager.getInstance().doSubscribe();
                            preferences.setAPK_CHANNEL("zhuanzhuan_huawei");
                        }
                    }

                    //刷新数据标记
                    String preCpd2 = preferences.getLOCATION_PROVINCE_CITY_DISTRICT2();
                    // This runs whatever the push backend: any change to the underscore form,
                    // including becoming empty, is saved and announced on the default EventBus.
                    if (!preCpd2.equals(pcd2)) {//保存定位数据
                        preferences.setLOCATION_PROVINCE_CITY_DISTRICT2(pcd2);
                        RefreshEvent refreshEvent = new RefreshEvent();
                        EventBus.getDefault().post(refreshEvent);
                    }
                    LogUtil.d.alwaysPrint(TAG, "onLocationChanged ->c = " + c + "; p = " + p + "; pcd = " + pcd);
                } else {
                    LogUtil.d.alwaysPrint(TAG, "onLocationChanged getErrorCode" + location.getErrorCode()
                            + ";getErrorInfo" + location.getErrorInfo());
                }
            } else {
                LogUtil.d.alwaysPrint(TAG, "onLocationChanged location = null ");
            }
        }
    };

    /**
     * Takes the epoch milliseconds modulo one billion, giving 0..999,999,999, which fits an int;
     * e.g. 12,345,678,901 - 12*1,000,000,000 = 345,678,901. Two pushes in the same millisecond get
     * the same id, so the second replaces the first.
     */
    private static int generateNotificationId() {
        // 当前的时间戳
        long curMillis = System.currentTimeMillis();
        // 该id的范围保证在int的最大值范围以内
        int idVal = (int) (curMillis - (curMillis / 1000000000) * 1000000000);
        return idVal;
    }

    /**
     * 筛除掉所有过期记录
     */
    private static void deleteExpiredPushIds() {
        // Passes the cutoff now minus PUSH_EXPIRE_MILLIS to the DAO.
        AppDatabase db = AppDatabase.getInstance(ApplicationStatus.getApplicationContext());
        db.getPushDao().deleteObsoleteIds(System.currentTimeMillis() - PUSH_EXPIRE_MILLIS);
    }

    /**
     * 判断推送消息是否曾经接受过
     */
    public static boolean isPushDuplicated(String id) {
        // Pruning first means an id last seen more than 30 days ago counts as new. A null or empty
        // result list counts as not seen.
        deleteExpiredPushIds();
        AppDatabase db = AppDatabase.getInstance(ApplicationStatus.getApplicationContext());
        List<PushIdRecord> idRecords = db.getPushDao().getIds(id);
        return idRecords != null && !idRecords.isEmpty();
    }

    /**
     * 保存推送消息接受历史
     */
    public static void savePushId(String id) {
        PushIdRecord idRecord = new PushIdRecord(System.currentTimeMillis(), id);
        AppDatabase db = AppDatabase.getInstance(ApplicationStatus.getApplicationContext());
        db.getPushDao().insert(idRecord);
    }
}
