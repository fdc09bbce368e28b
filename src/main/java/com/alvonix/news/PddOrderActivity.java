/*
 * Hosts a full-screen web page whose address comes from ApiConfig, with pull-to-refresh and a load
 * progress bar, and turns item requests from that page into a withdrawal flow driven by network
 * calls. onCreate builds the views, starts loading the page and asks the server for the user's
 * withdrawal account, which sets the shared accountBound flag. goToDetail branches on that flag.
 * While it is false, goToDetail runs bindAlipay, which either opens a verification dialog or
 * chains a create-string request, an Alipay AuthTask and a bind request. Once it is true,
 * goToDetail posts a withdrawal and opens WithDrawActivity. The activity registers with EventBus
 * in onCreate and unregisters in onDestroy, so a BindingPaymentVerificationEventbus event posted
 * in between restarts binding.
 */
package com.alvonix.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.android.newsflow.base.ThreadUtils;
import com.android.newsflow.detailpager.swipebacklayout.lib.app.AppCompatActivityExt;
import com.android.newsflow.home.progressbar.ToolbarProgressBar;
import com.android.newsflow.home.webview.LeWebChromeClient;
import com.android.newsflow.home.webview.LeWebView;
import com.android.newsflow.home.webview.LeWebViewClient;
import com.android.newsflow.setting.BrowserSetting;
import com.android.newsflow.util.SystemUtil;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.alipay.AlipayAuthResult;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.account.BindingPaymentVerificationDialog;
import com.alvonix.news.account.BindingPaymentVerificationEventbus;
import com.alvonix.news.account.LoginDialog;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.income.AccountModel;
import com.alvonix.news.data.income.OrderModel;
import com.alvonix.news.data.login.User;
import com.alvonix.news.request.ApiConfig;
import com.alvonix.news.request.retrofit_request.RetrofitNetworkManager;
import com.alvonix.news.request.retrofit_request.RetryWithTime;
import com.alvonix.news.request.retrofit_request.model.AlipayCreateStringData;
import com.alvonix.news.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The single onWindowFocusChanged(boolean) override below satisfies both the Activity callback and
 * the implemented OnWindowFocusChangeListener interface, since the signatures match.
 */
public class PddOrderActivity extends AppCompatActivityExt implements ViewTreeObserver.OnWindowFocusChangeListener {

    public static final String TAG = "PddOrderActivity";

    /**
     * Created in initViews and set to null in onDestroy, so callbacks that can run late check it
     * for null before use.
     */
    protected LeWebView webView;

    private LeWebChromeClient webChromeClient;
    private LeWebViewClient webViewClient;

    private ToolbarProgressBar progressBar;

    private FrameLayout webViewContainer;
    private VerticalSwipeRefreshLayout swipeRefreshLayout;

    /**
     * True once the server reports an account with a non-empty open_id or a bind succeeds. It
     * stays false until loadAccountInfo answers, and goToDetail chooses between binding and
     * withdrawing on it.
     */
    private boolean accountBound = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android throws if a window
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pdd_mall_order);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // LAYOUT_FULLSCREEN lets the layout draw under the status bar over the transparent window
        // background, and LIGHT_STATUS_BAR gives dark icons to match the white bar color set next.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(getResources().getColor(com.android.newsflowcore.R.color.white));

        // Must come before loadUrl, which uses the webView this creates.
        initViews();

        loadUrl(ApiConfig.getInstance().getPDD_ORDER_H5());
        // Nothing has set accountBound yet at this point, so the account lookup runs on every
        // creation.
        if (!accountBound) {
            loadAccountInfo();
        }
        // EventBus throws when a subscriber that is already registered registers again, so the
        // call is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The order of steps matters. The progress bar is inflated and handed to both clients before
     * the WebView is built with those clients, and the JS bridge is added before the first page is
     * loaded.
     */
    private void initViews() {
        // onPageFinished hides the progress bar and stops the refresh spinner. That spinner is
        // switched on at creation and by each pull-to-refresh.
        webViewClient = new LeWebViewClient(this, null) {
            @Override
            public void onPageFinished(WebView webview, String s) {
                super.onPageFinished(webview, s);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        };
        webChromeClient = new LeWebChromeClient(this, null);

        // The progress bar sits in a ViewStub. Its layout is chosen and inflated here, and only
        // after that can R.id.progress_bar be found.
        ViewStub progressBarStub = (ViewStub) findViewById(R.id.pdd_mall_order_progressbar_stub);
        progressBarStub.setLayoutResource(R.layout.news_detail_progressbar);
        progressBarStub.inflate();
        progressBar = (ToolbarProgressBar) findViewById(R.id.progress_bar);
        progressBar.initializeAnimation();
        webChromeClient.setProgressBar(progressBar);
        webViewClient.setProgressBar(progressBar);

        webViewContainer = (FrameLayout) findViewById(R.id.pdd_mall_order_webview_container);
        webView = createWebView(this, false, webViewClient, webChromeClient);
        // Page scripts reach NewsJsBridge under the name PddMallJsBridge. Adding it before loadUrl
        // lets the first loaded page see it.
        webView.addJavascriptInterface(new NewsJsBridge(this, webView), "PddMallJsBridge");
        webViewContainer.addView(webView);

        // Pull-to-refresh is enabled only at scroll offset 0; any other offset disables it, so
        // downward swipes scroll the page instead. The listener reads swipeRefreshLayout when a
        // scroll event arrives, by which point the assignment below has run.
        webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {

            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (webView.getScrollY() == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

        swipeRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.pdd_mall_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.news_flow_tab_selected_title_color);
        // Spins from the start; onPageFinished clears it when the first page finishes.
        swipeRefreshLayout.setRefreshing(true);
        // A pull reloads the current page and shows the progress bar again, and onPageFinished
        // later hides both.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (null != webView) {
                    webView.reload();
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reports an exposure each time the window gains focus, so coming back from a dialog or
        // another activity reports again.
        if (hasFocus) {
            EventReporter.getInstance().reportPdd("w_pdd_order_expose", SystemUtil.getIMEI(this), null);
        }
    }

    /**
     * 加载当前URL
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Builds the LeWebView and wires both clients to it. BrowserSetting's shared settings are
     * applied before the cache mode, so the LOAD_NO_CACHE set last wins over any cache mode those
     * settings pick, and pages always load from the network.
     */
    protected LeWebView createWebView(Context context, boolean forceNotPrivate,
                                      WebViewClient viewClient, WebChromeClient chromeClient) {
        LeWebView webView = new LeWebView(context, null, android.R.attr.webViewStyle, forceNotPrivate);

        webView.setActivity(null);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(viewClient);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setMapTrackballToArrowKeys(false);

// Enable JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript stays on for the page and the bridge, while file-scheme pages are barred from
        // reading other file URLs or other origins.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        BrowserSetting.getInstance().applyWebViewSettings(webView);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        return webView;
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history. The activity closes only when there is no
        // earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
        Log.e(TAG, "onBackPressed");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to the WebView so it resumes and pauses its work along with the
        // activity; onPause below does the same.
        if (webView != null) {
            webView.onResume();
        }
        Log.e(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        Log.e(TAG, "onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The WebView is detached from its container before destroy() is called. Its clients and
        // their progress-bar references are then cleared, and the fields are set to null so late
        // callbacks find null.
        if (webViewContainer != null) {
            webViewContainer.removeAllViews();
        }

        if (webView != null) {
            webView.setActivity(null);
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }

        if (webChromeClient != null) {
            webChromeClient.setProgressBar(null);
            webChromeClient = null;
        }

        if (webViewClient != null) {
            webViewClient.setProgressBar(null);
            webViewClient = null;
        }

        if (progressBar != null) {
            progressBar.finish(false);
            progressBar = null;
        }

        // Guarded the same way as registration in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Log.e(TAG, "onDestroy");
    }

    /**
     * Withdraws one item, identified by goodsId and title. Without a bound account it only starts
     * binding and returns, so a later call is needed to actually withdraw. With a bound account,
     * only a reply with errno 10000 and non-null data goes on. A user at level 0 then gets the
     * login dialog and a toast. Any other user, including a null user, gets WithDrawActivity with
     * the returned OrderModel, and the page reloads.
     */
    public void goToDetail(Context context, String title, String goodsId) {
        if (!accountBound) {
            bindAlipay();
        } else {
            // The request runs on the io scheduler and the result is observed on the main thread,
            // where the Toast and startActivity calls run. onTerminateDetach drops the chain's
            // references to these consumers once the stream ends.
            addDisposable(RetrofitNetworkManager.getInstance().postPddWithdraw(AccountManager.getInstance().getSsoToken(),
                    goodsId, title)
                    .subscribeOn(Schedulers.io())
                    .onTerminateDetach()
                    .retryWhen(new RetryWithTime(3, 3000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Model<OrderModel>>() {
                        @Override
                        public void accept(Model<OrderModel> data) throws Exception {
                            if (data != null && data.getErrno() == 10000 && null != data.getData()) {
                                User user = AccountManager.getInstance().getUser();
                                if (user != null && user.getUser_level() == 0) {
                                    LoginDialog.show(context);
                                    ToastUtil.show(context, R.string.visitor_withdraw_need_upgrade_account, Toast.LENGTH_SHORT);
                                } else {
                                    Intent intent = new Intent(context, WithDrawActivity.class);
                                    intent.putExtra("pinduoduo", true);
                                    intent.putExtra("pddWithdrawModel", data.getData());
                                    context.startActivity(intent);
                                    if (null != webView) {
                                        webView.reload();
                                    }
                                }
                            } else {
                                // A reply with another errno or no data shows the same error toast
                                // as a failed request.
                                Toast.makeText(context, context.getString(R.string.pinduoduo_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Toast.makeText(context, context.getString(R.string.pinduoduo_error), Toast.LENGTH_SHORT).show();
                            Log.e(TAG, "throwable = " + throwable.getMessage());
                        }
                    }));
        }
    }

    /**
     * Fetches the withdrawal account with "0" as type and sets accountBound from whether open_id
     * is empty. The errno is not checked here. A null model or null data leaves the flag
     * unchanged, and errors are only logged, so after onCreate the flag stays false until a reply
     * arrives.
     */
    private void loadAccountInfo() {
        addDisposable(RetrofitNetworkManager.getInstance().getUserWithDrawAccount(AccountManager.getInstance().getSsoToken(), "0")
                .subscribeOn(Schedulers.io())
                .onTerminateDetach()
                .retryWhen(new RetryWithTime(3, 3000))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                })
                .subscribe(new Consumer<Model<AccountModel>>() {
                    @Override
                    public void accept(Model<AccountModel> model) throws Exception {
                        if (model != null && model.getData() != null) {
                            Log.e(TAG, "data = " + model.getData().getOpen_id());
                            if (TextUtils.isEmpty(model.getData().getOpen_id())) {
                                accountBound = false;
                            } else {
                                accountBound = true;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "getUserWithDrawAccount error " + throwable.getMessage());
                    }
                }));
    }

    /**
     * Links an account in one of two ways. Mobile one-key login users get
     * BindingPaymentVerificationDialog, posted to the UI thread. Other users go through a chain:
     * the server supplies an auth string and target id, AuthTask returns an auth code, and the
     * bind endpoint receives that code and target id. A good bind reply sets accountBound.
     */
    private void bindAlipay() {
        if (AccountManager.getInstance().isMobileOneKeyLogin()) {
            ThreadUtils.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BindingPaymentVerificationDialog.show(PddOrderActivity.this);
                }
            });
        } else {
            addDisposable(RetrofitNetworkManager.getInstance().postAlipayCreateString(AccountManager.getInstance().getSsoToken())
                    .subscribeOn(Schedulers.io())
                    .onTerminateDetach()
                    .retryWhen(new RetryWithTime(3, 3000))
                    .observeOn(Schedulers.io())
                    .flatMap(new Function<Model<AlipayCreateStringData>, ObservableSource<Model<AccountModel>>>() {
                        @Override
                        public ObservableSource<Model<AccountModel>> apply(
                                Model<AlipayCreateStringData> alipayCreateStringModel)
                                throws Exception {
                            // Only a reply with data and errno 10000 reaches the auth step. Any
                            // other reply becomes an error that carries its errno and errmsg, and
                            // the error consumer shows the network message for it.
                            if (alipayCreateStringModel != null && alipayCreateStringModel.getData() != null &&
                                    alipayCreateStringModel
                                            .getErrno() == 10000) {
                                final String authInfo = alipayCreateStringModel.getData
                                        ().infoStr;
                                final String targetId = alipayCreateStringModel.getData
                                        ().target_id;

                                AuthTask authTask = new AuthTask(PddOrderActivity.this);
                                Map<String, String> result = authTask.authV2(authInfo, true);
                                // AlipayAuthResult parses the result map into the status, result
                                // code and auth code used below.
                                AlipayAuthResult authResult = new AlipayAuthResult(result, true);
                                String resultStatus = authResult.getResultStatus();
                                Log.e(TAG, "test authV2 if block");


                                // Binding goes ahead only when the status is "9000" and the result
                                // code is "200". The bind request's Observable then replaces this
                                // stream.
                                if (TextUtils.equals(resultStatus, "9000") && TextUtils
                                        .equals(authResult.getResultCode(), "200")) {

                                    Log.e(TAG, "getResultCode 200");
                                    return RetrofitNetworkManager.getInstance()
                                            .postAlipayBindModel(AccountManager.getInstance()
                                                            .getSsoToken(),
                                                    authResult.getAuthCode(), targetId);
                                } else {
                                    Log.e(TAG, "resultStatus " + resultStatus + " getResultCode " + authResult.getResultCode());
                                    // The message must keep the text resultStatus=<status>,
                                    // because the error consumer matches on it. For example,
                                    // status 6001 gives "postAlipayCreateStringresultStatus=6001
                                    // getResultCode=...", which contains resultStatus=6001 and so
                                    // selects the 4000 message.
                                    return Observable.error(new Throwable("postAlipayCreateString" +
                                            "resultStatus=" + resultStatus + " getResultCode="
                                            + authResult.getResultCode()));
                                }
                            } else {
                                Log.e(TAG, "alipayCreateStringModel error " + alipayCreateStringModel.getErrno() + " errmsg " + alipayCreateStringModel.getErrmsg());
                                return Observable.error(new Throwable("postAlipayCreateString errorno=" + alipayCreateStringModel
                                        .getErrno() + " errmsg=" + alipayCreateStringModel.getErrmsg()));
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                        }
                    })
                    .subscribe(new Consumer<Model<AccountModel>>() {
                        @Override
                        public void accept(Model<AccountModel> alipayBindModelModel) throws Exception {
                            // A bind reply counts only with errno 10000 and data. accountBound
                            // then becomes true, and the next goToDetail call posts the
                            // withdrawal.
                            if (alipayBindModelModel == null || alipayBindModelModel
                                    .getErrno() !=
                                    10000 || alipayBindModelModel.getData() == null) {
                                Toast.makeText(PddOrderActivity.this, getResources().getString(R.string
                                        .bing_payment_verification_error_net), Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                accountBound = true;
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (throwable != null) {
                                Log.e(TAG, "AlipayBindModel onError " + throwable.getMessage());
                            }
                            // Auth statuses 4000 and 6001 share one message. Every other failure,
                            // including create-string errors and bind request errors, gets the
                            // network message.
                            if (throwable != null && throwable.getMessage() != null && (throwable
                                    .getMessage().contains("resultStatus=4000") || throwable
                                    .getMessage().contains("resultStatus=6001"))) {
                                Toast.makeText(PddOrderActivity.this, getResources().getString(R.string
                                        .bing_payment_verification_error_4000), Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                Toast.makeText(PddOrderActivity.this, getResources().getString(R.string
                                        .bing_payment_verification_error_net), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }));
        }
    }

    /**
     * Runs on the main thread for each posted BindingPaymentVerificationEventbus and restarts
     * bindAlipay from the top, so the one-key login check is made again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void implementBindAlipayBindProcess(BindingPaymentVerificationEventbus eventBus) {
        bindAlipay();
    }


}
