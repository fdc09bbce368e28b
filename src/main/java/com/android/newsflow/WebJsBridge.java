/*
 * Exposes app services to JavaScript in a WebView through methods marked with
 * @JavascriptInterface: reading the login token, device identifiers and app info, opening dialogs
 * and activities, storing market-guessing flags in BrowserSetting and posting EventBus events. The
 * context and the WebView are both held weakly, so each UI action first checks that the context is
 * still alive and does nothing if it is gone. Calls that touch views are posted to the UI thread
 * with ThreadUtils, because WebView invokes these methods on its own background thread. Identity
 * data is returned only when ApiConfig.isOwnPage accepts the current WebView.
 */
package com.android.newsflow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.newsflow.base.ThreadUtils;
import com.android.newsflow.guessthemarket.DrinkHistoryActivity;
import com.android.newsflow.guessthemarket.GuessTheMarketDialog;
import com.android.newsflow.guessthemarket.GuessTheMarketHistoryActivity;
import com.android.newsflow.guessthemarket.GuessTheMarketRefreshUIEvent;
import com.android.newsflow.guessthemarket.LoadErrorHideGuessTheMarket;
import com.android.newsflow.setting.BrowserSetting;
import com.android.newsflow.util.SystemUtil;
import com.alvonix.news.dialog.RewardDialog;
import com.alvonix.news.request.ApiConfig;
import com.alvonix.news.request.RequestConstants;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class WebJsBridge {
    /**
     * Weak references mean the referent may be cleared at any moment, which is why every method
     * re-reads and null-checks the context before use.
     */
    private final WeakReference<Context> contextRef;
    private final WeakReference<WebView> webViewRef;

    /** The token and the device's identifiers go only to a page of the app's own hosts shown in webView. */
    public WebJsBridge(Context context, WebView webView) {
        contextRef = new WeakReference<>(context);
        webViewRef = new WeakReference<>(webView);
    }

    @JavascriptInterface
    public String getToken() {
        // Returns the literal string "null", not Java null, when the context is gone or the page
        // fails the own-page check, and also as the default when no "user_sso_token" is stored, so
        // a page cannot tell a logged-out user from a refused request.
        return ((contextRef == null) || (contextRef.get() == null) || !ApiConfig.getInstance().isOwnPage(webViewRef.get())) ? "null" : PreferenceManager.getDefaultSharedPreferences(contextRef.get()).getString("user_sso_token", "null");
    }

    @JavascriptInterface
    public void needLogin() {
        ThreadUtils.postOnUiThread(new Runnable() {
            public void run() {
                if ((WebJsBridge.this.contextRef != null) && (WebJsBridge.this.contextRef.get() != null))
                    try {
                        // Loads the class by name and calls its static show(Context) by
                        // reflection; any failure, such as a missing class or method, is caught
                        // below and only logged.
                        Class.forName("com.alvonix.news.account.d").getMethod("show", new Class[]{Context.class}).invoke(null, new Object[]{WebJsBridge.this.contextRef.get()});
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        });
    }

    @JavascriptInterface
    public void showDialog(final String title, final String message) {
        ThreadUtils.postOnUiThread(new Runnable() {
            public void run() {
                if ((WebJsBridge.this.contextRef != null) && (WebJsBridge.this.contextRef.get() != null))
                    GuessTheMarketDialog.show(WebJsBridge.this.contextRef.get(), title, message);
            }
        });
    }

    @JavascriptInterface
    public void dismissDialog() {
        ThreadUtils.postOnUiThread(new Runnable() {
            public void run() {
                if ((WebJsBridge.this.contextRef != null) && (WebJsBridge.this.contextRef.get() != null))
                    GuessTheMarketDialog.dismissDialog();
            }
        });
    }

    @JavascriptInterface
    public String getId() {
        // Passes through the id held by GuessTheMarketDialog; unlike the token and identifiers, it
        // is not gated by the own-page check.
        return GuessTheMarketDialog.getId();
    }

    @JavascriptInterface
    public String getGuessTheMarketHomeClickFlag() {
        // The flag is an opaque string kept in BrowserSetting; the page reads back whatever was
        // last stored through the setter below.
        return BrowserSetting.getInstance().getGuessTheMarketHomeClickFlag();
    }

    @JavascriptInterface
    public void setGuessTheMarketHomeClickFlag(String flag) {
        BrowserSetting.getInstance().setGuessTheMarketHomeClickFlag(flag);
    }

    @JavascriptInterface
    public void startToGuessTheMarketHistoryActivity(final String url) {
        ThreadUtils.postOnUiThread(new Runnable() {
            public void run() {
                if ((WebJsBridge.this.contextRef != null) && (WebJsBridge.this.contextRef.get() != null)) {
                    // The page-supplied url is passed on unchanged as the "url" extra; the history
                    // activity decides what to load with it.
                    Intent intent = new Intent(WebJsBridge.this.contextRef.get(), GuessTheMarketHistoryActivity.class);
                    intent.putExtra("url", url);
                    WebJsBridge.this.contextRef.get().startActivity(intent);
                }
            }
        });
    }

    @JavascriptInterface
    public void startDrinkHistoryActivity(final String url, final String title) {
        ThreadUtils.postOnUiThread(new Runnable() {
            public void run() {
                if ((WebJsBridge.this.contextRef != null) && (WebJsBridge.this.contextRef.get() != null)) {
                    Intent intent = new Intent(WebJsBridge.this.contextRef.get(), DrinkHistoryActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    WebJsBridge.this.contextRef.get().startActivity(intent);
                }
            }
        });
    }

    @JavascriptInterface
    public void startToH5Activity(final String uri) {
        ThreadUtils.postOnUiThread(new Runnable() {
            public void run() {
                if ((WebJsBridge.this.contextRef != null) && (WebJsBridge.this.contextRef.get() != null)) {
                    // An implicit VIEW intent on this fixed custom-scheme URI opens whichever
                    // component handles it; the page's value travels in the "uri" extra, not in
                    // the intent data.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("teauinews://news/displayH5"));
                    intent.putExtra("uri", uri);
                    WebJsBridge.this.contextRef.get().startActivity(intent);
                }
            }
        });
    }

    @JavascriptInterface
    public void setGuessTheMarketClickStatus(String status) {
        BrowserSetting.getInstance().setGuessTheMarketClickStatus(status);
    }

    @JavascriptInterface
    public String getGuessTheMarketClickStatus() {
        return BrowserSetting.getInstance().getGuessTheMarketClickStatus();
    }

    @JavascriptInterface
    public String getInfo() {
        // Pages outside the app's own hosts get an empty string instead of the app info.
        return ApiConfig.getInstance().isOwnPage(webViewRef.get()) ? BrowserSetting.getInstance().getAppInfo() : "";
    }

    @JavascriptInterface
    public void refreshUI() {
        // Any subscriber on the default EventBus receives the event; the bridge neither waits for
        // nor knows about the receivers.
        EventBus.getDefault().post(new GuessTheMarketRefreshUIEvent());
    }

    @JavascriptInterface
    public void loadErrorHideGuessTheMarket() {
        EventBus.getDefault().post(new LoadErrorHideGuessTheMarket());
    }

    @JavascriptInterface
    public void toast(String msg) {
        try {
            if ((contextRef != null) && (contextRef.get() != null)) {
                // 0 is Toast.LENGTH_SHORT; this runs directly on the calling thread rather than
                // through ThreadUtils, and any exception from building or showing the toast is
                // caught and only logged.
                Toast.makeText(contextRef.get(), msg, 0).show();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void showRewardDialog(final String amount, final String text) {
        ThreadUtils.postOnUiThread(new Runnable() {
            public void run() {
                // The amount and text strings are passed to RewardDialog as received, without
                // parsing or checks.
                if ((WebJsBridge.this.contextRef != null) && (WebJsBridge.this.contextRef.get() != null))
                    RewardDialog.show(WebJsBridge.this.contextRef.get(), amount, text);
            }
        });
    }

    @JavascriptInterface
    public String getMac() {
        // WIFI_MAC is read as a static field of the common request parameters; foreign pages get
        // an empty string.
        return ApiConfig.getInstance().isOwnPage(webViewRef.get()) ? RequestConstants.CommonParams.WIFI_MAC : "";
    }

    @JavascriptInterface
    public String getAppVersionName() {
        // Version name, code and channel are fixed literals, so they change only when edited here.
        return "2.7.0.53";
    }

    @JavascriptInterface
    public int getAppVersionCode() {
        return 53;
    }

    @JavascriptInterface
    public String getApkChannel() {
        return "supermanager";
    }

    @JavascriptInterface
    public String getIMEI() {
        // Returns Java null rather than the "null" string used by getToken; SystemUtil.getIMEI
        // performs the lookup with the live context.
        return ((contextRef == null) || (contextRef.get() == null) || !ApiConfig.getInstance().isOwnPage(webViewRef.get())) ? null : SystemUtil.getIMEI(contextRef.get());
    }
}
