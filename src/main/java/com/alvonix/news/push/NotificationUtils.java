/*
 * Posts system notifications and checks or opens the app's notification permission settings.
 * sendNotification picks a builder by API level. On 8.0 and above it uses a Notification.Builder
 * bound to a channel whose id is the package name; below that it uses NotificationCompat. Both
 * builders load the large icon synchronously and fall back to the launcher icon. The
 * NotificationManager is cached in a static field, and on 8.0+ the channel is created the first
 * time the manager is fetched, so it exists before the first notify. Permission state comes from
 * NotificationManagerCompat on API 24+ and from AppOpsManager by reflection below that.
 */
package com.alvonix.news.push;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.android.newsflow.base.ApplicationStatus;
import com.android.newsflow.util.LogUtil;
import com.android.utility.uiframework.eui.ImageLoaderManager;
import com.qq.e.R;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.config.AppContext;
import com.alvonix.news.config.AppPreferences;
import com.alvonix.news.event.NewsFragmentPopEvent;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 系统通知相关的工具接口类
 */
public class NotificationUtils {

    private static final String TAG = "NotificationUtils";

    /**
     * Starts at 0, so the first getNewId returns 1; this counter is separate from the time-based
     * ids MiPushManager2 passes to sendNotification.
     */
    private static final AtomicInteger notificationIdCounter = new AtomicInteger(0);

    /**
     * Filled lazily by getNotificationManager and kept for the life of the process.
     */
    private static NotificationManager notificationManager = null;


    private static NotificationManager getNotificationManager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // 兼容Android 8.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This channel id must match the one getChannelNotification sets on its builder,
                // because on 8.0+ a notification whose channel does not exist is not shown.
                String chanelId = context.getPackageName();
                CharSequence chanelName = context.getString(R.string.app_name);
                // High importance lets the notification show on screen and make a sound. The
                // channel is only created on the first call, with the first caller's context.
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(chanelId, chanelName, importance);
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        return notificationManager;
    }

    /**
     * 构建notification（对应Android 8.0以上的版本）
     *
     * @param context 上下文
     * @param title   标题
     * @param tsg     内容
     * @return 构建后的notification
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static Notification.Builder getChannelNotification(Context context, String title, String tsg, String imgUrl, PendingIntent contentIntent) {
        // Posts on the package-name channel created in getNotificationManager. loadLargeIcon runs
        // inline, so building blocks the caller until the image has loaded.
        return new Notification.Builder(context, context.getPackageName())
                // 标题
                .setContentTitle(title)
                // 通知内容
                .setContentText(tsg)
                // 通知来自哪个应用
                .setSmallIcon(com.valvario.zhuanzhuan.news.R.mipmap.ic_launcher)
                // 设置大图标
                .setLargeIcon(loadLargeIcon(imgUrl))
                // 设置用户点击后取消通知
                .setAutoCancel(true)
                // 设置通知来了也不会取消
                .setOngoing(false)
                // 设置 ChannelID
                .setChannelId(context.getPackageName())
                // 通知默认伴随声音
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(contentIntent);
    }

    /**
     * 构建notification
     *
     * @param context 上下文
     * @param title   标题
     * @param tsg     内容
     * @return 构建后的notification
     */
    public static NotificationCompat.Builder getNotificationCompat(Context context, String title, String tsg, String imgUrl, PendingIntent contentIntent) {
        // This single-argument builder sets no channel id, which is why sendNotification never
        // uses it on API 26 and above.
        return new NotificationCompat.Builder(context)
                // 标题
                .setContentTitle(title)
                // 通知内容
                .setContentText(tsg)
                // 通知来自哪个应用
                .setSmallIcon(com.valvario.zhuanzhuan.news.R.mipmap.ic_launcher)
                // 设置大图标
                .setLargeIcon(loadLargeIcon(imgUrl))
                // 设置用户点击后取消通知
                .setAutoCancel(true)
                // 设置通知来了也不会取消
                .setOngoing(false)
                // 通知默认伴随声音
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(contentIntent);
    }

    /**
     * 发送一个系统通知（包含Android 8.0 以上的版本的兼容）
     */
    public static void sendNotification(Context context, int id, String title, String tsg, String imgUrl, PendingIntent contentIntent) {
        // Both branches fetch the manager through getNotificationManager, so the 8.0 channel
        // exists before notify. Reusing an id replaces the notification already shown under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = getChannelNotification(context, title, tsg, imgUrl, contentIntent).build();
            getNotificationManager(context).notify(id, notification);
        } else {
            Notification notification = getNotificationCompat(context, title, tsg, imgUrl, contentIntent).build();
            getNotificationManager(context).notify(id, notification);
        }
    }

    private static Bitmap loadLargeIcon(String imgUrl) {
        Bitmap bitmap;
        // An empty url skips loading. A non-empty one is loaded synchronously through the LRU
        // image loader, and only an IllegalStateException falls back to the launcher icon; any
        // other exception reaches the caller.
        if (TextUtils.isEmpty(imgUrl)) {
            bitmap = BitmapFactory.decodeResource(ApplicationStatus.getApplicationContext().getResources(), com.valvario.zhuanzhuan.news.R.mipmap.ic_launcher);
        } else {
            try {
                bitmap = ImageLoaderManager.getInstance().getLruImageLoader().loadImageSync(imgUrl);
            } catch (IllegalStateException e) {
                LogUtil.d.print(TAG, LogUtil.getStackTraceString(e));
                bitmap = BitmapFactory.decodeResource(ApplicationStatus.getApplicationContext().getResources(), com.valvario.zhuanzhuan.news.R.mipmap.ic_launcher);
            }
        }
        return bitmap;
    }


    /**
     * 通知管理
     */
    public static void checkoutNotifyRightAndSetting(final Activity activity) {
        // The prompt event is posted only when notifications are off, the user is logged in, and
        // at least 86,400,000 ms (24 h) separate now from the stored last-show time. Math.abs also
        // lets a stored time a day or more in the future qualify.
        if (!hasNotifyRight()) {
            long nLastShowTime = AppPreferences.getInstance().getNotificationDialogLatestShowTime();
            if (Math.abs(System.currentTimeMillis() - nLastShowTime) >= 24 * 60 * 60 * 1000L && AccountManager.getInstance().isLogin()) { // 一天之后消息
                EventBus.getDefault().post(
                        new NewsFragmentPopEvent(NewsFragmentPopEvent.NewsFragmentPopPriority.OPEN_PUSH_NOTIFY));
            }
        }
    }


    /**
     * 该app是否有通知权限
     */
    public static boolean hasNotifyRight() {
        //适配7.0
        if (Build.VERSION.SDK_INT >= 24) {
            // API 24 and above have a direct check; older versions use the AppOps lookup below.
            return NotificationManagerCompat.from(AppContext.get()).areNotificationsEnabled();
        } else {
            return isNotificationEnabledLegacy(AppContext.get());
        }
    }

    private static boolean isNotificationEnabledLegacy(Context context) {
        AppOpsManager mAppOps;
        // Defaults to allowed: if any reflective step throws, the exception is printed and true is
        // returned.
        boolean value = true;
        mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class<?> appOpsClass = null;
        try {
            // The check method and the op constant are looked up by name through reflection; the
            // field is static, so the argument given to get is ignored.
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            int value_int = (int) opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as enabled; any other mode the op check returns gives
            // false.
            value = (Integer) checkOpNoThrowMethod.invoke(mAppOps, value_int, uid, pkg) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * 跳转设置，设置是否允许推送
     */
    public static void setNotifyRight(final Activity activity) {
        Intent intent = new Intent();
        //直接跳转到应用通知设置的代码：
        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 26) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
            activity.startActivity(intent);
        }else if (Build.VERSION.SDK_INT == 19) {//4.4
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
    }


    /**
     * The atomic increment gives distinct values across threads until it wraps past
     * Integer.MAX_VALUE into negatives.
     */
    public static int getNewId() {
        return notificationIdCounter.incrementAndGet();
    }

}
