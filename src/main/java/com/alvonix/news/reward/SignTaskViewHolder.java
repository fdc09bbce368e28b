/*
 * Shows the seven-day sign-in card: it binds the sign calendar and the sign button from a Task and
 * TodaySignInfo, sends a sign-in through TaskManager.finishTask, and cycles a ticker of recent
 * user treasure wins. The constructor requests the treasure list at once. When that request
 * succeeds, the first hint is shown and a Handler message loop moves the ticker every two seconds
 * until onDestroy stops it. signDay is the state that binding and signing share. bindViewHolder
 * derives the day shown as current, and a successful sign-in uses it to pick the reward amount and
 * then moves it one day ahead, wrapping within 1 to 7. bindViewHolder must run before the first
 * tick, because the tick uses the scroller that bindViewHolder assigns.
 */
package com.alvonix.news.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.account.LoginDialog;
import com.alvonix.news.adapter.SignCalendarAdapter;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.analytics.KeyValue;
import com.alvonix.news.data.TaskModel;
import com.alvonix.news.data.task.Task;
import com.alvonix.news.data.task.TaskResult;
import com.alvonix.news.data.task.TodaySignInfo;
import com.alvonix.news.data.task.UserTreasure;
import com.alvonix.news.request.ApiConfig;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.news.util.PreferenceUtil;
import com.alvonix.news.view.AutoVerticalScrollTextView;
import com.alvonix.news.view.MoneyToast;

import java.util.List;

public class SignTaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final String TAG = SignTaskViewHolder.class.getSimpleName();
    private static final int MSG_UPDATE_HINT = 1000;
    // 2 seconds
    private static final int HINT_INTERVAL_MS = 2000;
    /**
     * Position in the treasure list, taken modulo its size on each tick; the constructor shows
     * entry 0, so the first tick shows entry 1.
     */
    private int hintIndex = 0;
    /**
     * Cleared by onDestroy, so a message already handed to handleMessage does nothing once the
     * holder is torn down.
     */
    private boolean active = false;
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the holder; each handled message schedules the next one, which forms the two-second ticker
     * loop.
     */
    private Handler hintHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_HINT && active) {
                updateWithDrawMoneyHint();
            }
        }
    };
    private Context context;

    private View makeMoneyDesc;
    private AutoVerticalScrollTextView autoScrollText;
    private RecyclerView signRecycler;
    private ImageView todaySignImage;
    private AutoVerticalScrollTextView treasureScroller;
    private Task task;
    private String ssoToken;
    private SignCalendarAdapter signAdapter;
    /**
     * Day of the seven-day cycle, 1 to 7, that the calendar marks and that the next sign-in
     * request reports.
     */
    private int signDay;
    private TodaySignInfo signInfo;
    private List<UserTreasure> treasures;

    public SignTaskViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        active = true;
        makeMoneyDesc = itemView.findViewById(R.id.make_money_desc);
        autoScrollText = (AutoVerticalScrollTextView) itemView.findViewById(R.id.auto_scroll);
        signRecycler = (RecyclerView) itemView.findViewById(R.id.sign_recyclerview);
        todaySignImage = (ImageView) itemView.findViewById(R.id.today_sign_img);
        //get user treasure(宝箱信息) data
        TaskManager.getInstance().getUserTreasureList(100, new Response.Listener<TaskModel<List<UserTreasure>>>() {
            @Override
            public void onResponse(TaskModel<List<UserTreasure>> data) {
                // 10000 is the success code; an empty list leaves the ticker text untouched and
                // starts no loop.
                if (10000 == data.getErrno() && !data.getData().isEmpty()) {
                    treasures = data.getData();
                    String userTreasureHint = context.getString(R.string.user_treasure_hint, treasures.get(0).getNickname(), treasures.get(0).getCoins());
                    autoScrollText.setText(userTreasureHint);
                    // onDestroy may already have released the handler
                    if (hintHandler != null) {
                        hintHandler.sendEmptyMessageDelayed(MSG_UPDATE_HINT, HINT_INTERVAL_MS);
                    }
                } else {
                    Log.e(TAG, "get user treasure error,errMsg = " + data.getErrmsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.e(TAG, "get user treasure error,onErrorResponse: error = " + error.getMessage());
            }
        });
    }

    public void bindViewHolder(Task task, TodaySignInfo signInfo) {
        this.task = task;
        makeMoneyDesc.setOnClickListener(this);
        treasureScroller = autoScrollText;
        signRecycler.setLayoutManager(new GridLayoutManager(context, 7));
        if (signInfo != null) {
            this.signInfo = signInfo;
            signDay = this.signInfo.getNum();
            // When today is already signed, the server count points at the next day to sign, so
            // the day just signed is one earlier, wrapping 1 back to 7: a count of 3 shows day 2,
            // and a count of 1 shows day 7.
            if (this.signInfo.isSign_today()) {
                todaySignImage.setImageResource(R.drawable.tomorrow_sign_bg);
                // Removing the listener keeps a second sign-in from being sent on the same day.
                todaySignImage.setOnClickListener(null);
                if (signDay == 1) {
                    signDay = 7;
                } else {
                    signDay -= 1;
                }
            } else {
                todaySignImage.setImageResource(R.drawable.today_sign_bg);
                todaySignImage.setOnClickListener(this);
            }
            // Tells the batch whether today's reward is already received; the calendar adapter
            // reads this flag.
            task.getBatch().setReceived(this.signInfo.isSign_today());
        } else { // signInfo为null，下次签到为第一天
            signDay = 1;
            todaySignImage.setImageResource(R.drawable.today_sign_bg);
            todaySignImage.setOnClickListener(this);
            task.getBatch().setReceived(false);
        }

        task.getBatch().setSignDay(signDay);
        // A new adapter is built on each bind, over the batch that carries the chosen sign day.
        signAdapter = new SignCalendarAdapter(context, task.getBatch());
        signRecycler.setAdapter(signAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.today_sign_img:
                //点击今日签到
                EventReporter.getInstance().report("w_mission_sign_click");
                boolean isLogin = AccountManager.getInstance().isLogin();
                // Without a login no sign-in is sent; the login dialog is shown and the exposure
                // is reported with source 2.
                if (!isLogin) {
                    LoginDialog.show(context);
                    EventReporter.getInstance().report("w_login_expose", new KeyValue("from", "2"));
                } else {
                    finishSignTask();
                }
                break;
            case R.id.make_money_desc:
                //点击如何赚钱
                NewsUtils.startWebActivity(context, ApiConfig.getInstance().getHELP_URL() +
                        "/help/detail");
                EventReporter.getInstance().report("w_mission_tutormakemoney_click");
                break;
        }
    }

    public void finishSignTask() {
        ssoToken = PreferenceUtil.getString("user_sso_token", "");
        // Passes signDay as the taskVersion argument, with schedule 1 and the current time.
        TaskManager.getInstance().finishTask(ssoToken, TaskConstants.SIGN_IN, "", 1, Integer.toString(signDay), System.currentTimeMillis(), new Response.Listener<TaskModel<TaskResult>>() {
            @Override
            public void onResponse(TaskModel<TaskResult> data) {
                // Success needs both errno 10000 and sign_in equal to ok; any other result falls
                // to the branches below.
                if (10000 == data.getErrno() && "ok".equals(data.getData().getSign_in())) {
                    // Zero-based position of the day just signed in the reward list, taken before
                    // signDay moves on; signing day 3 reads entry 2.
                    int index = signDay - 1;
                    if (signInfo != null) {
                        signInfo.setSign_today(true);
                    }
                    // Moves to the next day, wrapping 8 to 1. The batch keeps its sign day and
                    // only flips received, which matches what a rebind with the new count would
                    // show: signing day 3 stores count 4, and a rebind with sign_today true turns
                    // that back into day 3.
                    signDay += 1;
                    if (signDay > 7) { // 签到天数大于7，执行如下操作
                        signDay = signDay - 7;
                    }
                    if (signInfo != null) {
                        signInfo.setNum(signDay);
                    }
                    todaySignImage.setImageResource(R.drawable.tomorrow_sign_bg);
                    todaySignImage.setOnClickListener(null);
                    task.getBatch().setReceived(true);
                    signAdapter.notifyDataSetChanged();
                    MoneyToast.show(context, task.getBatch().getSignMoneyList().get(index));
                } else if (14912 == data.getErrno()) {
                    AccountManager.getInstance().clearUserInfoAndShowLogin(context);
                    EventReporter.getInstance().report("w_login_expose", new KeyValue("from", "8"));
                } else {
                    Log.e(TAG, "finish sign task error, errorMsg = " + data.getErrmsg());
                    Toast.makeText(context, context.getString(R.string.sign_fail), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.e(TAG, "finish sign task error, onErrorResponse: error = " + error.getMessage());
                Toast.makeText(context, context.getString(R.string.sign_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void updateWithDrawMoneyHint() {
        // Scrolls before setting the next text; with 3 treasures, successive ticks show entries 1,
        // 2, 0, 1.
        treasureScroller.next();
        hintIndex++;
        UserTreasure treasure = treasures.get(hintIndex % treasures.size());
        String content = context.getString(R.string.user_treasure_hint, treasure.getNickname(),
                treasure.getCoins());
        treasureScroller.setText(content);
        // Rescheduling here keeps the loop running; it stops only when onDestroy removes pending
        // messages.
        hintHandler.sendEmptyMessageDelayed(MSG_UPDATE_HINT, HINT_INTERVAL_MS);
    }

    public void onDestroy() {
        active = false;
        // Pending ticks are removed before the handler is dropped; the constructor's response
        // callback checks for null because the treasure request may finish after this point.
        hintHandler.removeMessages(MSG_UPDATE_HINT);
        hintHandler = null;
    }
}
