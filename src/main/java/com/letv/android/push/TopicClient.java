/*
 * Offers subscribe, unsubscribe and subscription query as blocking calls to the push service, in
 * the same way as PushClient. Each call runs DeviceUtils.checkRunBefore, builds an intent with the
 * shared push action addressed to the component resolved at construction, and adds "extra_push",
 * "pkg" and "app_id". It then blocks on its own waiter for up to 40 seconds. The matching
 * on...Receive method passes the reply's code and error text, plus the "topics" string for a
 * query, to that waiter. Code 0 returns true or the topic string; any other code, including the
 * 2030 timeout, is thrown as PushException.
 */
package com.letv.android.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.letv.android.lcm.common.DeviceUtils;
import com.letv.android.lcm.common.PushLog;

public class TopicClient implements TopicApi {
    private final Context context;
    private final ResultWaiter subscribeWaiter;
    private final ResultWaiter unsubscribeWaiter;
    private final StringResultWaiter querySubscribeWaiter;
    /**
     * Resolved once in the constructor and set on every outgoing intent.
     */
    ComponentName serviceComponent;
    SdkInfo sdkInfo;

    TopicClient(Context context) {
        this.context = context;
        this.serviceComponent = DeviceUtils.getPushComp();
        this.subscribeWaiter = new ResultWaiter(context);
        this.unsubscribeWaiter = new ResultWaiter(context);
        this.querySubscribeWaiter = new StringResultWaiter(context);
    }

    @Override
    public boolean subscribe(String appkey, String topic) throws PushException {
        Intent intent = newIntentForSubscribe();
        putSubscribeExtras(intent, appkey, topic);
        return sendSubscribe(intent);
    }

    /**
     * Returns the "topics" string from onQuerySubscribeReceive as the service sent it; this class
     * does not split it.
     */
    @Override
    public String querySubscribe(String appkey) throws PushException {
        Intent intent = newIntentForQuerySubscribe();
        putQuerySubscribeExtras(intent, appkey);
        return sendQuerySubscribe(intent);
    }

    @Override
    public boolean unsubscribe(String appkey, String topic) throws PushException {
        Intent intent = newIntentForUnsubscribe();
        putUnsubscribeExtras(intent, appkey, topic);
        return sendUnsubscribe(intent);
    }

    private Intent newIntentForSubscribe() throws PushException {
        DeviceUtils.checkRunBefore(this.context);

        Intent intent = new Intent("com.stv.stvpush.ACTION_SERVICE_PUSH");
        intent.setComponent(this.serviceComponent);
        return intent;
    }

    private boolean sendSubscribe(Intent intent) throws PushException
    {
        return this.subscribeWaiter.startAndWait(intent);
    }

    private Intent newIntentForUnsubscribe() throws PushException {
        DeviceUtils.checkRunBefore(this.context);

        Intent intent = new Intent("com.stv.stvpush.ACTION_SERVICE_PUSH");
        intent.setComponent(this.serviceComponent);
        return intent;
    }

    private boolean sendUnsubscribe(Intent intent) throws PushException {
        return this.unsubscribeWaiter.startAndWait(intent);
    }

    private  Intent newIntentForQuerySubscribe()  throws  PushException{
        DeviceUtils.checkRunBefore(this.context);
        Intent intent = new Intent("com.stv.stvpush.ACTION_SERVICE_PUSH");
        intent.setComponent(this.serviceComponent);
        // Only query intents carry "sdk_version"; subscribe and unsubscribe intents are sent
        // without it.
        intent.putExtra("sdk_version", SdkInfo.getSdkVersion());

        return intent;
    }
    private String sendQuerySubscribe(Intent intent)  throws PushException {
        return this.querySubscribeWaiter.startAndWait(intent);
    }

    @Override
    public void onSubscribeReceive(Bundle bundle, int result) {
        // Error text is read only for nonzero codes; on success the waiter gets an empty string.
        String errorInfo = "";
        if (result != 0) {
            errorInfo = bundle.getString("value_error_info");
        }
        // The "value_regid" value is only logged; subscribeWaiter receives just the code and error
        // text.
        String regId = bundle.getString("value_regid");
        this.subscribeWaiter.setResult(result, errorInfo);
        PushLog.debug("onSubscribeReceive:regID=" + regId);
    }

    @Override
    public void onUnSubscribeReceive(Bundle bundle, int result) {
        String errorInfo = "";
        if (result != 0) {
            errorInfo = bundle.getString("value_error_info");
        }
        this.unsubscribeWaiter.setResult(result, errorInfo);
        PushLog.debug("onUnSubscribeReceive:result=" + result);
    }

    @Override
    public void onQuerySubscribeReceive(Bundle bundle, int result) {
        String errorInfo = "";
        if (result != 0) {
            errorInfo = bundle.getString("value_error_info");
        }
        // Read whatever the code; the waiter returns it only when the code is 0.
        String topics = bundle.getString("topics");
        this.querySubscribeWaiter.setResult(topics, result, errorInfo);
        PushLog.debug("onQuerySubscribeReceive:topics=" + topics);
    }

    void putSubscribeExtras(Intent intent, String appkey, String topic) {
        PushLog.debug("subscribe:appId=" + appkey + "\ntopic=" + topic);
        intent.putExtra("extra_push", "com.stv.stvpush.EXTRA_VALUE_SUBSCRIBE");
        intent.putExtra("pkg", this.context.getPackageName());
        // The appkey argument is sent under the "app_id" key, as in putUnsubscribeExtras and
        // putQuerySubscribeExtras.
        intent.putExtra("app_id", appkey);
        intent.putExtra("topic", topic);
    }

    void putUnsubscribeExtras(Intent intent, String appkey, String topic) {
        PushLog.debug("unsubscribe:appId=" + appkey +  "\ntopic=" + topic);
        intent.putExtra("extra_push", "com.stv.stvpush.EXTRA_VALUE_UNSUBSCRIBE");
        intent.putExtra("pkg", this.context.getPackageName());
        intent.putExtra("app_id", appkey);
        intent.putExtra("topic", topic);
    }

    void putQuerySubscribeExtras(Intent intent, String appkey) {
        PushLog.debug("unsubscribe:appId=" + appkey);
        intent.putExtra("extra_push", "com.stv.stvpush.EXTRA_VALUE_QUERY_TOPIC");
        intent.putExtra("pkg", this.context.getPackageName());
        intent.putExtra("app_id", appkey);
    }
}
