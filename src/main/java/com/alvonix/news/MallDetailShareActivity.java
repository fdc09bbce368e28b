/*
 * Shows a web page used for sharing, with plain platform web view clients and a JavaScript bridge
 * registered as PddMallJsBridge. onCreate sets up the window, builds the web view through
 * createWebView, which layers two settings helpers, and loads the intent's "url" extra. Through
 * the nested JsBridge the page can share an image, ask for login, read install state and device
 * values, show a toast or close the activity. Bridge calls that touch the activity or the UI are
 * posted to the UI thread, and all access to the activity goes through weak references. onDestroy
 * ends the whole process.
 */
package com.alvonix.news;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.newsflow.base.ThreadUtils;
import com.android.newsflow.detailpager.swipebacklayout.lib.app.AppCompatActivityExt;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.account.LoginDialog;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.analytics.KeyValue;
import com.alvonix.news.request.ApiConfig;
import com.alvonix.news.request.RequestConstants;
import com.alvonix.news.share.ShareManager;
import com.alvonix.news.util.NewsUtils;

import java.lang.ref.WeakReference;

public class MallDetailShareActivity extends AppCompatActivityExt {
  public static final String LOG_TAG = "MallDetailShareActivity";
  private FrameLayout webContainer;
  protected WebView webView;
  private WebViewClient webViewClient;
  private WebChromeClient webChromeClient;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_pdd_mall_share);
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);     //  状态栏文字黑色
    getWindow().setStatusBarColor(getResources().getColor(com.android.newsflowcore.R.color.white)); //  状态颜色修改为白色
    initViews();
    // initViews must run first because loadUrl uses the web view it creates.
    loadUrl(getIntent().getStringExtra("url"));
  }

  private void initViews() {
    // With default clients, links load inside this view and no progress is tracked.
    webViewClient = new WebViewClient();
    webChromeClient = new WebChromeClient();
    webContainer = (FrameLayout) findViewById(R.id.pdd_mall_order_webview_container);
    webView = createWebView(this, false, webViewClient, webChromeClient);
    webView.addJavascriptInterface(new JsBridge(this, webView),
        "PddMallJsBridge");
    webContainer.addView(webView);
  }

  public void loadUrl(String url) {
    webView.loadUrl(url);
  }

  protected WebView createWebView(Context context, boolean isInPrivateMode,
      WebViewClient clientPresetted, WebChromeClient chromeClient) {
    // The four-argument constructor passes isInPrivateMode straight to the platform WebView.
    WebView webView =
        new WebView(context, null, android.R.attr.webViewStyle, isInPrivateMode);
    webView.setWebChromeClient(chromeClient);
    webView.setWebViewClient(clientPresetted);
    webView.setScrollbarFadingEnabled(true);
    webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    webView.setMapTrackballToArrowKeys(false);
    webView.getSettings().setJavaScriptEnabled(true);
    // applyBaseSettings runs afterwards and sets this flag back to false, so pages end up with
    // file-URL access off.
    webView.getSettings().setAllowFileAccessFromFileURLs(true);
    applyBaseSettings(webView);
    applyExtraSettings(webView);
    // Set after both helpers, so the no-cache mode is the one that takes effect.
    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    return webView;
  }

  @Override public void onBackPressed() {
    // Steps back through web history first and leaves only when there is no earlier page.
    if (webView != null && webView.canGoBack()) {
      webView.goBack();
    } else {
      super.onBackPressed();
    }
    Log.e(LOG_TAG, "onBackPressed");
  }

  @Override protected void onResume() {
    super.onResume();
    if (webView != null) {
      webView.onResume();
    }
    Log.e(LOG_TAG, "onResume");
  }

  @Override protected void onPause() {
    super.onPause();
    if (webView != null) {
      webView.onPause();
    }
    Log.e(LOG_TAG, "onResume");
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    Log.e(LOG_TAG, "onDestroy");
    // Exiting the process ends every other activity of the app too, and nothing after this line
    // runs.
    System.exit(0);
  }

  /**
   * Multiple windows are off, so links aimed at a new window load in this same view; DOM storage
   * and the database give page scripts local storage.
   */
  private void applyBaseSettings(WebView webView) {

    WebSettings settings = webView.getSettings();

    settings.setDefaultFontSize(16);
    settings.setDefaultFixedFontSize(13);
    settings.setNeedInitialFocus(false);
    settings.setSupportMultipleWindows(false);
    settings.setEnableSmoothTransition(true);
    settings.setAppCacheEnabled(true);
    settings.setDatabaseEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setAllowUniversalAccessFromFileURLs(false);
    settings.setAllowFileAccessFromFileURLs(false);
  }

  private void applyExtraSettings(WebView webView) {
    WebSettings settings = webView.getSettings();
    settings.setLoadsImagesAutomatically(true);
    settings.setBlockNetworkImage(false);
    settings.setGeolocationEnabled(true);
    settings.setJavaScriptEnabled(true);
    settings.setDefaultTextEncodingName("default_text_encoding");
    // A minimum of 1 puts practically no floor on font size.
    settings.setMinimumFontSize(1);
    settings.setMinimumLogicalFontSize(1);
    // Scripts may call window.open without a user gesture; with multiple windows off, the target
    // loads in this view.
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setLoadWithOverviewMode(true);
    settings.setUseWideViewPort(true);
    // setMixedContentMode exists only from API 21, so older devices keep their default
    // mixed-content handling.
    if (Build.VERSION.SDK_INT >= 21) {
      settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
  }

  public static class JsBridge {
    /**
     * Weak references let the activity and its web view be collected while the page still holds
     * the bridge.
     */
    private final WeakReference<Activity> activityRef;
    private final WeakReference<WebView> webViewRef;

    /** The token and the device id go only to a page of the app's own hosts shown in webView. */
    public JsBridge(Activity activity, WebView webView) {
      activityRef = new WeakReference<>(activity);
      webViewRef = new WeakReference<>(webView);
    }

    @JavascriptInterface public void share(
        final String platform, final String imageUrl) {
      // JavaScript interface calls arrive off the UI thread, so the share is posted to the UI
      // thread.
      ThreadUtils.postOnUiThread(new Runnable() {
        @Override public void run() {
          if (activityRef != null && activityRef.get() != null) {
            // 1: WeChat moments, 0: WeChat chat
            if (TextUtils.equals(platform, "circle")) {
              ShareManager.getInstance()
                  .shareImageToWx(activityRef.get(), imageUrl, 1);
            } else if (TextUtils.equals(platform, "wechat")) {
              ShareManager.getInstance()
                  .shareImageToWx(activityRef.get(), imageUrl, 0);
            }
          }
        }
      });
    }

    @JavascriptInterface public String getToken() {
      // When the own-page check fails, the result is an empty string, not null.
      return ApiConfig.getInstance().isOwnPage(webViewRef.get()) ? AccountManager.getInstance().getSsoToken() : "";
    }

    @JavascriptInterface public void needLogin() {
      ThreadUtils.postOnUiThread(new Runnable() {
        @Override public void run() {
          if (activityRef != null && activityRef.get() != null) {
            LoginDialog.show(activityRef.get());
            // The login exposure is reported with from=5 each time the page asks for login.
            EventReporter.getInstance().report("w_login_expose",
                new KeyValue[]{new KeyValue("from", "5")});
          }
        }
      });
    }

    @JavascriptInterface public boolean isPddInstalled() {
      if (activityRef != null && activityRef.get() != null) {
        // Once the activity has been collected, this check and isWeChatInstalled both answer
        // false.
        return NewsUtils.isPddInstalled(activityRef.get());
      }
      return false;
    }

    @JavascriptInterface public boolean isWeChatInstalled() {
      if (activityRef != null && activityRef.get() != null) {
        return NewsUtils.isWeChatInstalled(activityRef.get());
      }
      return false;
    }

    @JavascriptInterface public void toast(@NonNull final String call) {
      // Any exception from showing the toast is caught and logged, so it does not reach the
      // calling page.
      try {
        if (activityRef != null && activityRef.get() != null) {
          Toast.makeText(activityRef.get(), call, Toast.LENGTH_SHORT).show();
        }
      } catch (Exception e) {
        e.printStackTrace();
        Log.e(LOG_TAG, "toast Exception");
      }
    }

    @JavascriptInterface
    public void finish() {
      // Finishing is posted to the UI thread and is skipped if the activity is already gone.
      ThreadUtils.postOnUiThread(new Runnable() {
        @Override public void run() {
          if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
          }
        }
      });
    }

    @JavascriptInterface
    public String getEquipType() {
      // Unlike getEquipID, the phone model is returned to any page without a host check.
      return RequestConstants.CommonParams.PHONE_MODEL;
    }

    @JavascriptInterface
    public String getEquipID() {
      return ApiConfig.getInstance().isOwnPage(webViewRef.get()) ? RequestConstants.CommonParams.DEVICE_ID : "";
    }

    @JavascriptInterface
    public String getSodfID() {
      return RequestConstants.CommonParams.APP_VERSION;
    }

    @JavascriptInterface
    public String getAppVersionName() {
      // This and the next two methods return fixed values as written; none of them is read from
      // the installed package.
      return "2.7.2.57";
    }

    @JavascriptInterface
    public int getAppVersionCode() {
      return 57;
    }

    @JavascriptInterface
    public String getApkChannel() {
      return "zhuanzhuan_huawei";
    }
  }
}
