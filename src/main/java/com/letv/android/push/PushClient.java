/*
 * Sends requests from the calling app to the push service and turns each one into a blocking call.
 * Every public operation builds an intent with the one shared action, addressed to the component
 * resolved at construction. It adds the caller's package under "pkg" and an "extra_push" value
 * naming the operation, then hands the intent to that operation's waiter, which starts the service
 * and blocks for up to 40 seconds. The matching on...Receive method passes the reply's result
 * code, any error text and any returned string to the same waiter, which wakes the caller. Code 0
 * is success; any other code, including the 2030 timeout, reaches the caller as a PushException.
 */
package com.letv.android.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.letv.android.lcm.common.DeviceUtils;
import com.letv.android.lcm.common.PushLog;

import java.util.List;

public class PushClient implements PushApi {
    private final Context context;
    /**
     * There is one waiter per operation family, so different kinds of request can be outstanding
     * at once while calls of the same kind queue behind one another. All register overloads share
     * registerWaiter, all unRegister overloads share unregisterWaiter, and bindUser and unbindUser
     * share bindUserWaiter.
     */
    private final StringResultWaiter registerWaiter;
    private final ResultWaiter unregisterWaiter;
    private final ResultWaiter bindUserWaiter;
    private final ResultWaiter pauseWaiter;
    private final ResultWaiter resumeWaiter;
    private final StringResultWaiter appStateWaiter;
    private final StringResultWaiter deviceIdWaiter;
    /**
     * Resolved once in the constructor; every outgoing intent is addressed explicitly to this
     * component.
     */
    private ComponentName serviceComponent;

    /**
     * All waiters get the caller's context, which they use to start the service.
     */
    PushClient(Context context) {
        this.context = context;
        this.serviceComponent = DeviceUtils.getPushComp();
        this.registerWaiter = new StringResultWaiter(context);
        this.unregisterWaiter = new ResultWaiter(context);
        this.bindUserWaiter = new ResultWaiter(context);
        this.pauseWaiter = new ResultWaiter(context);
        this.resumeWaiter = new ResultWaiter(context);
        this.appStateWaiter = new StringResultWaiter(context);
        this.deviceIdWaiter= new StringResultWaiter(context);
    }

    /**
     * Returns the registration id the service sends back under "value_regid". The calling thread
     * blocks until onRegistReceive delivers it or 40 seconds pass, so a caller that blocks the
     * thread which would deliver the reply ends with the 2030 timeout.
     */
    @Override
    public String register(String appid, String appkey, String token) throws PushException {
        Intent registerIntent = newIntentForRegister();
        putRegisterExtras(registerIntent, appid, appkey, token);
        return sendRegister(registerIntent);
    }

    @Override
    public String register(String appid, String appkey) throws PushException {
        Intent registerIntent = newIntentForRegister();
        // Passing null leaves the "token" extra off the intent entirely rather than sending a null
        // value.
        putRegisterExtras(registerIntent, appid, appkey, null);
        return sendRegister(registerIntent);
    }

    @Override
    public String register(List<String> topics) throws PushException
    {
        Intent registerIntent = newIntentForRegister();
        // Topic-list registration uses the EXTRA_VALUE_REGISTER2 request with no app id or key,
        // but it still waits on registerWaiter and completes through onRegistReceive.
        putRegisterListExtras(registerIntent, null, topics);
        return sendRegister(registerIntent);
    }

    @Override
    public String register(String token, List<String> topics) throws PushException
    {
        Intent registerIntent = newIntentForRegister();
        putRegisterListExtras(registerIntent, token, topics);
        return sendRegister(registerIntent);
    }

    /**
     * Returns true only when onUnRegistReceive reports code 0; a nonzero code or no reply throws
     * instead of returning false.
     */
    @Override
    public boolean unRegister(String appid, String appkey) throws PushException {
        Intent unregisterIntent = newIntentForUnregister();
        putUnregisterExtras(unregisterIntent, appid, appkey);
        return sendUnregister(unregisterIntent);
    }

    @Override
    public boolean unRegister() throws PushException
    {
        Intent unregisterIntent = newIntentForUnregister();
        // "[all]" is sent as the sendid, the same value putUnregisterIdsExtras substitutes for a
        // null topic, so unRegister() and unRegister(null) send identical intents.
        putUnregisterIdsExtras(unregisterIntent, null, "[all]");
        return sendUnregister(unregisterIntent);
    }

    @Override
    public boolean unRegister(String topic) throws PushException {
        Intent unregisterIntent = newIntentForUnregister();
        putUnregisterIdsExtras(unregisterIntent, null, topic);
        return sendUnregister(unregisterIntent);
    }

    @Override
    public boolean bindUser(String userId) throws PushException {
        // Null and empty ids are both rejected with code 2050 before checkRunBefore runs or any
        // intent is built.
        if (TextUtils.isEmpty(userId)) {
            throw new PushException(2050, "token can't be null");
        }
        Intent bindUserIntent = newIntentForUserBinding();
        putBindUserExtras(bindUserIntent, userId);
        return sendBindUser(bindUserIntent);
    }

    @Override
    public boolean unbindUser() throws PushException {
        Intent bindUserIntent = newIntentForUserBinding();
        // Unbinding reuses bindUserWaiter, so onBindReceive completes both bindUser and
        // unbindUser, and the two calls cannot overlap.
        putUnbindUserExtras(bindUserIntent);
        return sendBindUser(bindUserIntent);
    }

    /**
     * Pause and resume have separate waiters and separate callbacks, so a pause reply never
     * completes a pending resume.
     */
    @Override
    public boolean pause(String appid) throws PushException {
        Intent pauseIntent = newIntentForPauseResume();
        putPauseExtras(pauseIntent, appid);
        return sendPause(pauseIntent);
    }

    @Override
    public boolean resume(String appid) throws PushException {
        Intent resumeIntent = newIntentForPauseResume();
        putResumeExtras(resumeIntent, appid);
        return sendResume(resumeIntent);
    }

    /**
     * Returns the "app_state" string from onGetAppStateReceive; the value is returned only when
     * the result code is 0.
     */
    @Override
    public String getAppState(String appid) throws PushException {
        Intent getAppStateIntent = newIntentForAppState();
        putGetAppStateExtras(getAppStateIntent, appid);
        return sendGetAppState(getAppStateIntent);
    }

    private Intent newIntentForAppState() throws PushException {
        DeviceUtils.checkRunBefore(this.context);

        // Every request shares this action; the service tells them apart by the "extra_push" value
        // added in the put...Extras methods.
        Intent appStateIntent = new Intent("com.stv.stvpush.ACTION_SERVICE_PUSH");
        appStateIntent.setComponent(this.serviceComponent);

        appStateIntent.putExtra("sdk_version", SdkInfo.getSdkVersion());
        return appStateIntent;
    }

    /**
     * Returns the "dev_id" string from onGetDeviceIdReceive; only the package name is sent, with
     * no app id.
     */
    @Override
    public String getDeviceId() throws PushException {
        Intent getDeviveIdIntent= newIntentForDeviceId();
        putGetDeviceIdExtras(getDeviveIdIntent);
        return sendGetDeviceId(getDeviveIdIntent);
    }

    private Intent newIntentForDeviceId() throws PushException {
        DeviceUtils.checkRunBefore(this.context);

        Intent deviceidIntent = new Intent("com.stv.stvpush.ACTION_SERVICE_PUSH");
        deviceidIntent.setComponent(this.serviceComponent);
        deviceidIntent.putExtra("sdk_version", SdkInfo.getSdkVersion());

        return deviceidIntent;
    }

    private Intent newIntentForRegister() throws PushException {
        DeviceUtils.checkRunBefore(this.context);
        Intent registerIntent = new Intent("com.stv.stvpush.ACTION_SERVICE_PUSH");
        registerIntent.setComponent(this.serviceComponent);
        registerIntent.putExtra("sdk_version", SdkInfo.getSdkVersion());
        return registerIntent;
    }

    private String sendRegister(Intent registerIntent) throws PushException {
        return this.registerWaiter.startAndWait(registerIntent);
    }

    private Intent newIntentForUnregister() throws PushException {
        DeviceUtils.checkRunBefore(this.context);

        // Unregister, user-binding and pause/resume intents carry no "sdk_version" extra, unlike
        // register, app-state and device-id intents.
        Intent intent = new Intent("com.stv.stvpush.ACTION_SERVICE_PUSH");
        intent.setComponent(this.serviceComponent);
        return intent;
    }

    private Intent newIntentForUserBinding() throws PushException {
        DeviceUtils.checkRunBefore(this.context);

        Intent intent = new Intent("com.stv.stvpush.ACTION_SERVICE_PUSH");
        intent.setComponent(this.serviceComponent);
        return intent;
    }

    private Intent newIntentForPauseResume() throws PushException {
        DeviceUtils.checkRunBefore(this.context);
        Intent intent = new Intent("com.stv.stvpush.ACTION_SERVICE_PUSH");
        intent.setComponent(this.serviceComponent);
        return intent;
    }

    private boolean sendUnregister(Intent unregisterIntent) throws PushException {
        return this.unregisterWaiter.startAndWait(unregisterIntent);
    }

    private boolean sendBindUser(Intent bindUserIntent) throws PushException {
        return this.bindUserWaiter.startAndWait(bindUserIntent);
    }

    private boolean sendPause(Intent pauseIntent) throws PushException {
        return this.pauseWaiter.startAndWait(pauseIntent);
    }

    private boolean sendResume(Intent resumeIntent) throws PushException {
        return this.resumeWaiter.startAndWait(resumeIntent);
    }

    private String sendGetAppState(Intent getAppStateIntent) throws PushException {
        return this.appStateWaiter.startAndWait(getAppStateIntent);
    }

    private String sendGetDeviceId(Intent getDeviceIDIntent) throws PushException {
        return this.deviceIdWaiter.startAndWait(getDeviceIDIntent);
    }

    /**
     * Error text is read only for nonzero codes, while the id is read either way; on failure the
     * waiter throws before returning, so the id is not used.
     */
    @Override
    public void onRegistReceive(Bundle bundle, int result) {

        String errorInfo = "";
        if (result != 0) {
            errorInfo = bundle.getString("value_error_info");
        }
        String regId = bundle.getString("value_regid");
        this.registerWaiter.setResult(regId, result, errorInfo);
    }

    @Override
    public void onUnRegistReceive(Bundle bundle, int result) {

        String errorInfo = "";
        if (result != 0) {
            errorInfo = bundle.getString("value_error_info");
        }
        this.unregisterWaiter.setResult(result, errorInfo);
    }

    @Override
    public void onBindReceive(Bundle bundle, int result) {
        String errorInfo = "";
        if (result != 0) {
            errorInfo = bundle.getString("value_error_info");
        }
        this.bindUserWaiter.setResult(result, errorInfo);
    }

    private void putRegisterExtras(Intent registerIntent, String appid, String appKey, String token) {
        registerIntent.putExtra("pkg", this.context.getPackageName());
        registerIntent.putExtra("app_id", appid);
        registerIntent.putExtra("app_key", appKey);
        // This replaces the "sdk_version" set by newIntentForRegister, so intents built here carry
        // DeviceUtils.getSdkVersion(), while topic-list registration keeps SdkInfo's value.
        registerIntent.putExtra("sdk_version", DeviceUtils.getSdkVersion());
        if (token != null) {
            registerIntent.putExtra("token", token);
        }
        // The app key and token are logged as "***" when present and as "null" when absent, so the
        // log shows whether they were given without showing them.
        PushLog.debug("register:appid=" + appid +
                "\nappKey=" + (appKey == null ? null : "***") +
                "\ntoken=" + (token == null ? null : "***"));
        registerIntent.putExtra("extra_push", "com.stv.stvpush.EXTRA_VALUE_REGISTER");
    }

    private void putUnregisterExtras(Intent unregisterIntent, String appid, String appKey) {
        unregisterIntent.putExtra("pkg", this.context.getPackageName());
        unregisterIntent.putExtra("app_id", appid);
        unregisterIntent.putExtra("app_key", appKey);
        unregisterIntent.putExtra("extra_push", "com.stv.stvpush.EXTRA_VALUE_UNREGISTER");
    }

    private void putRegisterListExtras(Intent registerListIntent, String token, List<String> topics) {
        registerListIntent.putExtra("pkg", this.context.getPackageName());
        if (token!= null) {
            registerListIntent.putExtra("token", token);
        }
        StringBuilder topicsBuilder = new StringBuilder();
        // topics must not be null, since size() is called on it. For example, ["a", "b"] builds
        // "a,b," and the last comma is removed, giving "a,b"; an empty list sends an empty string.
        int topicSize = topics.size();
        // join the topics with ',' and drop the trailing separator
        if (topicSize > 0) {
            for (int i=0; i<topicSize; i++) {
                topicsBuilder.append(topics.get(i) + ",");
            }
            // This runs only when topicSize > 0, because on an empty builder the index would be -1
            // and deleteCharAt would throw StringIndexOutOfBoundsException.
            topicsBuilder.deleteCharAt(topicsBuilder.length() - 1);
        }
        registerListIntent.putExtra("sendids", topicsBuilder.toString());

        registerListIntent.putExtra("extra_push", "com.stv.stvpush.EXTRA_VALUE_REGISTER2");
    }

    private void putUnregisterIdsExtras(Intent unregisterIdsIntent, String token, String topic) {

        unregisterIdsIntent.putExtra("pkg", this.context.getPackageName());
        if (token != null) {
            unregisterIdsIntent.putExtra("token", token);
        }

        unregisterIdsIntent.putExtra("sendid", topic == null?"[all]":topic);
        unregisterIdsIntent.putExtra("extra_push", "com.stv.stvpush.EXTRA_VALUE_UNREGISTER2");

    }

    private void putBindUserExtras(Intent bindUserIntent, String userId) {
        bindUserIntent.putExtra("pkg", this.context.getPackageName());
        if (userId != null) {
            // The user id travels under the "token" key, the same key register uses for its token.
            bindUserIntent.putExtra("token", userId);
        }
        bindUserIntent.putExtra("extra_push", "com.stv.stvpush.EXTRA_VALUE_BIND_USER");
    }

    private void putUnbindUserExtras(Intent bindUserIntent) {
        bindUserIntent.putExtra("pkg", this.context.getPackageName());
        bindUserIntent.putExtra("extra_push", "com.stv.stvpush.EXTRA_VALUE_UNBIND_USER");
    }

    private void putPauseExtras(Intent pauseIntent, String appid) {
        pauseIntent.putExtra("extra_push", "com.stv.stvpush.EXTRA_VALUE_PAUSE");
        pauseIntent.putExtra("pkg", this.context.getPackageName());
        pauseIntent.putExtra("app_id", appid);
    }

    private void putResumeExtras(Intent resumeIntent, String appid) {
        resumeIntent.putExtra("extra_push", "com.stv.stvpush.EXTRA_VALUE_RESUME");
        resumeIntent.putExtra("pkg", this.context.getPackageName());
        resumeIntent.putExtra("app_id", appid);
    }

    private void putGetAppStateExtras(Intent getAppStateIntent, String appid) {
        getAppStateIntent.putExtra("extra_push", "com.stv.stvpush.EXTRA_VALUE_GET_APP_STATE");
        getAppStateIntent.putExtra("pkg", this.context.getPackageName());
        getAppStateIntent.putExtra("app_id", appid);
    }

    private void putGetDeviceIdExtras(Intent getDeviceIDIntent) {
        getDeviceIDIntent.putExtra("extra_push", "com.stv.stvpush.EXTRA_VALUE_GET_DEVICE_ID");
        getDeviceIDIntent.putExtra("pkg", this.context.getPackageName());
    }

    @Override
    public void onPauseReceive(Bundle bundle, int result) {
        String errorInfo = "";
        if (result != 0) {
            errorInfo = bundle.getString("value_error_info");
        }
        this.pauseWaiter.setResult(result, errorInfo);
    }

    @Override
    public void onResumeReceive(Bundle bundle, int result) {
        String errorInfo = "";
        if (result != 0) {
            errorInfo = bundle.getString("value_error_info");
        }
        this.resumeWaiter.setResult(result, errorInfo);
    }

    @Override
    public void onGetAppStateReceive(Bundle bundle, int result) {
        String errorInfo = "";
        if (result != 0) {
            errorInfo = bundle.getString("value_error_info");
        }
        String appState = bundle.getString("app_state");
        this.appStateWaiter.setResult(appState, result, errorInfo);
    }

    @Override
    public void onGetDeviceIdReceive(Bundle bundle, int result) {
        String errorInfo = "";
        if (result != 0) {
            errorInfo = bundle.getString("value_error_info");
        }
        String deviceId = bundle.getString("dev_id");
        this.deviceIdWaiter.setResult(deviceId, result, errorInfo);
    }
}
