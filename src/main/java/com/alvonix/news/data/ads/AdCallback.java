/*
 * Receives an ad request's outcome: a delivered ad, a failed request, or a click.
 */
package com.alvonix.news.data.ads;

public interface AdCallback<T> {

    void onAdObtain(T ad);

    void onAdRequestFall();

    void onAdClick();
}
