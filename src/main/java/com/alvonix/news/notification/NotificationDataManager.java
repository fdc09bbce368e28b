/*
 * Single process-wide entry point for the notification network calls. The holder class creates the
 * instance the first time getInstance() runs. Its constructor builds one NotificationApiImpl, and
 * every method forwards its arguments to it unchanged. Results and failures arrive through the
 * Volley listeners the caller passes in.
 */
package com.alvonix.news.notification;

import com.android.volley.Response;
import com.alvonix.news.request.notification.NotificationApi;
import com.alvonix.news.request.notification.NotificationApiImpl;

public class NotificationDataManager {
    private static final String TAG = "NotificationManager";

    private NotificationApi request;

    private NotificationDataManager() {
        request = new NotificationApiImpl();
    }

    public static NotificationDataManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void getHotNewsList(String dateType, String uid, String appToken, Response.Listener
            successListener, Response.ErrorListener errorListener) {
        request.getHotNewsList(dateType, uid, appToken, successListener, errorListener);
    }

    public void getMineInfoList(String ids, String uid, String appToken, int pageSize, long
            lastTimeStamp, Response.Listener successListener, Response.ErrorListener errorListener) {
        request.getMineInfoList(ids, uid, appToken, pageSize, lastTimeStamp, successListener,
                errorListener);
    }

    public void getLatestPublishTime(String ids, String uid, String appToken, Response.Listener
            successListener, Response.ErrorListener errorListener) {
        request.getLatestPublishTime(ids, uid, appToken, successListener, errorListener);
    }

    /**
     * The JVM's class initialization runs this once, when getInstance() first touches the holder.
     */
    private static final class SingletonHolder {
        private static final NotificationDataManager INSTANCE = new NotificationDataManager();
    }
}
