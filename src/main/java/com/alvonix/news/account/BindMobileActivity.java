/*
 * Screen where the signed-in user binds a mobile number using an SMS code and a password. onCreate
 * registers on EventBus, binds views, reads the fromMain extra and sets up the three inputs. The
 * addition button on the code field requests a "bind" code and starts a 60-second lockout; submit
 * hands the fields and fromMain to AccountManager.bindMobile. The outcome arrives as an
 * AccountChangeEvent: status 3 success shows a toast and closes, and failure shows the message.
 * The registration in onCreate is paired with the unregister in onDestroy.
 */
package com.alvonix.news.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.data.login.User;
import com.alvonix.news.util.DeviceUtils;
import com.alvonix.news.util.ToastUtil;
import com.alvonix.news.view.AdditionEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BindMobileActivity extends AccountBaseActivity {

    private static final String TAG = BindMobileActivity.class.getSimpleName();

    private TextView errorText;
    private AdditionEditText mobileEdit;
    private AdditionEditText verifyCodeEdit;
    private AdditionEditText passwordEdit;
    private TextView submitButton, changeMobileHint;
    //判断是否是从首页进入的
    private boolean fromMain;


    @Override
    protected String getToolbarTitle() {
        return getString(R.string.binding_phone_num);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before bindMobile can be called, so the result event is received.
        EventBus.getDefault().register(this);
        // bindViews must run first, because initData and the setup methods use the view fields.
        bindViews();
        initData();
        setupMobileInput();
        setupVerifyCodeInput();
        setupPasswordInput();
    }

    private void initData(){
        User mUser = AccountManager.getInstance().getUser();
        if (mUser != null){
            String mobile = mUser.getMobile();
            // Only the hint changes when the user already has a mobile; with no user or no mobile,
            // the layout default stays.
            if (!TextUtils.isEmpty(mobile)){
                changeMobileHint.setText(R.string.change_bind_mobile);
            }
        }
        Intent intent = getIntent();
        if (intent != null ){
            // Stays false when the screen is started by launch(Context) without the extra.
            fromMain = intent.getBooleanExtra("fromMain",false);
        }
    }

    private void bindViews() {
        errorText = (TextView) findViewById(R.id.text_error_alert);
        mobileEdit = (AdditionEditText) findViewById(R.id.edit_text_mobile_number);
        verifyCodeEdit = (AdditionEditText) findViewById(R.id.edit_text_verify_code);
        passwordEdit = (AdditionEditText) findViewById(R.id.text_password);
        submitButton = (TextView) findViewById(R.id.text_submit_btn);
        changeMobileHint = (TextView) findViewById(R.id.text_remind);
        // Plain text input type; setupPasswordInput then applies a password transformation to mask
        // it.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // Caps input lengths; the code field's limit of 6 is set again in setupVerifyCodeInput.
        mobileEdit.setMaxLength(11);
        verifyCodeEdit.setMaxLength(6);
    }

    private void submit() {
        String mobile = mobileEdit.getEditTextContent();
        String code = verifyCodeEdit.getEditTextContent();
        String password = passwordEdit.getEditTextContent();
        // Checks run in order and stop at the first empty field, so only one message shows; only
        // emptiness is checked here.
        if (TextUtils.isEmpty(mobile)) {
            errorText.setText(getString(R.string.type_mobile_number_hint));
            return;
        }

        if (TextUtils.isEmpty(code)) {
            errorText.setText(getString(R.string.error_alert_input_code));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            errorText.setText(getString(R.string.input_password_hint));
            return;
        }

        // The result comes back asynchronously as an AccountChangeEvent, handled in
        // onAccountChangeEvent.
        AccountManager.getInstance().bindMobile(mobile,code,password,fromMain);
    }

    @Subscribe
    public void onAccountChangeEvent(AccountChangeEvent event){
        // Only status 3 is acted on; other statuses are ignored.
        switch (event.getStatus()){
            case 3:
                if (event.isSuccess()){
                    ToastUtil.showShort(this, getString(R.string.bind_mobile_success));
                    finish();
                } else {
                    errorText.setText(event.getMessage());
                }
                break;
        }
    }

    private void setupMobileInput() {
        mobileEdit.setEditTextHint(R.string.type_mobile_number_hint);
    }

    private void setupVerifyCodeInput() {
        verifyCodeEdit.setClickEnable(true);
        verifyCodeEdit.showAdditionText(true,getString(R.string.verify_code_text));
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
        String mobile = mobileEdit.getEditTextContent();
        // The trimmed number must pass DeviceUtils.isPhoneSimple before any request is made.
        if (!DeviceUtils.isPhoneSimple(mobile.trim())) {
            errorText.setText(R.string.input_error_mobile_number);
            return;
        }

        AccountManager.getInstance().getVerifyCode(mobile, "bind", "", new AccountManager.ResultCallback() {
            @Override
            public void onSuccess() {
                errorText.setText(null);
                verifyCodeEdit.getFocus();
                // The addition button stays disabled during the 60,000 ms timer; when it finishes,
                // the button is re-enabled with the resend label.
                verifyCodeEdit.setClickEnable(false);
                verifyCodeEdit.showTimer(60000, new AdditionEditText.OnTimerFinishListener() {
                    @Override
                    public void onFinish() {
                        verifyCodeEdit.setClickEnable(true);
                        verifyCodeEdit.showAdditionText(true,getString(R.string.verify_code_resend));
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String message) {
                errorText.setText(message);
            }
        });
    }

    private void setupPasswordInput() {
        passwordEdit.setEditTextHint(R.string.input_password_hint);
        passwordEdit.showAdditionText(true,getString(R.string.show_password));
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordEdit.setMaxLength(20);
        passwordEdit.setAdditionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles visibility: plain text switches back to masked with the "show" label,
                // otherwise the text is revealed with the "hide" label.
                if (passwordEdit.getTransformationMethod() instanceof HideReturnsTransformationMethod){
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEdit.showAdditionText(true,getString(R.string.show_password));
                }else {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEdit.showAdditionText(true,getString(R.string.hidden_password));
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
     * Without the extra, fromMain reads as false.
     */
    public static void launch(Context context){
        Intent intent = new Intent(context,BindMobileActivity.class);
        context.startActivity(intent);
    }
    public static void launch(Context context,boolean fromMain){
        Intent intent = new Intent(context,BindMobileActivity.class);
        intent.putExtra("fromMain",fromMain);
        context.startActivity(intent);
    }
}
