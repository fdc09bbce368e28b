/*
 * Receives the result of the Tencent QQ authorization UI and hands the parsed TencentAuth to a
 * QQAuthCallback. Errors, cancellation and empty responses show a toast and finish the owning
 * activity, and clear() drops the activity and callback references.
 */
package com.alvonix.news.account;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.data.login.TencentAuth;
import com.alvonix.news.util.ToastUtil;
import com.tencent.mm.opensdk.utils.Log;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class TencentQQAuthListener implements IUiListener {
    public final static String TAG = "TencentQQAuthListener";
    private Activity activity;
    private QQAuthCallback callback;

    public TencentQQAuthListener(Activity activity, QQAuthCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onComplete(Object o) {
        // A null or blank response counts as failed authorization, and the callback is not called.
        if (o != null && !TextUtils.isEmpty(o.toString())) {
            // fastjson maps the response JSON onto TencentAuth; a non-zero ret shows a failure
            // toast and finishes the activity, and the callback still receives the parsed object
            // afterwards.
            TencentAuth auth = JSON.parseObject(o.toString(), TencentAuth.class);
            int ret = auth.getRet();
            if (ret != 0) {
                Log.d(TAG, "onComplete: TencentQQAuthListener ret = " + ret);
                ToastUtil.showShort(activity, activity.getString(R.string.fail_authorizing));
                activity.finish();
            }
            if (callback != null) callback.onQQComplete(auth);
        } else {
            ToastUtil.showShort(activity, activity.getString(R.string.fail_authorizing));
            activity.finish();
        }
    }

    public void clear() {
        callback = null;
        activity = null;
    }

    @Override
    public void onError(UiError uiError) {
        // Shows the SDK's own error message as the toast.
        ToastUtil.showShort(activity, uiError.errorMessage);
        activity.finish();
    }

    @Override
    public void onCancel() {
        ToastUtil.showShort(activity, activity.getString(R.string.cancel_authorizing));
        activity.finish();
    }

    public interface QQAuthCallback {
        public void onQQComplete(TencentAuth auth);
    }
}
