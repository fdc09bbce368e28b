/*
 * Single access point for reward task requests: every public method except receiveMoney forwards
 * its arguments unchanged to one TaskApiImpl and leaves all response handling to the caller's
 * Volley listeners. receiveMoney instead claims a task reward through finishTask and handles the
 * result itself. On success it shows the amount, posts a StringEvent named after the action on the
 * default EventBus as a completion notice, and runs an optional UpdateCallback. Error 14912 clears
 * the stored user and reopens login, as SignTaskViewHolder also does for its own sign-in.
 */
package com.alvonix.news.reward;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.analytics.KeyValue;
import com.alvonix.news.data.TaskModel;
import com.alvonix.news.data.task.Banner;
import com.alvonix.news.data.task.TaskCenterInfo;
import com.alvonix.news.data.task.TaskResult;
import com.alvonix.news.event.StringEvent;
import com.alvonix.news.request.task.TaskApi;
import com.alvonix.news.request.task.TaskApiImpl;
import com.alvonix.news.view.MoneyToast;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class TaskManager {
    private static final String TAG = "TaskManager";
    /**
     * One API client shared by every request made through the singleton.
     */
    private TaskApi api = new TaskApiImpl();

    private TaskManager() {
    }

    /**
     * The holder class is initialised on the first call to getInstance, so creation is lazy, and
     * JVM class initialisation makes it happen once even across threads.
     */
    private static final class SingletonHolder {
        private static final TaskManager INSTANCE = new TaskManager();
    }

    public static TaskManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void getTaskList(String ssoToken, Response.Listener<TaskModel<TaskCenterInfo>>
            listener, Response.ErrorListener errorListener) {
        api.getTaskList(ssoToken, listener, errorListener);
    }

    public void getBannerList(String app, String position, Response.Listener<TaskModel<List<Banner>>>
            listener, Response.ErrorListener errorListener) {
        api.getBannerList(app, position, listener, errorListener);
    }

    public void finishTask(String ssoToken, String action, String extra, int schedule, String taskVersion, long timestamp,
                           Response.Listener listener, Response.ErrorListener errorListener) {
        api.finishTask(ssoToken, action, extra, schedule, taskVersion, timestamp, listener, errorListener);
    }

    /**
     * days is forwarded as given; SignTaskViewHolder passes 100.
     */
    public void getUserTreasureList(int days, Response.Listener listener, Response.ErrorListener errorListener) {
        api.getUserTreasure(days, listener, errorListener);
    }

    public void updateTaskStatus(String ssoToken, String key, Response.Listener listener,
                                 Response.ErrorListener errorListener) {
        api.updateTaskStatus(ssoToken, key, listener, errorListener);
    }

    /**
     * 获取分享内容
     */
    public void getShareContent(String ssoToken, String type, String id, Response.Listener listener, Response.ErrorListener errListener) {
        api.getShareContent(ssoToken, type, id, listener, errListener);
    }

    public void getFresherTaskStatus(String ssoToken, Response.Listener listener,
                                     Response.ErrorListener errorListener) {
        api.getFresherTaskStatus(ssoToken, listener, errorListener);
    }

    /**
     * moneyDesc may be empty to skip the amount toast, and callback may be null.
     */
    public void receiveMoney(final Context context, String ssoToken, final String act, int schedule, String taskVersion, final String moneyDesc, final UpdateCallback callback) {
        finishTask(ssoToken, act, "", schedule, taskVersion, System.currentTimeMillis(), new Response.Listener<TaskModel<TaskResult>>() {
            @Override
            public void onResponse(TaskModel<TaskResult> data) {
                // Only errno 10000 leads to the toast, the event and the callback, issued in that
                // order.
                if (10000 == data.getErrno()) {
                    Log.i(TAG, "finish task " + act + " success");
                    // 收到的钱包金额提示
                    if (!TextUtils.isEmpty(moneyDesc)) {
                        MoneyToast.showReceiveMoney(context, moneyDesc);
                    }
                    // 发送完成条目更新的消息
                    EventBus.getDefault().post(new StringEvent(act));
                    if (callback != null) {
                        callback.update();
                    }
                } else if (14912 == data.getErrno()) { // 清空数据，重新登录
                    AccountManager.getInstance().clearUserInfoAndShowLogin(context);
                    EventReporter.getInstance().report("w_login_expose", new KeyValue("from", "8"));
                } else if (10004 == data.getErrno()) { // 10004 时不提示
                } else {
                    // Codes other than 10000, 14912 and 10004 are logged and show the failure
                    // toast; 10004, handled just above, gets neither a toast nor the callback.
                    Log.e(TAG, "finish task error act = " + act + ", errMsg = " + data.getErrmsg());
                    Toast.makeText(context, context.getString(R.string.receive_money_fail), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or parse failures show the same failure toast and also skip the
                // callback.
                error.printStackTrace();
                Log.e(TAG, "finish task error act = " + act + ", onErrorResponse error = " + error.getMessage());
                Toast.makeText(context, context.getString(R.string.receive_money_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void getCampaign(String ssoToken, int schedule, Response.Listener listener, Response.ErrorListener errorListener) {
        api.getCampaign(ssoToken, schedule, listener, errorListener);
    }
}
