/*
 * Receives IWXAPI callbacks for share and authorization and turns them into toasts, AccountManager
 * calls and EventBus events. onCreate registers with EventBus and the API and hands the launching
 * intent to handleIntent, and onNewIntent does the same for later intents; the API then calls
 * onReq or onResp. A successful authorization code is exchanged through AccountManager, whose
 * reply reaches handleTencentAuth, which binds or logs in. onAccountChangeEvent reports the result
 * and finishes, so after a successful authorization the activity stays open until a matching event
 * arrives.
 */
package com.valvario.zhuanzhuan.news.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.AccountChangeEvent;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.account.LoginStateEvent;
import com.alvonix.news.account.AccountPlaceholder;
import com.alvonix.news.data.login.TencentAuth;
import com.alvonix.news.event.OAuthInfo;
import com.alvonix.news.util.ToastUtil;
import com.alvonix.news.util.PreferenceUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "WXEntryActivity";

	/**
	 * Created in onCreate and detached and nulled in onDestroy. onNewIntent uses it between those
	 * two points.
	 */
	private IWXAPI wxApi;

	/**
	 * Compared with BaseResp.getType() in onResp to route share and authorization responses.
	 */
	private static final int TYPE_UNKNOWN = 0;
	private static final int TYPE_AUTH = 1;
	private static final int TYPE_SHARE = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		wxApi = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.weixin_app_id), false);
		wxApi.registerApp(getResources().getString(R.string.weixin_app_id));
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		// Incoming requests are not handled: the activity finishes at once, and the type is only
		// logged.
		finish();
		Log.e(TAG, "onReq: type = " + baseReq.getType());
		switch (baseReq.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// errCode selects the outcome first; getType then selects the flow within that outcome.
		switch (baseResp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			switch (baseResp.getType()) {
				case TYPE_UNKNOWN:
					break;
				case TYPE_SHARE:
					Toast.makeText(getApplicationContext(), R.string.share_success, Toast.LENGTH_SHORT).show();
					finish();
					break;
				case TYPE_AUTH:
					// The cast to SendAuth.Resp relies on authorization responses being of that
					// type. The activity does not finish here but waits for the account event.
					String code = ((SendAuth.Resp) baseResp).code;
					AccountManager.getInstance().getWXTokenAndLogin(code, new Response.Listener<TencentAuth>() {
						@Override
						public void onResponse(TencentAuth response) {
							handleTencentAuth(response);
						}
					});
					break;
				default:
					break;
			}
			break;
			
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			switch (baseResp.getType()) {
				case TYPE_SHARE:
					Toast.makeText(getApplicationContext(), R.string.share_cancel, Toast.LENGTH_SHORT).show();
					finish();
					break;
				case TYPE_AUTH:
					ToastUtil.showShort(this, getString(R.string.cancel_authorizing));
					// Unlike a cancelled share, a cancelled authorization also posts an
					// AccountPlaceholder event before finishing.
					EventBus.getDefault().post(new AccountPlaceholder());
					finish();
					break;
				default:
					if (!TextUtils.isEmpty(baseResp.errStr)) {
						ToastUtil.showShort(this, baseResp.errStr);
					}
					finish();
					break;
			}
			break;
			
		// Denial, an unsupported request and any unlisted code all show errStr when it is
		// non-empty, then finish.
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
		case BaseResp.ErrCode.ERR_UNSUPPORT:
		default:
			if (!TextUtils.isEmpty(baseResp.errStr)) {
				ToastUtil.showShort(this, baseResp.errStr);
			}
			finish();
			break;
		}
	}

	private void handleTencentAuth(TencentAuth response) {
		// Only error code 0 is acted on; any other code does nothing and does not finish the
		// activity.
		switch (response.getErrcode()) {
		case 0:
			if (AccountManager.getInstance().isLogin()) { //bind
				// The preference flag is cleared before posting, so it takes effect for one
				// authorization only. The tokens go out as OAuthInfo instead of a bind call.
				if (PreferenceUtil.getBoolean("wixin_withdraw_binding", false)) {
					PreferenceUtil.putBoolean("wixin_withdraw_binding", false);
					EventBus.getDefault().post(
							new OAuthInfo(response.getOpenid(), response.getUnionid(), response.getAccess_token()));

					EventBus.getDefault().post(
							new AccountChangeEvent(true, 10, 10000, null));
				} else {
					// A logged-in user without the flag binds this account; a user who is not
					// logged in logs in with the same token, openid and unionid instead.
					AccountManager.getInstance().bindThirdParty(response.getAccess_token(),
							response.getOpenid(), 12, response.getUnionid());
				}
			} else {  //login
				AccountManager.getInstance().thirdPartyLogin(response.getAccess_token(), response.getOpenid(), 12, response.getUnionid());
			}

			break;
		default:
			break;
		}
	}

	@Subscribe
	public void onAccountChangeEvent(AccountChangeEvent event) {
		// Status 7 reports the bind result and status 0 the login result; on success each also
		// posts a LoginStateEvent with different arguments. Status 10 only finishes, and any other
		// status leaves the activity open.
		switch (event.getStatus()) {
		case 7:
			if (event.isSuccess()) {
				ToastUtil.showShort(this, getString(R.string.bind_third_part_success));
				EventBus.getDefault().post(new LoginStateEvent(0, 0));
			} else {
				ToastUtil.showShort(this, event.getMessage());
			}
			finish();
			break;

		case 0:
			if (event.isSuccess()) {
				ToastUtil.showShort(this, getString(R.string.login_success));
				EventBus.getDefault().post(new LoginStateEvent(1, 0));
			} else {
				ToastUtil.showShort(this, getString(R.string.login_fail));
			}
			finish();
			break;

		case 10:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register in onCreate; without it EventBus would keep delivering events to,
		// and holding a reference to, the destroyed activity.
		EventBus.getDefault().unregister(this);
		if (wxApi != null) {
			wxApi.detach();
			wxApi = null;
		}
	}
}
