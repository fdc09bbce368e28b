/*
 * Shows the sign-in success dialog near the top of the screen with the amount earned and buttons
 * to share, invite or close. The static show stores the amount on the dialog before calling
 * show(), since onCreate, which runs during that first show, reads it to fill the amount and its
 * description. Clicks check the account state in AccountManager before opening the share or invite
 * screen, and every click path ends in dismiss().
 */
package com.alvonix.news.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.account.LoginDialog;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.config.AppContext;
import com.alvonix.news.data.login.User;
import com.alvonix.news.share.ShareIncomeActivity;
import com.alvonix.news.share.ShareToInviteActivity;
import com.alvonix.news.util.ToastUtil;

public class SignSuccessDialog2 extends Dialog implements View.OnClickListener {

  private String amount;

  /**
   * Private, so the only way in is the static show, which always sets the amount first.
   */
  private SignSuccessDialog2(@NonNull Context context) {
    super(context);
  }

  public static final void show(Context context, String amount) {
    SignSuccessDialog2 dialog = new SignSuccessDialog2(context);
    Window window = dialog.getWindow();
    dialog.amount = amount;
    dialog.show();
    // The transparent background lets the layout's own shape show.
    window.setBackgroundDrawableResource(android.R.color.transparent);
    WindowManager.LayoutParams params = window.getAttributes();
    int margin = (int) context.getResources().getDimension(R.dimen.margin_large);
    // Because gravity includes TOP, y is the offset from the top edge: the dialog sits
    // margin_large pixels below it.
    params.y = margin;
    params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    window.setAttributes(params);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sign_success_layout2);
    findViewById(R.id.sign_share).setOnClickListener(this);
    findViewById(R.id.sign_invite).setOnClickListener(this);
    findViewById(R.id.sign_close).setOnClickListener(this);
    TextView amountTv = (TextView) findViewById(R.id.sign_amount);
    amountTv.setText(getAmountWithPlus());
    TextView amountDesc = (TextView) findViewById(R.id.sign_amount_desc);
    amountDesc.setText(getAmountDesc());
    TextView inviteHead = (TextView) findViewById(R.id.sign_invite_head);
    inviteHead.setText(Html.fromHtml(AppContext.get().getResources()
        .getString(R.string.sign_invite)));
    // The exposure event is reported each time onCreate runs, that is once per dialog shown.
    EventReporter.getInstance().report("w_mission_sign_expose");
  }

  @Override
  public void onClick(View v) {
    Context context = v.getContext();
    switch (v.getId()) {
      case R.id.sign_close:
        dismiss();
        break;
      case R.id.sign_share:
        User user = AccountManager.getInstance().getUser();
        // A user at level 0 gets the login dialog and an upgrade toast instead of sharing; a null
        // user falls through to the share screen.
        if (user != null && user.getUser_level() == 0) {
          dismiss();
          LoginDialog.show(context);
          ToastUtil.show(context, R.string.visitor_need_upgrade_account, Toast.LENGTH_SHORT);
        } else {
          Intent intent = new Intent(context, ShareIncomeActivity.class);
          context.startActivity(intent);
          EventReporter.getInstance().report("w_mission_sign_button1_click");
          dismiss();
        }
        break;
      case R.id.sign_invite:
        // When not logged in, the click only dismisses and nothing is reported.
        if (AccountManager.getInstance().isLogin()) {
          // A missing user or an empty mobile number shows the bind-mobile toast instead of the
          // invite screen, but the click is still reported.
          if (AccountManager.getInstance().getUser() == null || TextUtils.isEmpty(AccountManager.getInstance().getUser().getMobile())){
            ToastUtil.show(AppContext.get(),R.string.bind_mobile_toast, Toast.LENGTH_SHORT);
          }else {
            Intent intent = new Intent(context, ShareToInviteActivity.class);
            context.startActivity(intent);
          }
          EventReporter.getInstance().report("w_mission_sign_button2_click");
        }
        dismiss();
        break;
    }
  }

  /**
   * With amount "0.5", the string is formatted from sign_success_money_desc with "0.5"; a null or
   * empty amount gives "".
   */
  public String getAmountDesc() {
    if (!TextUtils.isEmpty(amount)) {
      return AppContext.get().getResources().getString(R.string.sign_success_money_desc,
          amount);
    }
    return "";
  }

  /**
   * Amount "0.5" gives "+0.5"; a null or empty amount gives "" rather than a lone "+".
   */
  public String getAmountWithPlus() {
    if (!TextUtils.isEmpty(amount)) {
      return "+" + amount;
    }
    return "";
  }
}
