/*
 * Declares one call that fetches tab configuration for a given version and returns a request
 * handle of type T.
 */
package com.alvonix.news.request.tabcontrol;

import com.android.volley.Response;

public interface TabControlApi<T> {

//云监控获取tab配置
    T getTabControlData(String version, Response.Listener successListener,
                        Response.ErrorListener errorListener);


}
