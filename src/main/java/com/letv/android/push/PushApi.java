package com.letv.android.push;

import android.os.Bundle;

import java.util.List;

/**
 * Register, bind, pause, resume and query calls, each paired with the on...Receive callback that
 * carries the push service's reply.
 */
interface PushApi {
    public String register(String appid, String appkey, String token) throws PushException;

    public String register(String appid, String appkey) throws PushException;

    public String register(List<String> topics) throws PushException;

    public String register(String token, List<String> topics) throws PushException;

    public boolean unRegister(String appid, String appkey) throws PushException;

    public boolean unRegister() throws PushException;

    public boolean unRegister(String topic) throws PushException;

    public boolean bindUser(String userId) throws PushException;

    public boolean unbindUser() throws PushException;

    public boolean pause(String appid) throws PushException;

    public boolean resume(String appid) throws PushException;

    public String getAppState(String appid) throws PushException;

    public String getDeviceId() throws PushException;

    public void onRegistReceive(Bundle bundle, int result);

    public void onUnRegistReceive(Bundle bundle, int result);

    public void onBindReceive(Bundle bundle, int result);

    public void onPauseReceive(Bundle bundle, int result);

    public void onResumeReceive(Bundle bundle, int result);

    public void onGetAppStateReceive(Bundle bundle, int result);

    public void onGetDeviceIdReceive(Bundle bundle, int result);
}
