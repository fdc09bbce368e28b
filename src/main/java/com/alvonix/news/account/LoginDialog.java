/*
 * Full-screen login dialog that offers one-key login with a detected phone number, SMS
 * verification-code login and third-party login icons, and serves as the LoginView driven by a
 * LoginPresenter. The static show() builds the dialog, stretches its window, registers it on the
 * default EventBus and posts LoginDialogShowEvent. dismiss() undoes that registration, posts
 * LoginDialogDismissEvent, cancels any countdown and bumps a persisted dismissal count. Clicks go
 * through onClick to the presenter or to ThirdPartyLoginActivity, and the presenter calls back
 * into the show* methods to switch between typing a phone number and typing a code. A successful
 * AccountChangeEvent closes the dialog.
 */
package com.alvonix.news.account;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.config.AppContext;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.event.VisitorLoginEvent;
import com.alvonix.news.util.KeyboardUtil;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.news.util.PreferenceUtil;
import com.alvonix.news.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginDialog extends Dialog implements View.OnClickListener, LoginView {
    /**
     * Resend countdown created by showResendStatus(2); dismiss cancels and clears it so it stops
     * writing to the button after close.
     */
    private CountDownTimer countDownTimer;
    private View loginBackView;
    private TextView userProtocolText;
    private TextView privacyProtocolText;
    private TextView userAgreementText;
    private TextView remindText;
    /**
     * Shows the number a code was sent to; getMobileNumber reads it back as the number for code
     * login and resend.
     */
    private TextView mobileNumberText;
    private TextView defaultMobileText;
    private TextView errorAlertText;
    /**
     * Holds the phone number before a code is requested and the verification code afterwards, so
     * getEditTextContent returns whichever the current step needs.
     */
    private EditText verifyCodeInput;
    private TextView submitButton;
    private TextView countDownButton;
    private ImageView mobileLoginImage;
    private ImageView weixinLoginImage;
    private ImageView qqLoginImage;
    private ImageView weiboLoginImage;
    /**
     * Created at the end of onCreate, after all views are bound.
     */
    private LoginPresenter presenter;
    private static final String TAG = "LoginDialog";
    /**
     * Static flag, separate from the instance's isShowing() that dismiss checks: set true in
     * show() and reset when the window detaches.
     */
    public static boolean isShowing = false;
    /**
     * Last value passed to setViewStatus, read by onStart.
     */
    private int viewStatus;

    public LoginDialog(Context context) {
        // Theme depends on the platform level: login_dialog_style1 on API 26 (Android O) and
        // later, login_dialog_style2 before.
        super(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? R.style.login_dialog_style1 : R.style.login_dialog_style2);
    }

    public static final void show(Context ctx) {
        LoginDialog dialog = new LoginDialog(ctx);
        LoginDialog.isShowing = true;
        // show() runs onCreate, so the content and presenter exist before the window is resized
        // below.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width and height fill the screen; with the white decor background, zero padding and gray
        // status bar they take effect through setAttributes at the end.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.GRAY);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getDecorView().setBackgroundColor(Color.WHITE);
        window.setAttributes(params);
        // Paired with the unregister in dismiss, whose isShowing() guard keeps it from running
        // twice for this one registration.
        EventBus.getDefault().register(dialog);
        EventBus.getDefault().post(new LoginDialogShowEvent());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_layout_login);
        loginBackView = findViewById(R.id.login_back);
        remindText = (TextView) findViewById(R.id.text_remind);
        mobileNumberText = (TextView) findViewById(R.id.text_mobile_number);
        defaultMobileText = (TextView) findViewById(R.id.text_default_mobile_number);
        errorAlertText = (TextView) findViewById(R.id.text_error_alert);
        verifyCodeInput = (EditText) findViewById(R.id.edit_text_verify_code);
        submitButton = (TextView) findViewById(R.id.text_submit_btn);
        countDownButton = (TextView) findViewById(R.id.text_count_down);
        weiboLoginImage = (ImageView) findViewById(R.id.image_weibo_login);
        mobileLoginImage = (ImageView) findViewById(R.id.image_mobile_login);
        weixinLoginImage = (ImageView) findViewById(R.id.image_weixin_login);
        qqLoginImage = (ImageView) findViewById(R.id.image_qq_login);
        userProtocolText = (TextView) findViewById(R.id.user_protocal);
        privacyProtocolText = (TextView) findViewById(R.id.privacy_protocal);
        userAgreementText = (TextView) findViewById(R.id.user_agreement_andstring);
        // When NewsUtils.isLeMobile() is true, the privacy link and its connecting text are hidden
        // and the link gets no click listener.
        if(NewsUtils.isLeMobile()){
            privacyProtocolText.setVisibility(View.GONE);
            userAgreementText.setVisibility(View.GONE);
        } else{
            privacyProtocolText.setOnClickListener(this);
        }
        submitButton.setOnClickListener(this);
        countDownButton.setOnClickListener(this);
        weixinLoginImage.setOnClickListener(this);
        mobileLoginImage.setOnClickListener(this);
        weiboLoginImage.setOnClickListener(this);
        qqLoginImage.setOnClickListener(this);
        userProtocolText.setOnClickListener(this);
        // Any touch on the back area, including the first down event, hides the keyboard and
        // closes the dialog; returning true consumes the event.
        loginBackView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtil.hideSoftInput(verifyCodeInput);
                dismiss();
                return true;
            }
        });
        // The presenter's constructor immediately calls showDefaultMoblie or setViewStatus, so it
        // must be built after the views above are found.
        presenter = new LoginPresenter(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When the presenter switched to SMS mode during onCreate, the window's soft input state
        // is set to hidden as the dialog starts.
        if (viewStatus == 1) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_close:
                hideKeyborad();
                dismiss();
                break;
            case R.id.text_submit_btn:
            case R.id.image_weixin_login:
            case R.id.image_mobile_login:
            case R.id.image_qq_login:
            case R.id.image_weibo_login:
                // The network check gates the submit button and all four login icons; without a
                // connection only a toast appears and no request or launch happens.
                if (!NewsUtils.isNetworkConnected(getContext())) {
                    Toast.makeText(getContext(), R.string.network_is_bad, Toast.LENGTH_SHORT).show();
                    return;
                }
                switch (v.getId()) {
                    case R.id.text_submit_btn:
                        if (!NewsUtils.isNetworkConnected(getContext())) {
                            Toast.makeText(getContext(), R.string.network_is_bad, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        presenter.onSubmitButtonClick();
                        break;
                    // Each third-party icon launches ThirdPartyLoginActivity with its own type
                    // value and reports a click with codes 1 to 4; the dismiss here also raises
                    // the persisted dismissal count.
                    case R.id.image_weixin_login:
                        ThirdPartyLoginActivity.launch(getContext(), 12);
                        EventReporter.getInstance().report("w_login_3rdparty_click", 1);
                        dismiss();
                        break;
                    case R.id.image_mobile_login:
                        // Mobile login switches to SMS mode and keeps the dialog open.
                        presenter.onMobileLoginClick();
                        EventReporter.getInstance().report("w_login_3rdparty_click", 2);
                        break;
                    case R.id.image_qq_login:
                        dismiss();
                        ThirdPartyLoginActivity.launch(getContext(), 3);
                        EventReporter.getInstance().report("w_login_3rdparty_click", 3);
                        break;
                    case R.id.image_weibo_login:
                        ThirdPartyLoginActivity.launch(getContext(), 1);
                        EventReporter.getInstance().report("w_login_3rdparty_click", 4);
                        dismiss();
                        break;
                    default:
                        break;
                }
                break;
            case R.id.text_count_down:
                // Asks the presenter for a new code, sent to the number in mobileNumberText.
                presenter.resendVerifyCode();
                break;
            case R.id.user_protocal:
                // Opens a web page whose address comes from the user_protocal string resource,
                // using the application context.
                NewsUtils.startWebActivity(AppContext.get(),
                        AppContext.get().getResources().getString(R.string.user_protocal));
                break;
            case R.id.privacy_protocal:
                NewsUtils.startWebActivity(AppContext.get(),
                        AppContext.get().getResources().getString(R.string.privacy_protocal));
                break;
        }
    }

    @Override
    public void showDefaultMoblie(String phone) {
        // A null or empty number leaves the views untouched; otherwise it fills the input with the
        // cursor at its end and also fills the default number label.
        if (!TextUtils.isEmpty(phone)) {
            verifyCodeInput.setText(phone);
            verifyCodeInput.setSelection(phone.length());
            defaultMobileText.setText(phone);
        }
    }

    @Override
    public void showErrorAlert(boolean visible, String text) {
        // INVISIBLE rather than GONE keeps the alert's space in the layout, so hiding it does not
        // shift other views; text is ignored when hiding.
        if (visible) {
            errorAlertText.setVisibility(View.VISIBLE);
            errorAlertText.setText(text);
        } else {
            errorAlertText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showErrorAlert(boolean visible, int text) {
        // Same as the String overload, with text as a string resource id.
        if (visible) {
            errorAlertText.setVisibility(View.VISIBLE);
            errorAlertText.setText(text);
        } else {
            errorAlertText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showVerifyCodeErrorTimes(int times) {
        // Puts the remaining attempts into the login_verify_code_error format, e.g. 2 after the
        // first wrong code.
        String text = String.format(getContext().getString(R.string.login_verify_code_error), times);
        errorAlertText.setVisibility(View.VISIBLE);
        errorAlertText.setText(text);
    }

    @Override
    public void showMobileNumber(boolean visible, String text) {
        if (visible) {
            // The text set here is what getMobileNumber returns later.
            mobileNumberText.setText(text);
            mobileNumberText.setVisibility(View.VISIBLE);
        } else {
            mobileNumberText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showEditTextHint(String text) {
        verifyCodeInput.setHint(text);
    }

    @Override
    public void showEditTextHint(int text) {
        verifyCodeInput.setHint(text);
    }

    @Override
    public void setViewStatus(int status) {
        // Status 0 shows only the detected number; status 1 shows the input, opens the keyboard,
        // hides the mobile-login icon and resets the submit label to request a code. Other values
        // change no views but are still stored.
        switch (status) {
            case 0:
                verifyCodeInput.setVisibility(View.GONE);
                defaultMobileText.setVisibility(View.VISIBLE);
                break;
            case 1: // 短信验证码登录
                verifyCodeInput.setVisibility(View.VISIBLE);
                KeyboardUtil.showSoftInput(verifyCodeInput);
                mobileLoginImage.setVisibility(View.GONE);
                defaultMobileText.setVisibility(View.GONE);
                showSubmitStatus(0); // 显示获取验证码
                break;
        }
        viewStatus = status;
    }

    @Override
    public void showResendStatus(int status) {
        final String textContent = getContext().getResources().getString(R.string.verify_code_resend);
        // 0 hides the resend button, 1 shows it enabled with the plain label, 2 disables it and
        // starts a 60-second countdown.
        switch (status) {
            case 0:
                countDownButton.setVisibility(View.GONE);
                break;
            case 1:
                countDownButton.setVisibility(View.VISIBLE);
                countDownButton.setText(textContent);
                countDownButton.setTextColor(getContext().getResources().getColor(R.color.light_black));
                break;
            case 2:
                countDownButton.setVisibility(View.VISIBLE);
                countDownButton.setClickable(false);
                countDownButton.setTextColor(getContext().getResources().getColor(R.color.verify_code_text_color));
                // Ticks every second with whole seconds left, truncated: at 42,500 ms the label is
                // followed by (42s). onFinish restores the plain label, the colour and
                // clickability.
                countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        countDownButton.setText(textContent + "(" + millisUntilFinished / 1000 + "s)");
                    }

                    @Override
                    public void onFinish() {
                        countDownButton.setText(textContent);
                        countDownButton.setClickable(true);
                        countDownButton.setTextColor(getContext().getResources().getColor(R.color.light_black));
                    }
                }.start();
                break;
        }
    }

    @Override
    public void hideKeyborad() {
        KeyboardUtil.hideSoftInput(verifyCodeInput);
    }

    @Override
    public void showSubmitStatus(int status) {
        // Values outside 0 to 2 leave the label unchanged.
        switch (status) {
            case 0: // 获取验证码
                submitButton.setText(R.string.verify_code_text);
                break;
            case 1: // 登录
                submitButton.setText(R.string.login_text);
                break;
            case 2: // 一键登录
                submitButton.setText(R.string.easy_login_text);
                break;
        }
    }

    @Override
    public void showEditText(String text) {
        verifyCodeInput.setText(text);
    }

    @Override
    public String getEditTextContent() {
        // Returns the phone number or the code, depending on what the input holds at this step.
        return verifyCodeInput.getText().toString();
    }

    @Override
    public String getMobileNumber() {
        // Empty until getVerifyCode has shown a number.
        return mobileNumberText.getText().toString();
    }

    @Override
    public void showResendVerifyCodeDialog() {
        VerifyCodeDialog.show(getContext());
    }

    @Override
    public void showToast(int text) {
        ToastUtil.showShort(getContext(), getContext().getString(text));
    }

    @Override
    public void dismiss() {
        // A login both posts the account change that dismisses and calls back onSuccess, which
        // dismisses again: only the first one counts.
        if (!isShowing()) {
            return;
        }
        // Undoes the single register done in show().
        KeyboardUtil.hideSoftInput(verifyCodeInput);
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new LoginDialogDismissEvent());
        super.dismiss();
        // Stops the resend countdown so it no longer updates the button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The count persists across launches. With the default limit of 3, VisitorLoginEvent
        // is posted on the fourth dismissal and on every later one.
        int num = PreferenceUtil.getInt("login_dialog_dismissed_count", 0);
        PreferenceUtil.put("login_dialog_dismissed_count", ++num);
        int limit = PreferenceUtil.getInt("login_prompt_limit", 3);
        if(PreferenceUtil.getInt("login_dialog_dismissed_count", 0) > limit) {
            EventBus.getDefault().post(new VisitorLoginEvent());
        }
    }

    /**
     * Delivered on the main thread while registered; only a successful change with status 0 closes
     * the dialog, other results are just logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountChangeEvent dialog) {
        Log.i(TAG, "dialog.event.isSuccess()=" + dialog.isSuccess() + ";status=" + dialog.getStatus());
        if (dialog.isSuccess() && dialog.getStatus() == 0) {
            dismiss();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resets the flag set in show() whenever the window goes away.
        LoginDialog.isShowing = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
