/*
 * Models one task-center entry as parsed from JSON, and the same object also serves as its own
 * list row of type 4. Display helpers derive text from the raw fields: amount and amount_rmb
 * become labelled strings, and repeat is parsed into a count that drives description highlighting,
 * completion and the per-time label. getRewardShowStyle picks which reward badge to show. OnClick
 * routes a tap: a logged-out user gets the login dialog, a newcomer task whose FresherTaskInfo
 * code is 3 claims its reward through TaskManager, and otherwise act selects a screen, dialog,
 * share or event; only two acts go on to a network check afterwards.
 */
package com.alvonix.news.data.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.annotations.SerializedName;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.InviteeAwakenInfoActivity;
import com.alvonix.news.MainActivity;
import com.alvonix.news.WithDrawActivity;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.account.BindMobileActivity;
import com.alvonix.news.account.LoginDialog;
import com.alvonix.news.account.ThirdPartyLoginActivity;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.analytics.KeyValue;
import com.alvonix.news.data.login.User;
import com.alvonix.news.event.MagicBoxJumpEvent;
import com.alvonix.news.event.TryMinigameRewardEvent;
import com.alvonix.news.fragment.FragmentRegInfo;
import com.alvonix.news.notification.NotificationActivity;
import com.alvonix.news.reward.TaskManager;
import com.alvonix.news.rewardvideo.RewardVideoActivity;
import com.alvonix.news.screenlocknews.ScreenLockNewsActivity;
import com.alvonix.news.share.ShareContentHelper;
import com.alvonix.news.share.ShareIncomeActivity;
import com.alvonix.news.share.ShareToInviteActivity;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.news.util.ToastUtil;
import com.alvonix.news.view.InviteCodeDialog;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

/**
 * Unlike the wrapper rows, a Task is both the row and its data, so the object itself can be placed
 * in a TaskItem list.
 */
public class Task extends TaskItem<Task> implements Serializable {

    private String name;

    private String desc;

    private String version;

    private SignTaskBatch batch;

    private String amount;

    /**
     * Action key that OnClick switches on and that FresherTaskInfo.getTaskStatus uses as map keys;
     * the value "play_mini_game_extra_reward" also changes how isFinish and getRewardShowStyle
     * read the status.
     */
    private String act;

    @SerializedName("is_show")
    private int isShow;

    /**
     * Kept as a string; getRealRepeat parses it and treats anything unparsable, null included, as
     * 0.
     */
    private String repeat;

    /**
     * Number of times the reward has been earned so far; isFinish compares it with the parsed
     * repeat.
     */
    private int cur_reward_num;

    private String amount_rmb;

    /** 高亮显示文案 */
    private String highlight_desc;

    /** 任务状态 2：已做完 */
    private int act_status;

    /**
     * Returns itself, so a Task row and its data are the same object.
     */
    @Override
    public Task getData() {
        return this;
    }

    @Override
    public int getType() {
        return 4;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * When repeat parses above zero, the first number in desc is wrapped in a colored font tag and
     * rendered as HTML; otherwise desc comes back as plain text. For example, desc "Read 3 news"
     * with repeat "5" gives styled text in which "3" is colored. A null or empty desc yields an
     * empty string.
     */
    public CharSequence getDescHtml() {
        CharSequence s = "";
        if (TextUtils.isEmpty(desc)) {
            s = "";
        } else {
            try {
                if (getRealRepeat() > 0) {
                    // The pattern matches digits with an optional decimal part, such as "1.5" in
                    // "Earn 1.5 coins", and $0 puts exactly the matched text back inside the tag.
                    s = Html.fromHtml(desc.replaceFirst("\\d+\\.?\\d*", "<font color=#FF8C8B>$0</font>"));
                } else {
                    s = desc;
                }
            } catch (Exception e) {
                // Any exception while building the styled text falls back to the raw description,
                // so the text is still shown.
                s = desc;
            }
        }
        return s;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAmount() {
        // Display form with a leading plus, so a null amount reads "+null"; the reward claim in
        // OnClick uses getAmountWithNoPlus to send the raw value.
        return "+" + amount;
    }

    public String getAmountWithNoPlus() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public SignTaskBatch getBatch() {
        return batch;
    }

    public void setBatch(SignTaskBatch batch) {
        this.batch = batch;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public int getCur_reward_num() {
        return cur_reward_num;
    }

    public void setCur_reward_num(int cur_reward_num) {
        this.cur_reward_num = cur_reward_num;
    }

    public String getAmount_rmb() {
        return amount_rmb;
    }

    public void setAmount_rmb(String amount_rmb) {
        this.amount_rmb = amount_rmb;
    }

    public String getHighlight_desc() {
        return highlight_desc;
    }

    public void setHighlight_desc(String highlight_desc) {
        this.highlight_desc = highlight_desc;
    }

    public int getAct_status() {
        return act_status;
    }

    public void setAct_status(int act_status) {
        this.act_status = act_status;
    }

    /**
     * 可进行任务总次数
     */
    private int getRealRepeat() {
        // Zero is also the fallback, so a malformed repeat makes the task look non-repeatable:
        // isFinish then needs only one reward, and getDescHtml skips highlighting.
        int repeatNum = 0;
        try {
            repeatNum = Integer.parseInt(repeat);
        } catch (NumberFormatException e) {
            //捕获字符串转 int 数字异常
        }
        return repeatNum;
    }

    /**
     * For the mini-game extra reward, only act_status 2 counts as finished. Every other task is
     * finished once cur_reward_num is above zero and has reached the parsed repeat. For example,
     * with repeat "3", cur_reward_num 2 is unfinished and 3 is finished; with cur_reward_num 0 the
     * task is never finished, even when repeat is 0.
     */
    public boolean isFinish() {
        boolean finish = false;
        if (TextUtils.equals(act, "play_mini_game_extra_reward")) {
            finish = getAct_status() == 2;
        } else {
            finish = cur_reward_num > 0 && cur_reward_num >= getRealRepeat();
        }
        return finish;
    }


    public String getTaskAmountRMB() {
        // Appends 元 to amount_rmb, so "0.5" becomes "0.5元"; a null or empty amount_rmb gives an
        // empty string.
        return !TextUtils.isEmpty(amount_rmb) ? amount_rmb + "元" : "";
    }

    public String getTaskAmount() {
        // Adds the per-time label only when the task repeats more than once: amount "10" with
        // repeat "3" gives "10金币/次", and with repeat "1" or an unparsable repeat it gives "10金币";
        // an empty amount gives an empty string.
        return !TextUtils.isEmpty(amount) ? getRealRepeat() > 1 ? amount + "金币/次" : amount + "金币" : "";
    }

    public boolean isHighlightDescExist() {
        return !TextUtils.isEmpty(highlight_desc);
    }

    /**
     * 奖励区域展示的样式
     *
     * @return 0 不展示 1 展示红包 2展示金币
     */
    public int getRewardShowStyle() {
        // The checks run in order, so the mini-game act ignores both amount fields, and a task
        // that has both amount_rmb and amount shows the red-packet style 1.
        int style = 0;
        if (TextUtils.equals("play_mini_game_extra_reward", act)) {
            if (act_status == 2) {
                style = 0;
            } else {
                style = 2;
            }
        } else if (!TextUtils.isEmpty(amount_rmb)) {
            //红包
            style = 1;
        } else if (!TextUtils.isEmpty(amount)) {
            //金币
            style = 2;
        }
        return style;
    }

    /**
     * The task parameter is read only in the final event check; this object's own name, act and
     * amount drive everything else. A null context does nothing.
     */
    public void OnClick(View view, Task task, FresherTaskInfo freshTaskInfo) {
        Context context = view.getContext();
        if (null != context) {
            // A logged-out tap reports the click with flag "1", opens the login dialog, reports
            // the dialog's exposure with from=2, and goes no further.
            if (!AccountManager.getInstance().isLogin()) {
                EventReporter.getInstance().reportMission("w_mission_list_buttonclick", name, "1");
                LoginDialog.show(context);
                EventReporter.getInstance().report("w_login_expose", new KeyValue[]{new KeyValue("from", "2")});
            } else {
                // A status code of 3 in the newcomer map turns the button into a reward claim.
                // Each of the two lookups builds a new map, and containsKey keeps get from
                // returning null before the value is unboxed for the comparison.
                if (freshTaskInfo != null &&
                        freshTaskInfo.getTaskStatus().containsKey(act) &&
                        3 == freshTaskInfo.getTaskStatus().get(act)) {
                    //新人任务的领取按钮
                    EventReporter.getInstance().reportMission("w_mission_list_buttonclick", name, "2");
                    String ssoToken = AccountManager.getInstance().getSsoToken();
                    // The claim sends the raw amount without the plus sign that getAmount adds.
                    TaskManager.getInstance().receiveMoney(context, ssoToken, act, 1, "1", getAmountWithNoPlus(), null);
                } else {
                    //上报点击事件
                    EventReporter.getInstance().reportMission("w_mission_list_buttonclick", name, "1");

                    // Stays null outside MainActivity, so the acts that switch tabs do nothing
                    // there.
                    MainActivity activity = null;
                    if (context instanceof MainActivity) {
                        activity = (MainActivity) context;
                    }
                    // Several branches below send a user of level 0 to the login dialog instead of
                    // running the action; a null user passes that check.
                    User user = AccountManager.getInstance().getUser();
                    switch (act) {
                        // The invite-code dialog opens only for a user who is not level 0 and has
                        // a mobile number; a null user gets the bind-mobile toast.
                        case "set_invite_code":
                            if (user != null && user.getUser_level() == 0) {
                                LoginDialog.show(context);
                                ToastUtil.show(context, R.string.visitor_invite_need_upgrade_account, Toast.LENGTH_SHORT);
                            } else if (user == null || TextUtils.isEmpty(user.getMobile())) {
                                ToastUtil.show(context, R.string.bind_mobile_toast, Toast.LENGTH_SHORT);
                            } else {
                                InviteCodeDialog.show(context);
                            }
                            return;
                        case "bind_wx":
                            if (null != user && 0 == user.getUser_level()) {
                                LoginDialog.show(context);
                                ToastUtil.show(context, R.string.visitor_need_upgrade_account, Toast.LENGTH_SHORT);
                            } else {
                                ThirdPartyLoginActivity.launch(context, 12);
                            }
                            return;
                        case "read_once_time":
                            if (activity != null) {
                                activity.jumpToSpecialFragment(FragmentRegInfo.HOME);
                            }
                            return;
                        case "bind_tel":
                            if (user != null && user.getUser_level() == 0) {
                                LoginDialog.show(context);
                            } else {
                                BindMobileActivity.launch(context, true);
                            }
                            return;
                        case "watch_once_video":
                        // Both video acts switch MainActivity to the video tab.
                        case "watch_video":
                            if (activity != null) {
                                activity.jumpToSpecialFragment(FragmentRegInfo.VIDEO);
                            }
                            return;
                        case "first_pupil_active":
                        // Uses the same gating as set_invite_code: level 0 goes to login, and a
                        // missing mobile number gets a toast, before the invite screen opens.
                        case "invite_pupil":
                            if (user != null && user.getUser_level() == 0) {
                                LoginDialog.show(context);
                                ToastUtil.show(context, R.string.visitor_invite_need_upgrade_account, Toast.LENGTH_SHORT);
                            } else if (user == null || TextUtils.isEmpty(user.getMobile())) {
                                ToastUtil.show(context, R.string.bind_mobile_toast, Toast.LENGTH_SHORT);
                            } else {
                                context.startActivity(new Intent(context, ShareToInviteActivity.class));
                            }
                            return;
                        case "withdrawals_to_alipay":
                        case "rapid_withdraw":
                            if (user != null && user.getUser_level() == 0) {
                                LoginDialog.show(context);
                                ToastUtil.show(context, R.string.visitor_withdraw_need_upgrade_account, Toast.LENGTH_SHORT);
                            } else {
                                context.startActivity(new Intent(context, WithDrawActivity.class));
                            }
                            return;
                        case "expose_to_income":
                            if (user != null && user.getUser_level() == 0) {
                                LoginDialog.show(context);
                                ToastUtil.show(context, R.string.visitor_need_upgrade_account, Toast.LENGTH_SHORT);
                            } else {
                                context.startActivity(new Intent(context, ShareIncomeActivity.class));
                            }
                            return;
                        case "invoke_pupil":
                            if (user != null && user.getUser_level() == 0) {
                                LoginDialog.show(context);
                                ToastUtil.show(context, R.string.visitor_need_upgrade_account, Toast.LENGTH_SHORT);
                            } else {
                                Intent intent = new Intent(context, InviteeAwakenInfoActivity.class);
                                context.startActivity(intent);
                            }
                            return;
                        case "share_news":
                        case "read_news":
                            if (activity != null) {
                                activity.jumpToSpecialFragment(FragmentRegInfo.HOME);
                            }
                            return;
                        case "share_to_wxq":
                            if (user != null && user.getUser_level() == 0) {
                                LoginDialog.show(context);
                                ToastUtil.show(context, R.string.visitor_need_upgrade_account, Toast.LENGTH_SHORT);
                            } else {
                                // The two share acts pass the same first argument and differ only
                                // in the last string, "1" here and "2" for share_to_pyq.
                                ShareContentHelper.doShareWithContent((Activity) context, "1", "1");
                            }
                            return;
                        case "share_to_pyq":
                            if (user != null && user.getUser_level() == 0) {
                                LoginDialog.show(context);
                                ToastUtil.show(context, R.string.visitor_need_upgrade_account, Toast.LENGTH_SHORT);
                            } else {
                                ShareContentHelper.doShareWithContent((Activity) context, "1", "2");
                            }
                            return;
                        case "read_lock_screen_news": {
                            Intent intent = new Intent(context, ScreenLockNewsActivity.class);
                            intent.putExtra("from", "taskcenter");
                            context.startActivity(intent);
                            return;
                        }
                        case "read_push_news":
                            context.startActivity(new Intent(context, NotificationActivity.class));
                            return;
                        case "open_magic_box":
                            // Only posts a MagicBoxJumpEvent; subscribers to that event do any
                            // navigation.
                            EventBus.getDefault().post(new MagicBoxJumpEvent());
                            return;
                        // Unlike the cases above, this one breaks instead of returning, so after
                        // the activity starts, the network check below also runs.
                        case "watch_reward_video":
                            context.startActivity(new Intent(context, RewardVideoActivity.class));
                            break;
                        case "play_mini_game_extra_reward":
                            // Does nothing here and falls through to the network check, which may
                            // post TryMinigameRewardEvent.
                            break;
                        default:
                            // Acts not listed above are ignored.
                            return;
                    }

                    // With no network, only a toast is shown. Otherwise, inside MainActivity, a
                    // TryMinigameRewardEvent is posted only when act_status is 1.
                    if (!NewsUtils.isNetworkConnected(context)) {
                        ToastUtil.show(context, R.string.network_is_bad, Toast.LENGTH_SHORT);
                    } else if (context != null && context instanceof MainActivity && task != null) {
                        // Reads act_status from the task argument, not from this object.
                        if (task.getAct_status() != 0 && task.getAct_status() == 1) {
                            EventBus.getDefault().post(new TryMinigameRewardEvent());
                        }
                    }
                }
            }
        }
    }
}
