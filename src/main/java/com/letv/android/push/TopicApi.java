/*
 * Declares topic subscription requests, answered with success or a topic string, and the callbacks
 * that take each reply bundle and integer result code.
 */
package com.letv.android.push;

import android.os.Bundle;

interface TopicApi {
    public boolean subscribe(String appkey, String topic) throws PushException;

    public String querySubscribe(String appkey) throws  PushException;

    public boolean unsubscribe(String appkey, String topic) throws PushException;

    public void onSubscribeReceive(Bundle bundle, int result);

    public void onUnSubscribeReceive(Bundle bundle, int result);

    public void onQuerySubscribeReceive(Bundle bundle, int result);
}
