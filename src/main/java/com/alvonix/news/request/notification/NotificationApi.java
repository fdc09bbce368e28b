/*
 * Declares three notification calls that are generic in the handle type T each one returns.
 * Callers pass the request values plus Volley success and error listeners, and results come back
 * through those listeners, not through the return value.
 */
package com.alvonix.news.request.notification;

import com.android.volley.Response;

public interface NotificationApi<T> {

//获取用户最新消息
    T getHotNewsList(String appVersion, String devID, String newsVersion, Response.Listener successListener,
                               Response.ErrorListener errorListener);

    //获取我资讯列表
    T getMineInfoList(String appVersion, String devID, String newsVersion, int maxPage, long newsID, Response.Listener successListener,
                               Response.ErrorListener errorListener);

    //获取通知消息面板最新时间
    T getLatestPublishTime(String appVersion, String devID, String newsVersion, Response.Listener successListener,
                               Response.ErrorListener errorListener);
}
