/*
 * Shows a web page under a title bar and lets the page's script call into the app through an
 * object registered as "_ytt". The activity reads the address from an "uri" extra, or else from
 * the "url" query parameter of the launch data. It reloads when a new intent arrives and copies
 * the page title into the title bar when loading finishes. Links using the app's own scheme are
 * turned into intents and started instead of being loaded. The bridge keeps a reference to the
 * activity, posts view changes to the UI thread, and hands account, sharing and withdrawal
 * requests to the app's managers and screens.
 */
package com.alvonix.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.newsflow.base.ThreadUtils;
import com.android.newsflow.home.webview.LeWebView;
import com.android.newsflow.home.webview.LeWebViewClient;
import com.android.newsflow.permission.BrowserDangerousUtils;
import com.android.newsflow.setting.BrowserSetting;
import com.android.newsflow.util.ScreenUtil;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.AccountChangeEvent;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.account.BindMobileActivity;
import com.alvonix.news.account.LoginDialog;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.analytics.KeyValue;
import com.alvonix.news.data.login.User;
import com.alvonix.news.divider.AwakenDialog;
import com.alvonix.news.request.ApiConfig;
import com.alvonix.news.request.RequestConstants;
import com.alvonix.news.share.ShareContentHelper;
import com.alvonix.news.share.ShareToInviteActivity;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.news.util.ToastUtil;

import java.net.URISyntaxException;

import org.greenrobot.eventbus.EventBus;

public class H5EventActivity extends DisplayWebPageActivity {
    private static final String TAG = "H5EventActivity";
    /**
     * Set from the "from" query parameter only when no "uri" extra is present; a later intent
     * carrying the extra leaves the earlier value in place.
     */
    private String fromSource;

    /**
     * Assigned in setContentView and written in onPageFinished, so the layout has to be set before
     * any page finishes loading.
     */
    private TextView titleView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // While permissions are still needed, the intent is handed to the verify helper and this
        // screen closes at once; otherwise a launch from a notification is reported with its
        // channel.
        if (BrowserDangerousUtils.isNeedRequestPermissions(BrowserDangerousUtils.PERMISSIONS)) {
            BrowserDangerousUtils.doVerify(this, getIntent());
            finish();
        } else {
            // The same report is made in onNewIntent, so a notification tap is counted whether it
            // creates the activity or reuses it.
            if(getIntent().getBooleanExtra("fromPush", false)){
                String pushChannel = getIntent().getStringExtra("pushChannel");
                EventReporter.getInstance().reportFrom("w_notification_new_click", pushChannel);
            }
        }
    }

    @Override
    public void loadUrl() {
        Intent intent = getIntent();
        // The extra wins; only when it is absent is the launch data parsed, e.g. data with
        // url=X&from=Y loads X and records Y in fromSource.
        String uri = intent.getStringExtra("uri");
        if (uri == null) {
            uri = intent.getData().getQueryParameter("url");
            fromSource = intent.getData().getQueryParameter("from");
        }
        webView.loadUrl(uri);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent has to come first so that loadUrl and the push check below read the new
        // intent, not the one the activity started with.
        setIntent(intent);
        loadUrl();

        if(getIntent().getBooleanExtra("fromPush", false)){
            String pushChannel = getIntent().getStringExtra("pushChannel");
            EventReporter.getInstance().reportFrom("w_notification_new_click", pushChannel);
        }
    }

    @Override
    public LeWebView createWebView(Context context, boolean isInReaderMode, WebViewClient client, WebChromeClient webChromeClient) {
        LeWebViewClient webViewClient = new LeWebViewClient(this,null) {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Takes the title from the activity's webView field, not from the view argument.
                titleView.setText(H5EventActivity.this.webView.getTitle());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself; app-scheme links
                // are always handled here, and every other URL is left to the parent client.
                boolean ret = true;
                if (url.startsWith("teauinews://")) {
                    Intent intent;
                    try {
                        // If parsing fails, false is returned so the WebView loads the URL as an
                        // ordinary link.
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    } catch (URISyntaxException e) {
                        Log.w(TAG, "Bad URI " + url + ": " + e.getMessage());
                        return false;
                    }
                    // BROWSABLE is added and the explicit component is cleared on the intent and
                    // on any selector, so the target is chosen by intent resolution rather than by
                    // a component named in the page.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    Intent selector = intent.getSelector();
                    if (selector != null) {
                        selector.addCategory(Intent.CATEGORY_BROWSABLE);
                        selector.setComponent(null);
                    }

                    // setFlags replaces any flags parsed from the URI with CLEAR_TOP; NEW_TASK is
                    // then added because the start goes through the context passed to
                    // createWebView.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(intent);
                } else {
                    ret = super.shouldOverrideUrlLoading(view, url);
                }
                return ret;
            }
        };


        LeWebView leWebView = new LeWebView(context, null, android.R.attr.webViewStyle, isInReaderMode);
        leWebView.setActivity(this);
        leWebView.setWebChromeClient(webChromeClient);
        leWebView.setWebViewClient(webViewClient);
        leWebView.setScrollbarFadingEnabled(true);
        leWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        leWebView.setMapTrackballToArrowKeys(false); // use trackball directly
        // JavaScript has to be enabled for the bridge below to be callable; the shared browser
        // settings are applied afterwards, so any value they set for the same options takes
        // effect.
        leWebView.getSettings().setJavaScriptEnabled(true);
        leWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        BrowserSetting.getInstance().applyWebViewSettings(leWebView);

        // Page script reaches the bridge as window._ytt, and only methods annotated with
        // JavascriptInterface are exposed.
        leWebView.addJavascriptInterface(new JsBridge(this), "_ytt");
        return leWebView;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Ignores the layout ID passed in, always inflates activity_h5event, then caches the title
        // view.
        super.setContentView(R.layout.activity_h5event);

        titleView = (TextView) findViewById(R.id.title);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().post(new AccountChangeEvent(true, 8, 0, null));
    }

    /**
     * WebView calls these methods on its own background thread, which is why the methods that
     * change views post their work to the UI thread.
     */
    static class JsBridge{
        private H5EventActivity activity;
        public JsBridge(H5EventActivity activity){
            this.activity = activity;
        }

        @JavascriptInterface
        public String getSsoToken(){
            String ssoToken = "";
            if(AccountManager.getInstance().isLogin() && ApiConfig.getInstance().isOwnPage(activity.webView)){
                ssoToken = AccountManager.getInstance().getSsoToken();
            }
            return ssoToken;
        }

        @JavascriptInterface
        public void checkLogin(){
            // Only when no one is logged in does it show the login dialog and report the exposure
            // with from=5; nothing is returned to the page.
            if(!AccountManager.getInstance().isLogin()){
                LoginDialog.show(activity);
                EventReporter.getInstance().report("w_login_expose",
                    new KeyValue[]{new KeyValue("from","5")});
            }
        }

        @JavascriptInterface
        public boolean isLogin(){
            return AccountManager.getInstance().isLogin();
        }

        @JavascriptInterface
        public String getVersion(){
            return NewsUtils.getAppLocalVersion();
        }

        @JavascriptInterface
        public boolean isLeMobile(){
            return NewsUtils.isLeMobile();
        }

        @JavascriptInterface
        public void changeThemeColor(final int color){
            ThreadUtils.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.findViewById(R.id.title_container).setBackgroundColor(color);
                    ScreenUtil.updateStatusBar(activity, color, Color.BLACK);
                    activity.findViewById(R.id.content).setBackgroundColor(color);
                }
            });
        }

        @JavascriptInterface
        public void setTitleTextColor(final int color){
            ThreadUtils.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Looks the title view up again by ID instead of using the cached field.
                    TextView titleView = (TextView)activity.findViewById(R.id.title);
                    titleView.setTextColor(color);
                }
            });
        }

        @JavascriptInterface
        public void setCloseBtnColor(final int color){
            ThreadUtils.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageView imageView = (ImageView)activity.findViewById(R.id.close);
                    Drawable drawable = imageView.getDrawable();
                    // Tints whatever drawable the close icon currently shows.
                    drawable.setTint(color);
                }
            });
        }

        @JavascriptInterface
        public void awaken(String topic, String id){
            AwakenDialog.show(activity, topic, id);
        }

        /**
         * 进入提现流程 游客模式不允许提现
         * @param leftCoin
         */
        @JavascriptInterface
        public void withDraw(String leftCoin){
            User user = AccountManager.getInstance().getUser();
            // A user level of 0 counts as a visitor. A null user or any other level opens the
            // withdrawal screen with leftCoin passed on as the same string.
            if(user == null || user.getUser_level() != 0){
                Intent intent = new Intent(activity, WithDrawActivity.class);
                intent.putExtra("left_coin", leftCoin);
                activity.startActivity(intent);
            }else{
                LoginDialog.show(activity);
                ToastUtil.show(activity, R.string.visitor_withdraw_need_upgrade_account, Toast.LENGTH_SHORT);
            }
        }

        @JavascriptInterface
        public void share(String type, String extra){
            // Sharing requires a non-empty mobile number; a null user or an empty number shows the
            // bind-mobile toast and returns before the type is looked at.
            String tel = "";
            if(AccountManager.getInstance().getUser() != null)
                tel = AccountManager.getInstance().getUser().getMobile();
            if(TextUtils.isEmpty(tel)){
                ToastUtil.show(activity, R.string.bind_mobile_toast, Toast.LENGTH_SHORT);
                return;
            }

            Intent intent;
            // The three messaging types map to codes "1", "2" and "3" for the helper; "more" hands
            // extra to the invite screen as "type", "face2face" opens the generic web page with
            // the built invite URL, and any other type does nothing.
            switch(type){
                case "wechat_friend":
                    ShareContentHelper.doShareWithContent(activity, extra, "1");
                    break;
                case  "wechat_circle":
                    ShareContentHelper.doShareWithContent(activity, extra, "2");
                    break;
                case "qq":
                    ShareContentHelper.doShareWithContent(activity, extra, "3");
                    break;
                case "more":
                    intent = new Intent(activity, ShareToInviteActivity.class);
                    intent.putExtra("type", extra);
                    activity.startActivity(intent);
                    break;
                case "face2face":
                    intent = new Intent(activity, DisplayWebPageActivity.class);
                    intent.putExtra("url", RequestConstants.buildFace2FaceInviteUrl());
                    activity.startActivity(intent);
                    break;
            }
        }

        /**
         * 手动关闭当前页面
         */
        @JavascriptInterface
        public void close(){
            // Lets the page close this screen; the activity is finished directly from the bridge
            // call.
            if(activity != null)
                activity.finish();
        }

        /**
         * 启动绑定手机号码页面
         */
        @JavascriptInterface
        public boolean checkBindTelNumber(){
            // Returns true only when a logged-in user has an empty mobile number, and that true
            // means the bind screen start was posted, not that it has opened; when no one is
            // logged in it returns false without logging.
            boolean isStart = false;
            if(AccountManager.getInstance().isLogin()){
                User user = AccountManager.getInstance().getUser();
                if(user != null){
                    if(TextUtils.isEmpty(user.getMobile())){
                        ThreadUtils.postOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(activity != null){
                                    Intent intent = new Intent(activity, BindMobileActivity.class);
                                    activity.startActivity(intent);
                                }
                            }
                        });
                        isStart = true;
                    }else{
                        Log.e(TAG, "Tel number already bind!");
                    }
                }else{
                    Log.e(TAG, "Can not get User info!");
                }
            }
            return isStart;
        }

        @JavascriptInterface
        public String getAppVersionName(){
            // Fixed values kept in code, separate from getVersion above, which reads the local
            // version through NewsUtils.
            return "2.7.2.57";
        }

        @JavascriptInterface
        public int getAppVersionCode(){
            return 57;
        }

        @JavascriptInterface
        public String getApkChannel(){
            return "zhuanzhuan_huawei";
        }
    }
}
