package com.alvonix.news.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.data.login.TencentAuth;
import com.alvonix.news.event.ThirdPartyLoginFailedEvent;
import com.alvonix.news.util.ToastUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Logs in, or binds to the logged-in account, through WeChat (type 12), QQ (3) or Weibo (1).
 * WeChat is handed the request and answers WXEntryActivity, so this screen closes at once; for QQ
 * and Weibo it stays, without a view of its own, until their SDK and then the account answer.
 * The SDK's token and open id are passed on in WXEntryActivity's order (token first), which
 * AccountManager swaps back.
 */
public class ThirdPartyLoginActivity extends Activity implements TencentQQAuthListener.QQAuthCallback {
    private static final String EXTRA_TYPE = "type";
    private static final int TYPE_WEIBO = 1;
    private static final int TYPE_QQ = 3;
    private static final int TYPE_WECHAT = 12;

    private TencentQQAuthListener qqAuthListener;
    private SsoHandler ssoHandler;

    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, ThirdPartyLoginActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        switch (getIntent().getIntExtra(EXTRA_TYPE, TYPE_WECHAT)) {
            case TYPE_QQ:
                qqAuthListener = new TencentQQAuthListener(this, this);
                Tencent.createInstance(getString(R.string.qq_app_id), getApplicationContext())
                        .login(this, "all", qqAuthListener);
                break;
            case TYPE_WEIBO:
                ssoHandler = new SsoHandler(this);
                ssoHandler.authorize(new WbAuthListener() {
                    @Override
                    public void onSuccess(Oauth2AccessToken token) {
                        login(token.getToken(), token.getUid(), TYPE_WEIBO);
                    }

                    @Override
                    public void cancel() {
                        ToastUtil.showShort(ThirdPartyLoginActivity.this, getString(R.string.cancel_authorizing));
                        finish();
                    }

                    @Override
                    public void onFailure(WbConnectErrorMessage message) {
                        ToastUtil.showShort(ThirdPartyLoginActivity.this, getString(R.string.fail_authorizing));
                        finish();
                    }
                });
                break;
            default:
                String appId = getString(R.string.weixin_app_id);
                IWXAPI wxApi = WXAPIFactory.createWXAPI(this, appId, true);
                wxApi.registerApp(appId);
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtil.showShort(this, getString(R.string.wechat_not_install));
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = getPackageName();
                    wxApi.sendReq(req);
                }
                finish();
                break;
        }
    }

    @Override
    public void onQQComplete(TencentAuth auth) {
        if (auth.getRet() == 0) {
            login(auth.getAccess_token(), auth.getOpenid(), TYPE_QQ);
        }
    }

    private void login(String accessToken, String openId, int type) {
        if (AccountManager.getInstance().isLogin()) {
            AccountManager.getInstance().bindThirdParty(accessToken, openId, type, "");
        } else {
            AccountManager.getInstance().thirdPartyLogin(accessToken, openId, type);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (qqAuthListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqAuthListener);
        }
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangeEvent(AccountChangeEvent event) {
        if (event.getStatus() == 0 || event.getStatus() == 7) {
            ToastUtil.showShort(this, !event.isSuccess() ? event.getMessage()
                    : getString(event.getStatus() == 0 ? R.string.login_success : R.string.bind_third_part_success));
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginFailed(ThirdPartyLoginFailedEvent event) {
        ToastUtil.showShort(this, getString(R.string.login_fail));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (qqAuthListener != null) {
            qqAuthListener.clear();
        }
    }
}
