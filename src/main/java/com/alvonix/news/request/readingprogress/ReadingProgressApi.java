/*
 * Declares two reading-progress lookups that take only a user token. Each returns a request handle
 * of type T and reports its result through the Volley listeners given.
 */
package com.alvonix.news.request.readingprogress;

import com.android.volley.Response;

public interface ReadingProgressApi<T> {

//获取阶梯阅读数据
    T getReadingProgressRule(String token,Response.Listener successListener,
                             Response.ErrorListener errorListener);

//获取当前用户的阅读进度
    T getCurrentReadingProgress(String token,Response.Listener successListener,
                             Response.ErrorListener errorListener);

}
