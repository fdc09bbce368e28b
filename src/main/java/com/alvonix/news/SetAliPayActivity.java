/*
 * A form for entering or changing a withdrawal account number and holder name, sent to the server
 * through IncomeApiImpl with type "0". When the Intent carries both an account extra and a name
 * extra, the fields open filled and locked with a modify label. The first tap then only unlocks
 * them, and a later tap validates and saves. Mobile one-key login users also get a
 * verification-code row whose resend button starts a 60-second countdown, and for them saving
 * requires a code. A successful save closes the activity; other replies appear as toasts.
 */
package com.alvonix.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.income.AccountModel;
import com.alvonix.news.request.b.IncomeApiImpl;

public class SetAliPayActivity extends Activity implements View.OnClickListener {

    private static String TAG = SetAliPayActivity.class.getSimpleName();

    private EditText alipayIdEdit;

    private EditText alipayNameEdit;

    private TextView saveButton;

    /**
     * True while the existing account is shown locked. A tap on the save button clears it instead
     * of saving.
     */
    private boolean isModifying;

    /**
     * Taken from the Intent. save compares the fields against this and originalName to refuse an
     * unchanged submission.
     */
    private String originalAccount;

    private String originalName;


    //=====================================mobile-verification  start============================
    private CountDownTimer countDownTimer;

    /**
     * These views and mobile are set only for mobile one-key login users and stay null otherwise.
     * The code below checks verifyCodeEdit or resendButton for null before using them.
     */
    private Group verifyCodeGroup;
    private TextView resendButton;
    private EditText verifyCodeEdit;
    private TextView mobileNumberText;
    private String mobile;
    //=====================================mobile-verification end============================

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.set_alipay);

        alipayIdEdit = (EditText) this.findViewById(R.id.ed_alipay_id);
        alipayNameEdit = (EditText) this.findViewById(R.id.ed_alipay_name);
        saveButton = (TextView) this.findViewById(R.id.save);

        initMobileVerify();

        Intent intent = getIntent();
        originalAccount = intent.getStringExtra("account");
        originalName = intent.getStringExtra("name");
        // A missing account or name extra means a new entry: editable empty fields and the save
        // label. When both extras are present, the fields are filled, locked and given the modify
        // label.
        if (TextUtils.isEmpty(originalAccount) || TextUtils.isEmpty(originalName)) {
            setEditMode(false);
            isModifying = false;
            saveButton.setText(R.string.security_save);
        } else {
            alipayIdEdit.setText(originalAccount);
            alipayNameEdit.setText(originalName);

            saveButton.setText(R.string.security_modify);

            setEditMode(true);
            updateSaveButton(true);
            isModifying = true;
        }

        saveButton.setOnClickListener(this);

        // After the branch above, the fields are either both empty or both filled, so this styling
        // matches the chosen mode.
        if (TextUtils.isEmpty(alipayIdEdit.getText().toString().trim())
                && TextUtils.isEmpty(alipayNameEdit.getText().toString().trim())) {
            updateSaveButton(false);
        }else{
            updateSaveButton(true);
        }

        this.findViewById(R.id.back).setOnClickListener(this);

        // Both watchers restyle the save button after each edit and enable it only when both
        // trimmed fields are non-empty. For example, a name made only of spaces keeps it off.
        alipayIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString().trim())&&!TextUtils.isEmpty(alipayNameEdit.getText().toString().trim())) {
                    updateSaveButton(true);
                } else {
                    updateSaveButton(false);
                }
            }
        });

        alipayNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString().trim())&&!TextUtils.isEmpty(alipayIdEdit.getText().toString().trim())) {
                    updateSaveButton(true);
                } else {
                    updateSaveButton(false);
                }
            }
        });
    }

//===================================mobile-verification=====================================

    private void initMobileVerify(){
        // Runs only for mobile one-key login. It reads the current user's phone number into
        // mobile, shows it, and routes the resend button to onClick.
        if(AccountManager.getInstance().isMobileOneKeyLogin()){
            mobile = AccountManager.getInstance().getUser().getMobile();
            verifyCodeGroup = (Group) findViewById(R.id.group_mobile_verify_code);
            resendButton = (TextView) findViewById(R.id.btn_verify_code);
            verifyCodeEdit = (EditText) findViewById(R.id.ed_verify_code);

            mobileNumberText = (TextView) findViewById(R.id.ed_mobile_number);
            mobileNumberText.setText(mobile);
            resendButton.setOnClickListener(this);
        }
    }

    /**
     * Type 0 hides the code row and stops the code field taking focus. Type 1 shows the row and
     * allows touch focus. Type 2 disables the resend button and starts a 60-second countdown.
     * Other values do nothing, and the whole method does nothing when resendButton is null, as it
     * is for users not on mobile one-key login.
     */
    public void updateResendStatus(int type) {
        if (resendButton != null) {
            final String resendText = getResources().getString(R.string.verify_code_resend);
            switch (type) {
                case 0:
                    verifyCodeGroup.setVisibility(View.GONE);
                    verifyCodeEdit.setFocusable(false);
                    resendButton.setTextColor(getResources().getColor(R.color.light_black));
                    break;
                case 1:
                    verifyCodeGroup.setVisibility(View.VISIBLE);
                    verifyCodeEdit.setFocusableInTouchMode(true);
                    resendButton.setTextColor(getResources().getColor(R.color.order_status_bg));
                    break;
                case 2:
                    resendButton.setClickable(false);
                    resendButton.setTextColor(getResources().getColor(R.color.verify_code_text_color));
                    // The label shows whole seconds left: 42500 ms remaining prints the resend
                    // text followed by "(42s)". onFinish restores the plain label and makes the
                    // button clickable again. The timer is kept in a field so onDestroy can cancel
                    // it.
                    countDownTimer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            resendButton.setText(resendText + "(" + millisUntilFinished / 1000 + "s)");
                        }

                        @Override
                        public void onFinish() {
                            resendButton.setText(resendText);
                            resendButton.setClickable(true);
                            resendButton.setTextColor(getResources().getColor(R.color.order_status_bg));
                        }
                    }.start();
                    break;
            }
        }
    }
//===================================mobile-verification=====================================
    public void updateSaveButton(boolean enable) {
        // Changes only the text color and background. The click listener stays active either way,
        // and save does its own empty-field checks.
        if (enable == true) {
            saveButton.setTextColor(getColor(com.android.newsflowcore.R.color.white));
            saveButton.setBackgroundResource(R.drawable.bind_account_enable);
        } else {
            saveButton.setTextColor(getColor(R.color.light_black));
            saveButton.setBackgroundResource(R.drawable.bind_account);
        }
    }

    /**
     * true locks both fields in gray and hides the code row. false makes them editable by touch,
     * moves the cursor to the end of the account text and shows the code row.
     */
    private void setEditMode(boolean isEdited) {
        if (isEdited) {
            alipayIdEdit.setFocusable(false);
            alipayNameEdit.setFocusable(false);

            alipayIdEdit.setTextColor(getColor(com.android.newsflowcore.R.color.gray));
            alipayNameEdit.setTextColor(getColor(com.android.newsflowcore.R.color.gray));

            updateResendStatus(0);
        } else {
            alipayIdEdit.setFocusableInTouchMode(true);
            alipayNameEdit.setFocusableInTouchMode(true);

            alipayIdEdit.setSelection(alipayIdEdit.getText().toString().length());

            alipayIdEdit.setTextColor(getColor(R.color.light_black));
            alipayNameEdit.setTextColor(getColor(R.color.light_black));

            updateResendStatus(1);
        }
    }

    /**
     * Checks run in this order: account, name, then the code (only when the code field exists),
     * then whether both values match the originals. The unchanged check applies only when an
     * original account was passed; for example, originals "a"/"b" with fields "a"/"b" gives
     * modify_nothing. Users without the code field submit an empty code.
     */
    public void save() {
        String account = alipayIdEdit.getText().toString().trim();
        String name = alipayNameEdit.getText().toString().trim();
        String verifyCode = verifyCodeEdit == null ? "" : verifyCodeEdit.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this.getApplicationContext(), R.string.alipay_id_tip, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(name)) {
            Toast.makeText(this.getApplicationContext(), R.string.alipay_name_tip, Toast.LENGTH_SHORT).show();
        } else if (verifyCodeEdit != null && TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(this.getApplicationContext(), R.string.type_verify_code_hint, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(originalAccount) && account.equals(originalAccount) && name.equals(originalName)) {
            Toast.makeText(this.getApplicationContext(), R.string.modify_nothing, Toast.LENGTH_SHORT).show();
        } else {
            addUserAccount("0", name, account, verifyCode);

            Log.i(TAG, "invoke setAliPay Interface");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                // In modify mode, the tap only unlocks the fields and switches to save mode,
                // without sending anything.
                if (isModifying) {
                    setEditMode(false);
                    isModifying = false;
                } else {
                    save();
                }
                break;

            case R.id.btn_verify_code:
                sendVerifyCode();
                break;

            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a running countdown so its callbacks stop touching the button after the activity
        // is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Submits through IncomeApiImpl with Volley listeners. Errno 10000 shows success and finishes.
     * Errno 14301 clears the code field and makes it editable again, and any errno other than
     * 10000 shows the server's errmsg. Transport errors are only logged, and the form stays as it
     * is.
     */
    public void addUserAccount( String type,String name, String account, String verifyCode) {

        IncomeApiImpl api = new IncomeApiImpl();
        api.addWithDrawAccount(type,name,account,verifyCode, new Response.Listener<Model<AccountModel>>() {
            @Override
            public void onResponse(Model<AccountModel> response) {
                if (response.getErrno() == 10000) {
                    Log.i(TAG, "addUserAccount onResponse=" + response.toString());
                    Toast.makeText(SetAliPayActivity.this.getApplicationContext(), R.string.bind_alipay_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    if (response != null && response.getErrno() == 14301) {
                        verifyCodeEdit.setText("");
                        verifyCodeEdit.setFocusableInTouchMode(true);
                    }
                    Toast.makeText(SetAliPayActivity.this.getApplicationContext(), response.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.d(TAG, "addUserAccount onErrorResponse: error = " + error.getMessage());
            }
        });
    }


//===================================mobile-verificatio=====================================
    private void sendVerifyCode() {

        // Requests a code for the stored mobile number, with "verify" as the second argument.
        // Success starts the countdown, and a failure with errno 14104 starts it as well. Every
        // failure shows the server's message.
        AccountManager.getInstance().getVerifyCode(mobile, "verify", "", new AccountManager.ResultCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(SetAliPayActivity.this.getApplicationContext(), R.string.verify_code_already_send, Toast.LENGTH_SHORT).show();
                updateResendStatus(2);
            }

            @Override
            public void onFail(int errorNo, String errorMsg) {
                if (errorNo == 14104) {
                    updateResendStatus(2);
                }
                Toast.makeText(SetAliPayActivity.this.getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

//===================================mobile-verificatio=====================================
}
