/*
 * Singleton that turns raw Le push strings into PushMessageData for one registered listener.
 * onMessage drops empty strings and posts the rest to a handler on the manager's own
 * HandlerThread, which the constructor starts. There, processMessage reads the business type
 * field. Only for push messages does it parse the whole string with Gson, report an arrival event
 * and call the listener. Messages are thus handled one at a time in arrival order, and the
 * listener runs on that background thread, not the main thread.
 */
package com.alvonix.news.push;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.android.newsflow.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.alvonix.news.analytics.EventReporter;

import org.json.JSONObject;

public class LePushManager {
    public final static String TAG = "LePushManager";
    public final static String KEY_BUSINESS_TYPE = "bussiness_type";
    public final static String TYPE_PUSH_MESSAGE = "PUSH.MESSAGE";
    public final static int MSG_PUSH = 100;

    private static final String THREAD_NAME = "LePushManagerThread";

    /**
     * Created with the manager and started in init(), so its looper exists before the handler is
     * built on it.
     */
    private HandlerThread handlerThread = new HandlerThread(THREAD_NAME);
    private Handler handler;
    private PushMessageListener pushListener;

    private static LePushManager instance;

    public static LePushManager getInstance() {
        if (instance == null) {
            instance = new LePushManager();
        }
        return instance;
    }

    LePushManager() {
        init();
    }

    private void init() {
        LogUtil.i.alwaysPrint(TAG, "PushManager init");
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // Only MSG_PUSH carrying a String payload is processed. Any other what code is
                // just logged.
                switch (msg.what) {
                    case MSG_PUSH:
                        if (null != msg.obj && msg.obj instanceof String) {
                            processMessage((String) msg.obj);
                        }
                        break;
                    default:
                        LogUtil.e.alwaysPrint(TAG, "unknown message " + msg.what);
                        break;
                }
            }

        };
    }

    public void setPushListener(PushMessageListener pushListener) {
        this.pushListener = pushListener;
    }

    /**
     * Drops queued messages, quits the looper and clears the singleton, so the next getInstance()
     * builds a fresh manager and thread.
     */
    private void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (handlerThread != null) {
            handlerThread.getLooper().quit();
            handlerThread = null;
        }
        instance = null;
        LogUtil.i.alwaysPrint(TAG, "PushManager exit");
    }

    private void postMessage(String message) {
        Message msg = handler.obtainMessage();
        msg.what = MSG_PUSH;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    private void processMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            // getString throws when the key is missing, and the catch below then drops the
            // message.
            String business_type = json.getString(KEY_BUSINESS_TYPE);
            LogUtil.d.print(TAG, "onMessage().bussiness_type===" + business_type);
            switch (business_type) {
                case TYPE_PUSH_MESSAGE: {
                    LogUtil.i.print(TAG, "onMessage PUSH_MESSAGE !");
                    // The same JSON, business type included, is mapped onto PushMessageData. A
                    // syntax error yields null, so there is no event and no callback.
                    PushMessageData pushMessageData = parseMessage(message);
                    if (pushMessageData != null) {
                        EventReporter.getInstance().reportFrom("w_notification_new_arrive", "Le");
                        // Messages handled before a listener is set are reported but delivered to
                        // no one.
                        if (pushListener != null) {
                            pushListener.onPushMessageArrived(pushMessageData, "Le");
                        }
                    }
                    break;
                }
                default:
                    LogUtil.i.print(TAG, "onMessage Not Support:" + business_type);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onMessage(String message) {
        Log.e(TAG, "onMessage receive");
        // Empty payloads are discarded before they reach the handler thread.
        if (message.isEmpty()) {
            Log.e(TAG, "onMessage receive null string");
            return;
        }
        postMessage(message);
    }

    private PushMessageData parseMessage(String message) {
        PushMessageData pushMessage = null;
        try {

            Gson gson = new Gson();
            pushMessage = gson.fromJson(message, PushMessageData.class);
        } catch (JsonSyntaxException e) {
            LogUtil.d.print(TAG, e.getMessage());
        }

        return pushMessage;

    }
}
