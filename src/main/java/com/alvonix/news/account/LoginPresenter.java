/*
 * Presenter behind LoginView that picks a login mode and drives requests through AccountManager.
 * When DeviceUtils.tryToGetPhoneNumberInMultiSim returns a number it starts in one-key mode.
 * Otherwise, and after a one-key failure or the mobile-login click, it runs the SMS flow: the
 * first submit checks the typed number and requests a code, the next submit sends the code. state
 * records which mode the next submit uses, and the presenter is itself the ResultCallback for both
 * login calls, so onSuccess and onFail serve both.
 */
package com.alvonix.news.account;

import android.text.TextUtils;

import com.android.newsflow.util.NetClient;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.analytics.KeyValue;
import com.alvonix.news.data.login.User;
import com.alvonix.news.event.LoginSuccessEvent;
import com.alvonix.news.util.DeviceUtils;

import org.greenrobot.eventbus.EventBus;

public class LoginPresenter implements AccountManager.ResultCallback {
    private LoginView view;
    private static final String TAG = "LoginPresenter";
    private String phoneNumber;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_VERIFY_CODE = 1;
    private static final int STATE_ONE_KEY = 2;
    private int state = STATE_NORMAL;
    /**
     * Wrong-code attempts left before the user is told to request a new code; lowered in onFail.
     */
    private int remainingVerifyChances = 3;

    public LoginPresenter(final LoginView view) {
        this.view = view;
        // Runs inside LoginDialog.onCreate, so the view calls below reach bound views. Each branch
        // reports the mode shown: mode 1 for one-key, mode 2 with code 1 when no number was found.
        phoneNumber = DeviceUtils.tryToGetPhoneNumberInMultiSim();
        if (!TextUtils.isEmpty(phoneNumber)) {
            this.view.showDefaultMoblie(phoneNumber);
            state = STATE_ONE_KEY;
            EventReporter.getInstance().report("w_login_expose_mode",
                    new KeyValue("mode", 1));
        } else {
            this.view.setViewStatus(1);
            state = STATE_NORMAL;
            EventReporter.getInstance().report("w_login_expose_mode", new KeyValue("mode", 2), new KeyValue("code", 1));
        }
    }

    public void onSubmitButtonClick() {
        // Dispatch by state: one-key login, requesting a code from NORMAL, or logging in with the
        // typed code in VERIFY_CODE.
        if (state == STATE_ONE_KEY) {
            oneKeyLogin();
            EventReporter.getInstance().report("w_login_easyway_login_click");
        } else if (state == STATE_NORMAL) {
            getVerifyCode();
            EventReporter.getInstance().report("w_login_normalway_getcode_click");
        } else {
            loginByVerifyCode();
        }
    }

    public void onMobileLoginClick() {
        view.setViewStatus(1);
        state = STATE_NORMAL;
        // Mode 2 with code 3 marks SMS mode chosen by the user.
        EventReporter.getInstance().report("w_login_expose_mode", new KeyValue("mode", 2), new KeyValue("code", 3));
    }

    private void oneKeyLogin() {
        AccountManager.getInstance().mobileOneKeyLogin(phoneNumber, this);
    }

    private void loginByVerifyCode() {
        String verifyCode = view.getEditTextContent();
        String tel = view.getMobileNumber();
        // An empty code is rejected locally and no request is made.
        if (TextUtils.isEmpty(verifyCode)) {
            view.showErrorAlert(true, R.string.error_alert_input_code);
            return;
        }
        AccountManager.getInstance().mobileRegAndLogin(tel, verifyCode, this);
    }

    public void resendVerifyCode() {
        String tel = view.getMobileNumber();
        // Sends to the number shown in the dialog; the countdown starts only after the request
        // succeeds, unlike getVerifyCode.
        AccountManager.getInstance().getVerifyCode(tel, "shortloginreg", "", new AccountManager.ResultCallback() {
            @Override
            public void onSuccess() {
                view.showToast(R.string.verify_code_already_send);
                view.showResendStatus(2);
            }

            @Override
            public void onFail(int errNo, String errMsg) {
                view.showErrorAlert(true, errMsg);
            }
        });
    }

    public void getVerifyCode() {
        String number = view.getEditTextContent();
        // Checks run in order, number format then network; a failure leaves state unchanged, so
        // the next submit tries again.
        if (!DeviceUtils.isPhoneSimple(number.trim())) {
            view.showErrorAlert(true, R.string.input_error_mobile_number);
        } else if (!NetClient.isNetworkConnected()) {
            view.showErrorAlert(true, R.string.verify_code_no_network);
        } else {
            // On success the UI switches before the request returns: the alert hides, the input is
            // cleared for the code, the label becomes login and the countdown starts. A failed
            // request only shows its message and state stays VERIFY_CODE.
            view.showErrorAlert(false, 0);
            state = STATE_VERIFY_CODE;
            view.showMobileNumber(true, number);
            view.showEditText("");
            view.showSubmitStatus(1); // 显示登录
            view.showEditTextHint(R.string.type_verify_code_hint);
            view.showResendStatus(2); // 显示重新发送（倒计时）
            AccountManager.getInstance().getVerifyCode(number, "shortloginreg", "", new AccountManager.ResultCallback() {

                @Override
                public void onSuccess() {
                    view.showToast(R.string.verify_code_already_send);
                }

                @Override
                public void onFail(int errNo, String errMsg) {
                    view.showErrorAlert(true, errMsg);
                }
            });
        }
    }

    @Override
    public void onSuccess() {

        // With no user the role stays -1 and no toast is shown; level 0 is a visitor login, above
        // 0 a full login. The dialog closes before LoginSuccessEvent is posted.
        User user = AccountManager.getInstance().getUser();
        int role = -1;
        if (user != null) {
            role = user.getUser_level();
        }
        if (role > 0) {
            view.showToast(R.string.login_success);
        } else if (role == 0) {
            view.showToast(R.string.visitor_login_success);
        }
        view.dismiss();
        EventBus.getDefault().post(new LoginSuccessEvent());
    }

    @Override
    public void onFail(int errNo, String errMsg) {
        // A failed one-key login falls back to SMS mode without an error alert, reporting mode 2
        // with code 2 and the error number.
        if(state == STATE_ONE_KEY) {
            view.setViewStatus(1);
            state = STATE_NORMAL;
            EventReporter.getInstance().report("w_login_expose_mode", new KeyValue("mode", 2), new KeyValue("code", 2), new KeyValue("errorCode", errNo));
            return;
        }
        // For error 14301 each failure uses one of three chances: after the first and second the
        // alert shows 2 and then 1 left, after the third it asks for a new code. Any other error
        // shows the server message.
        if (errNo == 14301) {
            remainingVerifyChances = remainingVerifyChances - 1;
            view.showEditText("");
            view.showEditTextHint(R.string.type_verify_code_hint);
            if (remainingVerifyChances > 0) {
                view.showVerifyCodeErrorTimes(remainingVerifyChances);
            } else {
                view.showErrorAlert(true, R.string.need_resend_verify_code);
            }
        } else {
            view.showErrorAlert(true, errMsg);
        }
    }


}
