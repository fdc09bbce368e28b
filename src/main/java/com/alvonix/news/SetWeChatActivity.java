/*
 * Collects a real name and a WeChat authorization token before saving. The authorize tap sets a
 * preference flag and starts the third-party login screen. The token comes back later as an
 * OAuthInfo event on the main thread and is kept in authToken. Save checks the trimmed name first,
 * then the token, and shows a toast and stops at the first one missing. The activity stays
 * registered on the default EventBus from onCreate until onDestroy, so a token can only arrive
 * while this screen exists.
 */
package com.alvonix.news;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvonix.news.account.ThirdPartyLoginActivity;
import com.alvonix.news.event.OAuthInfo;
import com.alvonix.news.util.PreferenceUtil;
import com.valvario.zhuanzhuan.news.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetWeChatActivity extends Activity implements View.OnClickListener {

    private static String TAG = SetWeChatActivity.class.getSimpleName();

    private EditText nameInput;
    private TextView saveView;
    private TextView authorizeView;
    /**
     * Null until an OAuthInfo event arrives; save treats null or empty as not authorized, and a
     * later event overwrites an earlier token.
     */
    private String authToken;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.set_wechat);
        nameInput = (EditText) findViewById(R.id.name);
        authorizeView = (TextView) findViewById(R.id.authorize);
        saveView = (TextView) findViewById(R.id.save);
        saveView.setOnClickListener(this);
        authorizeView.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        // Registration must be in place before the authorize tap, or a posted OAuthInfo has no
        // subscriber here; it is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    // WXEntryActivity posts WeChat's answer to the authorize tap while the binding flag is set.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthorized(OAuthInfo authInfo) {
        authToken = authInfo.getOauth_token();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void save() {
        // A name of only spaces trims to empty and is rejected here, so when both name and token
        // are missing the name tip is the one shown.
        if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            Toast toast = Toast.makeText(getApplicationContext(), R.string.real_name_tip, Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        if (TextUtils.isEmpty(authToken)) {
            Toast toast = Toast.makeText(getApplicationContext(), R.string.wechat_authorize_tip, Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        Log.i(TAG, "invoke setWeChat Interface");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                save();
                break;
            case R.id.authorize:
                // Set before the launch so the flag is already stored when the login result comes
                // back.
                PreferenceUtil.putBoolean("wixin_withdraw_binding", true);
                ThirdPartyLoginActivity.launch(this, 12);
                break;
            // Last case, so no break is needed; any other view id matches no case and does
            // nothing.
            case R.id.back:
                finish();
        }
    }


}
