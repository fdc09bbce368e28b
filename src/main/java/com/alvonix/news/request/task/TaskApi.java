/*
 * Declares the task-center calls: listing tasks and banners, paging treasure entries, completing
 * or updating a task, and fetching share text, new-user task status and campaigns. Each call
 * returns a request handle of type T and delivers its result through the Volley listeners.
 */
package com.alvonix.news.request.task;

import com.android.volley.Response;

public interface TaskApi<T> {
    T getTaskList(String token, Response.Listener successListener, Response.ErrorListener errorListener);

    T getBannerList(String token, String area, Response.Listener successListener, Response.ErrorListener errorListener);

    T getUserTreasure(int pageNum,Response.Listener successListener,Response.ErrorListener errorListener);

    /**
     * repeat and time are numeric here; the Volley implementation converts them to strings before
     * sending.
     */
    T finishTask(String token, String act, String inviteCode, int repeat, String frequency, long time,
                 Response.Listener successListener, Response.ErrorListener errorListener);

    T updateTaskStatus(String token, String act, Response.Listener successListener, Response.ErrorListener errorListener);

    T getShareContent(String token, String type, String jumpType, Response.Listener successListener, Response.ErrorListener errorListener);

    T getFresherTaskStatus(String token, Response.Listener successListener, Response.ErrorListener errorListener);

    T getCampaign(String token, int campaignType,Response.Listener successListener, Response.ErrorListener errorListener);
}
