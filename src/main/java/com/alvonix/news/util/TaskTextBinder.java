/*
 * Turns a task's act code into the button label shown for it, through a data binding adapter that
 * writes the label into a TextView. For tasks with per-user progress, the state value in
 * FresherTaskInfo decides the label: 2 gives the task's action label, 3 gives the "receive" label,
 * and any other value gives an empty string. Codes with no case also produce an empty string.
 */
package com.alvonix.news.util;

import android.databinding.BindingAdapter;
import android.text.TextUtils;
import android.widget.TextView;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.config.AppContext;
import com.alvonix.news.data.task.FresherTaskInfo;
import com.alvonix.news.data.task.Task;

public class TaskTextBinder {


  /**
   * Data binding calls this for a TextView whose layout sets all three attributes, because a
   * BindingAdapter requires all of its attributes by default.
   */
  @BindingAdapter({"task", "act", "fresherTaskInfo"})
  public static void setUserTaskAction(TextView tv, Task task, String act,
      FresherTaskInfo fresherTaskInfo) {
    tv.setText(getUserTaskAction(task, act, fresherTaskInfo));
  }


  public static String getUserTaskAction(Task task, String act, FresherTaskInfo fresherTaskInfo) {
    // The "receive" label, used for the finished-but-unclaimed state 3 and for mini-game status 1.
    String normal = AppContext.get().getString(R.string.immediate_receive);
    String status = "";

    // A null act would throw inside the String switch, so it becomes "". "" matches no case and
    // the result is "".
    if (TextUtils.isEmpty(act)) {
      act = "";
    }

    // A missing info object is replaced with a default instance, so the getter calls below never
    // run on null.
    if (fresherTaskInfo == null) {
      fresherTaskInfo = new FresherTaskInfo();
    }

    // Cases with no state check, such as the share codes and read_news, always return their fixed
    // label, whatever fresherTaskInfo holds.
    switch (act) {
      case "invite_pupil":
        status = AppContext.get().getString(R.string.task_fresher_invite);
        break;
      case "withdrawals_to_alipay":
        if (2 == fresherTaskInfo.getWithdrawals_to_alipay()) {
          status = AppContext.get().getString(R.string.task_fresher_with_draw);
        } else if (3 == fresherTaskInfo.getWithdrawals_to_alipay()) {
          status = normal;
        }
        break;
      case "bind_wx":
        int cur = fresherTaskInfo.getBind_wx();
        if (2 == cur) {
          status = AppContext.get().getString(R.string.task_fresher_bind);
        } else if (3 == cur) {
          status = normal;
        }
        break;
      case "watch_once_video":
        if (2 == fresherTaskInfo.getWatch_once_video()) {
          status = AppContext.get().getString(R.string.task_fresher_watch);
        } else if (3 == fresherTaskInfo.getWatch_once_video()) {
          status = normal;
        }
        break;
      case "watch_video":
      case "watch_reward_video":
        status = AppContext.get().getString(R.string.task_fresher_watch);
        break;
      case "bind_tel":
        if (2 == fresherTaskInfo.getBind_tel()) {
          status = AppContext.get().getString(R.string.task_fresher_bind);
        } else if (3 == fresherTaskInfo.getBind_tel()) {
          status = normal;
        }
        break;
      case "share_news":
      case "share_to_pyq":
      case "share_to_wxq":
      case "expose_to_income":
        status = AppContext.get().getString(R.string.immediate_share);
        break;
      case "set_invite_code":
        if (2 == fresherTaskInfo.getSet_invite_code()) {
          status = AppContext.get().getString(R.string.task_fresher_input);
        } else if (3 == fresherTaskInfo.getSet_invite_code()) {
          status = normal;
        }
        break;
      case "read_once_time":
        if (2 == fresherTaskInfo.getRead_once_time()) {
          status = AppContext.get().getString(R.string.task_fresher_read);
        } else if (3 == fresherTaskInfo.getRead_once_time()) {
          status = normal;
        }
        break;
      case "invoke_pupil":
        status = AppContext.get().getString(R.string.immediate_wake);
        break;
      case "first_pupil_active":
        if (2 == fresherTaskInfo.getFirst_pupil_active()) {
          status = AppContext.get().getString(R.string.task_fresher_invite);
        } else if (3 == fresherTaskInfo.getFirst_pupil_active()) {
          status = normal;
        }
        break;
      case "read_push_news":
      case "read_lock_screen_news":
      case "read_news":
        status = AppContext.get().getString(R.string.task_fresher_read);
        break;
      case "rapid_withdraw":
        status = AppContext.get().getString(R.string.task_fresher_with_draw);
        break;
      case "open_magic_box":
        status = AppContext.get().getString(R.string.task_open_magic_box);
        break;
      case "play_mini_game_extra_reward":
        // Only this case reads task, and it uses act_status instead of fresherTaskInfo: 0 gives
        // the play label, 1 gives "receive", and anything else gives "".
        if (task.getAct_status() == 0) {
          status = AppContext.get().getString(R.string.task_play_minigame);
        } else if (task.getAct_status() == 1) {
          status = normal;
        } else {
          status = "";
        }
        break;
    }

    return status;
  }



}
