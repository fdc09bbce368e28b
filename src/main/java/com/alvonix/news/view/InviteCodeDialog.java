/*
 * Shows a dialog where the user types an invite code and submits it as a task through TaskManager.
 * The static show opens the dialog, sizes it to the screen width minus margins, and 200 ms later
 * posts a PerformEditTextClickEvent on EventBus. The dialog is registered with EventBus only while
 * its window is attached, and it answers that event by focusing the text field and raising the
 * keyboard. A non-empty code is submitted and the dialog closes at once. The reply is handled in
 * callbacks that use only the saved context, not the dialog's views.
 */
package com.alvonix.news.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.analytics.KeyValue;
import com.alvonix.news.data.TaskModel;
import com.alvonix.news.data.task.TaskResult;
import com.alvonix.news.event.PerformEditTextClickEvent;
import com.alvonix.news.event.TextEvent;
import com.alvonix.news.reward.TaskManager;
import com.alvonix.news.util.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InviteCodeDialog extends Dialog implements View.OnClickListener {

  private static final String TAG = InviteCodeDialog.class.getSimpleName();
  private View submitButton;
  private EditText inviteCodeText;
  private View cancelButton;
  /**
   * Kept so the reply callbacks can show toasts and the login flow after the dialog has been
   * dismissed.
   */
  private Context context;

  public InviteCodeDialog(@NonNull Context context) {
    super(context);
    this.context = context;
  }

  public static final void show(Context context) {
    InviteCodeDialog dialog = new InviteCodeDialog(context);
    Window window = dialog.getWindow();
    // show() runs first, which also runs onCreate; the background and width are then applied to
    // the shown window.
    dialog.show();
    window.setBackgroundDrawableResource(R.color.sign_dialog_bg);
    Display d = window.getWindowManager().getDefaultDisplay();
    WindowManager.LayoutParams lp = window.getAttributes();
    int margin = (int) context.getResources().getDimension(R.dimen.margin_small);
    // Width is the display width minus the small margin on both sides, e.g. 1080 px with a 24 px
    // margin gives 1032 px.
    lp.width = d.getWidth() - 2 * margin;
    window.setAttributes(lp);
    // new Handler() binds to the calling thread's Looper, so show must be called on a thread that
    // has one, such as the main thread.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        // Goes to every registered subscriber of this event type, which includes this dialog only
        // while its window is attached.
        EventBus.getDefault().post(new PerformEditTextClickEvent());
      }
    }, 200);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.input_invite_code);
    submitButton = findViewById(R.id.submit_invite_code);
    inviteCodeText = (EditText) findViewById(R.id.invite_code_text);
    cancelButton = findViewById(R.id.cancel_invite_code);
    submitButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.submit_invite_code:
        // An empty field leaves the dialog open and shows the input_empty toast.
        if (checkCode()) {
          finishTask();
          // Dismissed before the reply arrives; the callbacks below do not touch the dialog's
          // views.
          dismiss();
        } else {
          Toast.makeText(context, context.getString(R.string.input_empty), Toast.LENGTH_SHORT)
              .show();
        }
        break;
      case R.id.cancel_invite_code:
        dismiss();
        break;
    }
  }

  /**
   * 提交邀请码任务
   */
  private void finishTask() {
    // The token comes from preferences and is an empty string if none is stored; it is passed on
    // unchecked.
    String userTarget = PreferenceUtil.getString("user_sso_token", "");
    String inviteCode = inviteCodeText.getText().toString();
    // The task is sent with the fixed name "invite_pupil", the typed code, 0, an empty string and
    // the current time in milliseconds.
    TaskManager.getInstance().finishTask(userTarget, "invite_pupil", inviteCode, 0, "",
        System.currentTimeMillis(), new Response.Listener<TaskModel<TaskResult>>() {
          @Override
          public void onResponse(TaskModel<TaskResult> response) {
            // errno 10000 shows the success toast and posts TextEvent "set_invite_code" for other
            // subscribers.
            if (10000 == response.getErrno()) {
              Toast.makeText(context, context.getString(R.string.invite_code_submit_success),
                  Toast.LENGTH_SHORT).show();
              EventBus.getDefault().post(new TextEvent("set_invite_code"));
            } else if (14912 == response.getErrno()) {
              AccountManager.getInstance().clearUserInfoAndShowLogin(context);
              EventReporter.getInstance().report("w_login_expose",
                  new KeyValue[]{new KeyValue("from", "8")});
            } else {
              // Any other errno logs the server message and shows it to the user as a toast.
              Log.e(TAG, "finish input invite code error," + "errMsg = " + response.getErrmsg());
              Toast.makeText(context, response.getErrmsg(), Toast.LENGTH_SHORT).show();
            }
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            // A Volley failure with no usable reply shows the generic submit-failed toast.
            error.printStackTrace();
            Log.e(TAG, "finish input invite code error," + "onErrorResponse error = " + error
                .getMessage());
            Toast.makeText(context, context.getString(R.string.invite_code_submit_fail),
                Toast.LENGTH_SHORT).show();
          }
        });
  }

  /**
   * Only zero length fails, so a code of spaces such as "  " passes and is sent.
   */
  public boolean checkCode() {
    if (TextUtils.isEmpty(inviteCodeText.getText())) {
      return false;
    }
    return true;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Registration is tied to window attachment, so the subscriber exists only while the dialog is
    // on screen.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Pairs with the register call so a dismissed dialog stops receiving events.
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPerformEditTextClick(PerformEditTextClickEvent event) {
    // The field is null until onCreate has run, so an early event is ignored.
    if (inviteCodeText != null) {
      // Focusability is set before requestFocus so the field can take focus and the keyboard has a
      // target; flag 0 asks for no extra behaviour.
      inviteCodeText.setFocusable(true);
      inviteCodeText.setFocusableInTouchMode(true);
      inviteCodeText.requestFocus();
      InputMethodManager imm = (InputMethodManager) inviteCodeText.getContext()
          .getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.showSoftInput(inviteCodeText, 0);
    }
  }
}
