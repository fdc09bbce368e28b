/*
 * Declares the invitation and user-summary calls, generic in the returned handle T, with each
 * result delivered to the Volley listener or error listener passed in. Unlike IncomeApi, the
 * caller supplies the token explicitly, and the two paged income calls take page and page_size
 * directly.
 */
package com.alvonix.news.request.c;

import com.android.volley.Response;

/**
 * InviteApiImpl implements this interface with T bound to Volley's Request, so each call returns
 * the request it has already queued.
 */
public interface InviteApi<T> {

    /**
     * 高级用户底部邀请页面
     */
    T getInvitationSummerList(String token, String imei, Response.Listener listener,
                              Response.ErrorListener errorListener);
    /**
     * 高级用户底部邀请页面
     */
    T getBannerList(String token, String imei, Response.Listener listener,
                              Response.ErrorListener errorListener);
    /**
     * 高级用户底部邀请页面
     */
    T getIncomeTotalList(String token, int page, int page_size, String imei, Response.Listener listener,
                              Response.ErrorListener errorListener);

    /**
     * 高级用户底部邀请页面
     */
    T getIncomeDetailList(String token, int page, int page_size, String imei, Response.Listener listener,
                              Response.ErrorListener errorListener);

    /**
     * 高级用户底部邀请页面
     */
    T getInviteeAwakenList(String token, String imei, Response.Listener listener,
                              Response.ErrorListener errorListener);

    /**
     * 获取用户详细信息
     */
    T getUserInfoBrief(String token, String imei, String time, Response.Listener listener,
                              Response.ErrorListener errorListener);
}
