/*
 * Lets the signed-in user set a new password by entering a verification code sent for the mobile
 * number of their account. onCreate registers with EventBus, reads the mobile from
 * AccountManager's current user and sets up the code and password fields. Tapping the code field's
 * addition text requests a code and starts a 60-second countdown before a resend is allowed.
 * Submit passes the code and password to AccountManager.bindUserPassword. The result arrives later
 * as an AccountChangeEvent, which closes the page on success or shows the error message.
 */
package com.alvonix.news.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.util.ToastUtil;
import com.alvonix.news.view.AdditionEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Change password page
 */

public class ChangePasswordActivity extends AccountBaseActivity {

    private static final String TAG  = "ChangePasswordActivity";

    private TextView mobileText;
    private AdditionEditText verifyCodeEdit;
    private AdditionEditText passwordEdit;
    private TextView errorText;
    private TextView submitButton;

    /**
     * Mobile number of the current user, stored in onCreate so that requestVerifyCode asks for a
     * code for the same number that is displayed.
     */
    private String mobile;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.change_password);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request can be sent so that onAccountChangeEvent cannot miss a
        // result; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initViews();

        // Requires a logged-in user, because the result of getUser() is used directly.
        mobile = AccountManager.getInstance().getUser().getMobile();
        mobileText.setText(mobile);

        // Must run after initViews, since both initializers use the field references that
        // initViews assigns.
        initVerifyCodeField();
        initPasswordField();
    }

    private void initViews() {
        mobileText = (TextView) findViewById(R.id.text_mobile_number);
        errorText = (TextView) findViewById(R.id.text_error_alert);
        verifyCodeEdit = (AdditionEditText) findViewById(R.id.edit_text_verify_code);
        passwordEdit = (AdditionEditText) findViewById(R.id.text_password);
        submitButton = (TextView) findViewById(R.id.text_submit_btn);
        // Starts as plain text; initPasswordField then applies the password mask, so the field
        // opens hidden.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPasswordChange();
            }
        });
    }

    private void submitPasswordChange() {
        String verifyCode = verifyCodeEdit.getEditTextContent();
        String password = passwordEdit.getEditTextContent();
        // Only the password length is checked here, and the code is sent as entered. For example,
        // a 5-character password shows the length error and sends nothing, while 6 to 20
        // characters (20 is the field's maximum) go to bindUserPassword.
        if (password.length() < 6) {
            errorText.setText(getString(R.string.change_password_length_limit));
        } else {
            // Nothing is returned here; the page learns the outcome only through
            // onAccountChangeEvent.
            AccountManager.getInstance().bindUserPassword(verifyCode, password);
        }

    }

    /**
     * EventBus calls this for every AccountChangeEvent posted while the page is registered, and
     * events with any other status are ignored.
     */
    @Subscribe
    public void onAccountChangeEvent(AccountChangeEvent event) {
        // status 4: password change result
        if (event.getStatus() == 4) {
            if (event.isSuccess()) {
                ToastUtil.showShort(this, getString(R.string.change_password_success));
                // Finishing leads to onDestroy, which unregisters the page from EventBus.
                finish();
            } else {
                errorText.setText(event.getMessage());
            }
        }
    }

    /**
     * Verify code field functions
     */
    private void initVerifyCodeField() {
        // Makes the addition text act as a request-code button; requestVerifyCode disables it
        // while the countdown runs.
        verifyCodeEdit.setClickEnable(true);
        verifyCodeEdit.showAdditionText(true, getString(R.string.verify_code_text));
        verifyCodeEdit.setEditTextHint(R.string.type_verify_code_hint);
        verifyCodeEdit.setMaxLength(6);
        verifyCodeEdit.setAdditionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });
    }

    private void requestVerifyCode() {
        // Asks AccountManager for a code for the stored mobile number, with the purpose string
        // resetpwd and an empty third argument.
        AccountManager.getInstance().getVerifyCode(mobile, "resetpwd",
                "", new AccountManager.ResultCallback() {
                    @Override
                    public void onSuccess() {
                        verifyCodeEdit.getFocus();
                        // Stays disabled for the 60000 ms (60 second) timer to block repeat
                        // requests; onFinish turns it back on and relabels it as a resend option.
                        verifyCodeEdit.setClickEnable(false);
                        verifyCodeEdit.showTimer(60000,
                                new AdditionEditText.OnTimerFinishListener() {
                            @Override
                            public void onFinish() {
                                verifyCodeEdit.setClickEnable(true);
                                verifyCodeEdit.showAdditionText(true, getString(R.string.verify_code_resend));

                            }
                        });
                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                        // On failure the button is still clickable, so the user can retry at once.
                        errorText.setText(message);
                    }
                });
    }

    /**
     * PasswordAdditionEditText functions
     */
    private void initPasswordField() {
        passwordEdit.setEditTextHint(R.string.input_password_hint);
        passwordEdit.showAdditionText(true, getString(R.string.show_password));
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The 20-character cap pairs with the 6-character minimum checked in submitPasswordChange.
        passwordEdit.setMaxLength(20);

        passwordEdit.setAdditionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the current transformation to toggle visibility.
                // HideReturnsTransformationMethod means the password is visible, so it is masked
                // again; otherwise it is revealed. The label always names the next action.
                if (passwordEdit.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEdit.showAdditionText(true, getString(R.string.show_password));
                } else {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEdit.showAdditionText(true, getString(R.string.hidden_password));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts this page from the given activity with no extras.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, ChangePasswordActivity.class));
    }
}
