package com.alvonix.news.request;

/**
 * Runs in CommonObjectRequest.Builder.build(), after every parameter is set, to add to the request
 * (SignInterceptor adds the Authorization and Date headers).
 */
public interface Interceptor {

    void intercept(CommonObjectRequest.Builder builder);
}
