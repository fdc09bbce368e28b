/*
 * Dialog that verifies the signed-in user's mobile number with an SMS code and logs in through
 * AccountManager.mobileRegAndLogin while binding payment. It runs in two steps held in step. The
 * first submit tap reveals the resend button, focuses the code field and sends a code. Once the
 * send callback returns, success or failure, step becomes STATE_SUBMIT and later taps submit the
 * typed code. The dialog is its own login ResultCallback: success dismisses it and posts a
 * BindingPaymentVerificationEventbus carrying eventType, while failures write to errorText. One
 * CountDownTimer gates the resend button and is cancelled on dismiss.
 */
package com.alvonix.news.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.newsflow.util.NetClient;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.data.login.User;
import com.alvonix.news.util.KeyboardUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 用于绑定支付时，验证码登陆
 */

public class BindingPaymentVerificationDialog extends Dialog implements View.OnClickListener, AccountManager.ResultCallback {
    private static final int STATE_SEND = 0;
    private static final int STATE_SUBMIT = STATE_SEND + 1;

    /**
     * Starts at STATE_SEND and is set to STATE_SUBMIT only in the sendVerifyCode callbacks;
     * nothing sets it back.
     */
    private int step = STATE_SEND;

    private Context context;
    private TextView countDownButton;
    private TextView submitButton;
    private EditText codeEdit;
    private String mobileNumber;
    private TextView errorText;
    private CountDownTimer countDownTimer;
    /**
     * Decremented on each login failure with errorCode 14301; at zero, the message asks for a new
     * code instead of showing the count.
     */
    private int remainingAttempts = 3;
    /**
     * Copied unchanged into the event posted on login success.
     */
    private int eventType;


    public BindingPaymentVerificationDialog(Context context, int eventType) {
        super(context, R.style.custom_dialog);
        this.context = context;
        this.eventType = eventType;
    }

    public BindingPaymentVerificationDialog(Context context, int eventType, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.eventType = eventType;
    }

    public static void show(Context context) {
        // Uses eventType 1.
        show(context, 1);
    }

    public static void show(Context context, int eventType) {
        BindingPaymentVerificationDialog dialog = new BindingPaymentVerificationDialog(context, eventType);
        Window window = dialog.getWindow();
        dialog.show();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        int margin = (int) context.getResources().getDimension(R.dimen.margin_small);
        // Width is the display width minus margin_small on each side; a 1080 px display with a 32
        // px margin gives 1016 px.
        lp.width = display.getWidth() - (margin * 2);
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout_bind_payment_verification);

        User user = AccountManager.getInstance().getUser();
        // Requires a signed-in user, since getUser's result is dereferenced here.
        mobileNumber = user.getMobile();

        TextView textView = (TextView) findViewById(R.id.bing_payment_verification_text_mobile_number);
        // Shown with a leading "+".
        textView.setText("+" + mobileNumber);

        codeEdit = (EditText) findViewById(R.id.bing_payment_verification_edit_text_verify_code);
        //禁止光标
        codeEdit.setCursorVisible(false);
        submitButton = (TextView) findViewById(R.id.bing_payment_verification_text_submit_btn);
        countDownButton = (TextView) findViewById(R.id.bing_payment_verification_text_count_down);
        countDownButton.setOnClickListener(this);
        ImageView closeImage = (ImageView) findViewById(R.id.bing_payment_verification_image_close);
        errorText = (TextView) findViewById(R.id.bing_payment_verification_text_error_alert);

        closeImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bing_payment_verification_image_close:
                dismiss();
                break;
            case R.id.bing_payment_verification_text_count_down:
                sendVerifyCode();
                break;
            case R.id.bing_payment_verification_text_submit_btn:
                // First-step work runs while step is still STATE_SEND, which lasts until a
                // sendVerifyCode callback returns.
                if (step == STATE_SEND) {
                    countDownButton.setVisibility(View.VISIBLE);
                    submitButton.setText(context.getResources().getString(R.string.bing_payment_verification_dialog_verification));
                    codeEdit.requestFocus();
                    //放开光标
                    codeEdit.setCursorVisible(true);
                    KeyboardUtil.showSoftInput(codeEdit);
                    sendVerifyCode();
                } else if (step == STATE_SUBMIT) {
                    submitVerifyCode();
                }
                break;
        }
    }

    /**
     * 重新发送短信验证码
     */
    private void sendVerifyCode() {
        if (!NetClient.isNetworkConnected()) {
            errorText.setText(context.getResources().getString(R.string.verify_code_no_network));
            return;
        }

        AccountManager.getInstance().getVerifyCode(mobileNumber, "shortloginreg", "", new AccountManager.ResultCallback() {
            @Override
            public void onSuccess() {
                if (context != null) {
                    Toast.makeText(context, R.string.verify_code_already_send, Toast.LENGTH_SHORT).show();
                }
                // Status 2 disables the resend button and starts the 60-second countdown.
                updateResendStatus(2);
                step = STATE_SUBMIT;
            }

            @Override
            public void onFail(int errorCode, String message) {
                // errorCode 14104 also starts the countdown, while other failures leave the button
                // as it is; step advances in every case.
                if (errorCode == 14104) {
                    updateResendStatus(2);
                }
                if (context != null) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
                step = STATE_SUBMIT;
            }
        });
    }

    /**
     * 重新发送按钮状态更改
     */
    public void updateResendStatus(int status) {
        // Does nothing before onCreate sets countDownButton. Statuses 0 and 1 only recolor the
        // button; 2 also disables it and counts down.
        if (countDownButton != null && context != null) {
            final String resendText = context.getResources().getString(R.string.verify_code_resend);
            switch (status) {
                case 0: {//可发送
                    countDownButton.setTextColor(context.getResources().getColor(R.color.light_black));
                    break;
                }
                case 1: {//发送时
                    countDownButton.setTextColor(context.getResources().getColor(R.color.order_status_bg));
                    break;
                }
                case 2: {//倒计时等待
                    countDownButton.setClickable(false);
                    countDownButton.setTextColor(context.getResources().getColor(R.color.verify_code_text_color));
                    if (countDownTimer == null) {
                        // Created once and reused; each start restarts 60 s with a tick every
                        // second. With 42,300 ms left, integer division shows resendText +
                        // "(42s)".
                        countDownTimer = new CountDownTimer(60000L, 1000L) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                countDownButton.setText(resendText + "(" + millisUntilFinished / 1000L + "s)");
                            }

                            @Override
                            public void onFinish() {
                                countDownButton.setText(resendText);
                                countDownButton.setClickable(true);
                                if (context != null) {
                                    countDownButton.setTextColor(context.getResources().getColor(R.color.order_status_bg));
                                }
                            }
                        };
                    }
                    countDownTimer.start();
                    break;
                }
            }

        }
    }

    private void submitVerifyCode() {
        String code = codeEdit.getText().toString();
        String mobile = mobileNumber;
        // An empty code shows a toast and returns before any request.
        if (TextUtils.isEmpty(code) && context != null) {
            Toast.makeText(context, context.getResources().getString(R.string.error_alert_input_code), Toast.LENGTH_SHORT).show();
            return;
        }
        // Passes this dialog as the callback, so onSuccess or onFail below handles the result.
        AccountManager.getInstance().mobileRegAndLogin(mobile, code, this);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden first; the timer is then cancelled and nulled, so a later status
        // 2 builds a fresh one.
        KeyboardUtil.hideSoftInput(codeEdit);
        super.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onSuccess() {
        if (context != null) {
            Toast.makeText(context, context.getResources().getString(R.string.login_success), Toast.LENGTH_SHORT).show();
        }
        dismiss();
        // Posted after dismissing, carrying the eventType given at construction.
        EventBus.getDefault().post(new BindingPaymentVerificationEventbus(eventType));

    }

    @Override
    public void onFail(int errorCode, String message) {
        if (errorCode == 14301 && context != null) {
            remainingAttempts--;
            codeEdit.setText("");
            codeEdit.setHint(context.getResources().getText(R.string.type_verify_code_hint));

            if (remainingAttempts > 0) {
                // After the first 14301 failure, remainingAttempts is 2 and is formatted into
                // login_verify_code_error.
                String errorHint = String.format(getContext().getString(R.string.login_verify_code_error), remainingAttempts);
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(errorHint);

            } else {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(context.getResources().getString(R.string.need_resend_verify_code));

            }
        } else {
            // Any other error shows the callback's message as is.
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(message);
        }
    }
}
