/*
 * Exposes native features to JavaScript in a WebView: sharing, login prompts, opening activities,
 * device and account values, shortcuts and market-game dialogs. The bridge holds only weak
 * references to the host Activity and WebView, and every entry point rereads them, so calls made
 * after either is collected do nothing or return a fallback. Calls from the page arrive on a
 * WebView background thread, so any method that touches UI posts a Runnable through
 * ThreadUtils.postOnUiThread, while getters answer synchronously on the calling thread. Values
 * that identify the user or device are returned only when ApiConfig.isOwnPage accepts the current
 * WebView page.
 */
package com.alvonix.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.newsflow.base.ThreadUtils;
import com.android.newsflow.detailpager.swipebacklayout.lib.app.AppCompatActivityExt;
import com.android.newsflow.guessthemarket.DrinkHistoryActivity;
import com.android.newsflow.guessthemarket.GuessTheMarketDialog;
import com.android.newsflow.guessthemarket.GuessTheMarketHistoryActivity;
import com.android.newsflow.guessthemarket.GuessTheMarketRefreshUIEvent;
import com.android.newsflow.guessthemarket.LoadErrorHideGuessTheMarket;
import com.android.newsflow.setting.BrowserSetting;
import com.android.newsflow.util.SystemUtil;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.request.ApiConfig;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.account.LoginDialog;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.income.OrderModel;
import com.alvonix.news.data.login.User;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.analytics.KeyValue;
import com.alvonix.news.config.AppPreferences;
import com.alvonix.news.dialog.RewardDialog;
import com.alvonix.news.dialog.ShortcutDialog;
import com.alvonix.news.event.NewsFragmentPopEvent;
import com.alvonix.news.event.MineGameViewGoneEvent;
import com.alvonix.news.event.SignWebHideEvent;
import com.alvonix.news.notification.NotificationActivity;
import com.alvonix.news.push.NotificationUtils;
import com.alvonix.news.request.RequestConstants;
import com.alvonix.news.request.retrofit_request.RetrofitNetworkManager;
import com.alvonix.news.request.retrofit_request.RetryWithTime;
import com.alvonix.news.screenlocknews.ScreenLockNewsActivity;
import com.alvonix.news.share.ShareManager;
import com.alvonix.news.share.ShareToInviteActivity;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.news.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

/**
 * js交互类
 */

public class NewsJsBridge {
    private static final String TAG = "LeTouTiaoJsBridge";

    /**
     * Weak so that a page outliving its screen does not keep the Activity in memory; each use
     * calls get() again because the referent can be cleared between two reads.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * Read only to pass the current WebView to ApiConfig.isOwnPage; a cleared reference passes
     * null to that check.
     */
    private final WeakReference<WebView> webViewRef;

    /**
     * The token and the device's identifiers go only to a page of the app's own hosts shown in
     * webView.
     */
    public NewsJsBridge(Activity activity, WebView webView) {
        // Only weak references are stored; the bridge does not register itself with the WebView.
        activityRef = new WeakReference<>(activity);
        webViewRef = new WeakReference<>(webView);
    }

    /**
     * 分享海报
     *
     * @param type      circle（朋友圈），wechat（群聊或密聊）
     * @param imagePath 图片Url
     */
    @JavascriptInterface
    public void share(final String type, final String imagePath) {
        // The share runs on the UI thread; any type other than exactly "circle" or "wechat",
        // including null, matches neither branch and is ignored.
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity may be collected between the JavaScript call and the posted run, so
                // it is checked again here rather than at call time.
                if (activityRef == null || activityRef.get() == null) return;

                // Both branches call the same share method and differ only in the last argument: 1
                // for "circle" and 0 for "wechat".
                if (TextUtils.equals(type, "circle")) {
                    //分享到朋友圈
                    ShareManager.getInstance().shareImageToWx(activityRef.get(), imagePath, 1);
                } else if (TextUtils.equals(type, "wechat")) {
                    //分享到微信好友
                    ShareManager.getInstance().shareImageToWx(activityRef.get(), imagePath, 0);
                }
            }
        });
    }

    /**
     * 获取token接口
     */
    @JavascriptInterface
    public String getToken() {
        // Runs synchronously on the bridge thread and returns a value straight to the page.
        String sso_token = AccountManager.getInstance().getSsoToken();
        // An empty token or a page that isOwnPage rejects yields the four-letter string "null",
        // not a Java null, so the page always receives a string in those cases; a null token on an
        // own page is returned unchanged.
        if (TextUtils.equals("", sso_token) || !ApiConfig.getInstance().isOwnPage(webViewRef.get())) {
            sso_token = "null";
        }
        return sso_token;
    }

    /**
     * native登录弹窗
     */
    @JavascriptInterface
    public void needLogin() {
        // Shows the login dialog on the UI thread and reports w_login_expose with from set to "5";
        // onTaskCenterElementClick reports the same event with "2", which keeps the two entry
        // points apart in analytics.
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activityRef == null || activityRef.get() == null) return;

                LoginDialog.show(activityRef.get());
                EventReporter.getInstance().report("w_login_expose", new KeyValue[]{new KeyValue("from", "5")});
            }
        });
    }

    /**
     * 是否安装拼多多
     */
    @JavascriptInterface
    public boolean isPddInstalled() {
        // Answers synchronously and returns false when the activity is gone, so the page cannot
        // tell a missing app from a closed screen.
        if (activityRef != null && activityRef.get() != null) {
            return NewsUtils.isPddInstalled(activityRef.get());
        }

        return false;
    }

    @JavascriptInterface
    public boolean isWeChatInstalled() {
        // Same fallback as isPddInstalled: false whenever the activity has been collected.
        if (activityRef != null && activityRef.get() != null) {
            return NewsUtils.isWeChatInstalled(activityRef.get());
        }

        return false;
    }

    /**
     * 通知客户端toast显示
     */
    @JavascriptInterface
    public void toast(@NonNull String string) {
        // Unlike most methods here this does not post to the UI thread; any exception thrown while
        // building or showing the toast is caught and logged, so it never reaches the page.
        try {
            if (activityRef != null && activityRef.get() != null) {
                Toast.makeText(activityRef.get(), string, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "toast Exception");
        }
    }

    /**
     * 拼多多h5上报
     */
    @JavascriptInterface
    public void report(String eventName, String couponId) {
        // Sends the event with the IMEI read from the live activity; nothing is reported once the
        // activity is gone.
        if (activityRef != null && activityRef.get() != null) {
            EventReporter.getInstance().reportPdd(eventName, SystemUtil.getIMEI(activityRef.get()), couponId);
        }
    }

    /**
     * 打开PddDetailActivity
     */
    @JavascriptInterface
    public void jumpPddDetailActivity(final String url) {
        // Opens the mall detail screen only for a URL whose host equals the configured mall host,
        // ignoring case, or ends with a dot plus that host. With a mall host of m.example.com,
        // M.EXAMPLE.COM and a.m.example.com pass, while xm.example.com fails because the suffix
        // check needs the leading dot.
        if (url != null) {
            Uri uri = Uri.parse(url);
            if (uri != null && uri.getHost() != null) {
                // The configured mall URL must itself have a host; if its getHost is null, no URL
                // is accepted.
                String mallHost = Uri.parse(ApiConfig.getInstance().getPDD_MALL_H5()).getHost();
                if (mallHost != null && (uri.getHost().equalsIgnoreCase(mallHost) || uri.getHost().endsWith("." + mallHost))) {
                    ThreadUtils.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The URL was checked before posting; the activity is checked again
                            // because the post runs later.
                            if (activityRef != null && activityRef.get() != null && url != null) {
                                Intent intent = new Intent(activityRef.get(), MallDetailActivity.class);
                                intent.putExtra("url", url);
                                activityRef.get().startActivity(intent);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 生成拼多多订单
     */
    @JavascriptInterface
    public void generateOrder(String searchId, String goodsId) {
        // Acts only when the host activity is a PddOrderActivity, and calls goToDetail directly on
        // the bridge thread without posting.
        if (activityRef != null && activityRef.get() != null && activityRef.get() instanceof PddOrderActivity) {
            ((PddOrderActivity) activityRef.get()).goToDetail(activityRef.get(), searchId, goodsId);
        }
    }

    /**
     * back键点击
     */
    @JavascriptInterface
    public void backPressed() {
        // The back press itself is posted to the UI thread; the outer check and try only skip the
        // post when the activity is already gone.
        try {
            if (activityRef != null && activityRef.get() != null) {
                Log.e(TAG, "backPressed");
                ThreadUtils.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activityRef != null && activityRef.get() != null) {
                            activityRef.get().onBackPressed();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "backPressed Exception");
        }
    }

    /**
     * 打开拼多多订单详情
     */
    @JavascriptInterface
    public void goOrderDetail(String searchId) {
        // Requests order details on the io scheduler. retryWhen resubscribes through
        // RetryWithTime(3, 3000), and the result is handled on the main thread; onTerminateDetach
        // drops references to the subscriber chain once the stream ends.
        Disposable result = RetrofitNetworkManager.getInstance()
                .postOrderDetail(searchId)
                .subscribeOn(Schedulers.io())
                .onTerminateDetach()
                .retryWhen(new RetryWithTime(3, 3000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Model<OrderModel>>() {
                    @Override
                    public void accept(Model<OrderModel> orderModelModel) throws Exception {
                        // Success requires errno equal to 10000 and non-null data; any other
                        // reply, like a stream error, only shows the pinduoduo_error toast.
                        if (orderModelModel != null && orderModelModel.getErrno() == 10000 && orderModelModel.getData() != null) {
                            if (activityRef != null && activityRef.get() != null) {
                                User user = AccountManager.getInstance().getUser();
                                // A user with level 0 gets the login dialog and an upgrade toast
                                // instead of the withdraw screen; a null user falls through to the
                                // else branch and opens WithDrawActivity.
                                if (user != null && user.getUser_level() == 0) {
                                    LoginDialog.show(activityRef.get());
                                    ToastUtil.show(activityRef.get(), R.string.visitor_withdraw_need_upgrade_account, 0);
                                } else {
                                    // The extras pinduoduo=true and pddWithdrawModel carrying the
                                    // returned OrderModel are what WithDrawActivity receives for
                                    // this flow.
                                    Intent intent = new Intent(activityRef.get(), WithDrawActivity.class);
                                    intent.putExtra("pinduoduo", true);
                                    intent.putExtra("pddWithdrawModel", orderModelModel.getData());
                                    activityRef.get().startActivity(intent);
                                }
                            }
                        } else {
                            if (activityRef != null && activityRef.get() != null) {
                                Toast.makeText(activityRef.get(), activityRef.get().getString(R.string.pinduoduo_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors that remain after the retries end here: a toast when the activity
                        // is still alive, and a log line in any case.
                        if (activityRef != null && activityRef.get() != null) {
                            Toast.makeText(activityRef.get(), activityRef.get().getString(R.string.pinduoduo_error), Toast.LENGTH_SHORT).show();
                        }
                        Log.e(TAG, "throwable = " + throwable);
                    }
                });

        // The disposable is handed to the activity so that the request is disposed with it; the
        // host must be an AppCompatActivityExt, since the cast throws ClassCastException for any
        // other activity.
        if (activityRef != null && activityRef.get() != null) {
            ((AppCompatActivityExt) activityRef.get()).addDisposable(result);
        }
    }

    /**
     * 拼多多商品详情分享页面
     */
    @JavascriptInterface
    public void jumpPddDetailShareActivity(final String url) {
        // Requires only that the URL parse with a non-null host; unlike jumpPddDetailActivity, the
        // host is not compared with the mall host.
        if (url != null) {
            Uri uri = Uri.parse(url);
            if (uri != null && uri.getHost() != null) {
                ThreadUtils.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activityRef != null && activityRef.get() != null && url != null) {
                            Intent intent = new Intent(activityRef.get(), MallDetailShareActivity.class);
                            intent.putExtra("url", url);
                            activityRef.get().startActivity(intent);
                        }
                    }
                });

            }
        }

    }

    /**
     * 关闭界面
     */
    @JavascriptInterface
    public void finish() {
        // Always posts, even when called from logout callbacks that are already on the main
        // thread, so the activity finishes on a later loop pass.
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().finish();
                }
            }
        });
    }

    /**
     * 设备类型
     */
    @JavascriptInterface
    public String getEquipType() {
        // Returns the shared request parameter without a page check.
        return RequestConstants.CommonParams.PHONE_MODEL;
    }

    /**
     * 设备id参数
     */
    @JavascriptInterface
    public String getEquipID() {
        // The device id goes only to a page that isOwnPage accepts; any other page gets an empty
        // string.
        return ApiConfig.getInstance().isOwnPage(webViewRef.get()) ? RequestConstants.CommonParams.DEVICE_ID : "";
    }

    /**
     * 版本号参数
     */
    @JavascriptInterface
    public String getSodfID() {
        // Returns the version held by RequestConstants, which is separate from the fixed literal
        // in getAppVersionName.
        return RequestConstants.CommonParams.APP_VERSION;
    }

    /**
     * 跳转到指定页面
     */
    @JavascriptInterface
    public void onTaskCenterElementClick(final String url) {
        // Routes a task-center click on the UI thread. A logged-out user gets the login dialog and
        // the url is dropped; otherwise http, https and teauinews URLs open in a web activity, and
        // any other URL is routed by its path.
        Log.i(TAG, "onTaskCenterElementClick");

        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activityRef != null && activityRef.get() != null) {

                    // Logging in does not replay the click; the page has to call again after
                    // login.
                    if (!AccountManager.getInstance().isLogin()) {
                        LoginDialog.show(activityRef.get());
                        EventReporter.getInstance().report("w_login_expose", new KeyValue[]{new KeyValue("from", "2")});
                    } else {
                        if (!TextUtils.isEmpty(url)) {
                            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("teauinews://")) {
                                NewsUtils.startWebActivity(activityRef.get(), url);
                                return;
                            }
                            String path = Uri.parse(url).getPath();
                            if (!TextUtils.isEmpty(path)) {
                                if (TextUtils.equals("/screenlock", path)) {
                                    Intent intent = new Intent(activityRef.get(), ScreenLockNewsActivity.class);
                                    intent.putExtra("from", "taskcenter");
                                    activityRef.get().startActivity(intent);
                                    // The screen-lock preference is set to true after the activity
                                    // is started, and it is set on every click on this path.
                                    AppPreferences.getInstance().setScreenLockNews(true);
                                } else if (TextUtils.equals("/push", path)) {
                                    //检查是否有通知权限
                                    if (NotificationUtils.hasNotifyRight()) {
                                        activityRef.get().startActivity(new Intent(activityRef.get(), NotificationActivity.class));
                                    } else {
                                        EventBus.getDefault().post(new NewsFragmentPopEvent(NewsFragmentPopEvent.NewsFragmentPopPriority.OPEN_PUSH_NOTIFY));
                                    }
                                } else if (TextUtils.equals("/shoutu", path)) {
                                    //先检查是否有手机号码，有手机号才能进行收徒
                                    if (AccountManager.getInstance().getUser() == null || TextUtils.isEmpty(AccountManager.getInstance().getUser().getMobile())) {
                                        ToastUtil.show(activityRef.get(), R.string.bind_mobile_toast, 0);
                                    } else {
                                        Intent intent = new Intent(activityRef.get(), ShareToInviteActivity.class);
                                        activityRef.get().startActivity(intent);
                                    }
                                } else if (TextUtils.equals("/add_magicbox_shortcut", path)) {
                                    //申请添加桌面快捷方式，不同手机添加方式不同
                                    if (NewsUtils.isXiaolajiaoMobile()) {
                                        //小辣椒手机则直接添加桌面快捷方式
                                        addShortcut("magicbox");
                                    } else {
                                        if (!NewsUtils.hasShortcut(activityRef.get(), "开宝箱")) {
                                            //显示弹窗是否打开权限
                                            ShortcutDialog.show(activityRef.get(), "magicbox");
                                        } else {
                                            Toast.makeText(activityRef.get(), "已经添加过开宝箱快捷方式", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else if (TextUtils.equals("/add_minigame_shortcut", path)) {
                                    // Same flow as the magicbox branch, keyed on the label "小游戏"
                                    // that addShortcut uses for minigame.
                                    if (NewsUtils.isXiaolajiaoMobile()) {
                                        addShortcut("minigame");
                                    } else {
                                        if (!NewsUtils.hasShortcut(activityRef.get(), "小游戏")) {
                                            ShortcutDialog.show(activityRef.get(), "minigame");
                                        } else {
                                            Toast.makeText(activityRef.get(), "已经添加过小游戏快捷方式", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    // An unrecognised path falls back to opening the whole URL in
                                    // a web activity.
                                    NewsUtils.startWebActivity(activityRef.get(), url);
                                }
                            } else {//没有path则直接打开
                                NewsUtils.startWebActivity(activityRef.get(), url);
                            }

                        } else {
                            // An empty or null url is only logged; the page gets no feedback.
                            Log.i(TAG, "url is null");
                        }
                    }
                }
            }
        });
    }

    /**
     * 版本号
     */
    @JavascriptInterface
    public String getAppVersionName() {
        // A fixed literal; it does not read the package version, so it changes only when edited
        // here, together with getAppVersionCode.
        return "2.7.2.57";
    }

    /**
     * 版本号数值
     */
    @JavascriptInterface
    public int getAppVersionCode() {
        return 57;
    }

    /**
     * 渠道标识
     */
    @JavascriptInterface
    public String getApkChannel() {
        // A fixed channel literal returned to every page, with no page check.
        return "zhuanzhuan_huawei";
    }

    @JavascriptInterface
    public String getIMEI() {
        // The IMEI is returned only for a live activity and an own page; in every other case the
        // page receives a Java null rather than an empty string.
        if (activityRef != null && activityRef.get() != null && ApiConfig.getInstance().isOwnPage(webViewRef.get())) {
            return SystemUtil.getIMEI(activityRef.get());
        }

        return null;
    }

    @JavascriptInterface
    public String getMac() {
        // Same page gate as getEquipID: the stored MAC value for own pages, an empty string
        // otherwise.
        return ApiConfig.getInstance().isOwnPage(webViewRef.get()) ? RequestConstants.CommonParams.WIFI_MAC : "";
    }

    /**
     * 通知隐藏小游戏视图
     */
    @JavascriptInterface
    public void setMineGameViewGone() {
        // Posted on the default EventBus from the bridge thread; the subscriber's thread mode
        // decides where it is handled.
        EventBus.getDefault().post(new MineGameViewGoneEvent());
    }

    /**
     * 跳转小游戏详情界面
     */
    @JavascriptInterface
    public void jumpMineGameDetail(final String url) {
        // The url is passed to startWebActivity unchecked, with no scheme or host test.
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activityRef != null && activityRef.get() != null) {
                    NewsUtils.startWebActivity(activityRef.get(), url);
                }
            }
        });
    }

    /**
     * 跳转签到详情界面
     */
    @JavascriptInterface
    public void jumpSignDetailActivity(final String url) {
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activityRef != null && activityRef.get() != null) {
                    // SignDetailActivity receives the page's url as given under the extra "url".
                    Intent intent = new Intent(activityRef.get(), SignDetailActivity.class);
                    intent.putExtra("url", url);
                    activityRef.get().startActivity(intent);
                }
            }
        });
    }

    /**
     * 签到失败通知
     */
    @JavascriptInterface
    public void taskSignFailure() {
        // Only posts SignWebHideEvent; what is hidden is decided by its subscribers.
        EventBus.getDefault().post(new SignWebHideEvent());
    }

    /**
     * 添加快捷方式
     */
    private void addShortcut(String type) {
        // Starts from the magicbox values, so a type that matches neither branch still produces
        // the magicbox id, name and icon, while the "shortcut" extra keeps the raw type.
        String shortcutId = "magicbox_shortcut";
        String shortcutName = "开宝箱";
        int shortcutIcon = R.drawable.magicbox_shortcut_ic;

        if (TextUtils.equals(type, "magicbox")) {
            shortcutId = "magicbox_shortcut";
            shortcutName = "开宝箱";
            shortcutIcon = R.drawable.magicbox_shortcut_ic;
        } else if (TextUtils.equals(type, "minigame")) {
            shortcutId = "minigame_shortcut";
            shortcutName = "小游戏";
            shortcutIcon = R.drawable.minigame_shortcut_ic;
        }

        //创建快捷方式的intent
        Intent shortcutInfoIntent = new Intent();
        // activityRef.get() is read without a null check here, so callers must already have
        // checked the activity; the only caller does so on the UI thread just before.
        shortcutInfoIntent.setClass(activityRef.get(), MainActivity.class);
        shortcutInfoIntent.putExtra("shortcut", type);
        //开始添加快捷方式
        NewsUtils.createShortCutCompat(activityRef.get(), shortcutInfoIntent, shortcutId, shortcutName, shortcutIcon, true);
    }

    /**
     * 注销
     */
    @JavascriptInterface
    public void logout() {
        // Asks the server to cancel the account on the io scheduler. Success, an error reply and a
        // thrown error all log out locally and close the screen; only the toast text differs.
        Log.e(TAG, "logout");
        Disposable result = RetrofitNetworkManager.getInstance()
                .cancelUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Model>() {
                    @Override
                    public void accept(Model model) throws Exception {
                        if (model != null && model.getErrno() == 10000) {
                            // These callbacks pass activityRef.get() to ToastUtil without checking
                            // it, unlike the other methods here.
                            ToastUtil.show(activityRef.get(), "注销成功", 0);
                            AccountManager.getInstance().logout();
                            finish();
                        } else {
                            ToastUtil.show(activityRef.get(), "注销失败", 0);
                            AccountManager.getInstance().logout();
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.show(activityRef.get(), "注销失败", 0);
                        AccountManager.getInstance().logout();
                        finish();
                    }
                });

        // Same disposal hand-off and AppCompatActivityExt precondition as in goOrderDetail.
        if (activityRef != null && activityRef.get() != null) {
            ((AppCompatActivityExt) activityRef.get()).addDisposable(result);
        }
    }

    /**
     * 猜猜大盘展示主弹窗
     */
    @JavascriptInterface
    public void showDialog(final String title, final String content) {
        // Shows the market-game dialog with the page's title and content on the UI thread.
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activityRef != null && activityRef.get() != null) {
                    GuessTheMarketDialog.show(activityRef.get(), title, content);
                }
            }
        });
    }

    /**
     * 猜猜大盘关闭弹窗
     */
    @JavascriptInterface
    public void dismissDialog() {
        // Dismisses through a static call on GuessTheMarketDialog; the activity check only skips
        // the call once the screen is gone.
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activityRef != null && activityRef.get() != null) {
                    GuessTheMarketDialog.dismissDialog();
                }
            }
        });
    }

    /**
     * 猜猜大盘获取当前id
     */
    @JavascriptInterface
    public String getId() {
        // Read synchronously from GuessTheMarketDialog's static state; its value depends on a
        // dialog having been shown.
        return GuessTheMarketDialog.getId();
    }

    /**
     * 获取猜猜大盘点击状态
     */
    @JavascriptInterface
    public String getGuessTheMarketHomeClickFlag() {
        // The flag is stored in BrowserSetting as an opaque string, so it persists across pages;
        // this bridge neither parses nor validates it.
        String flag = BrowserSetting.getInstance().getGuessTheMarketHomeClickFlag();
        return flag;
    }

    /**
     * 设置猜猜大盘点击状态
     */
    @JavascriptInterface
    public void setGuessTheMarketHomeClickFlag(String flag) {
        // Whatever string the page sends is stored as is, including null.
        BrowserSetting.getInstance().setGuessTheMarketHomeClickFlag(flag);
    }

    /**
     * 跳转到猜猜大盘历史界面
     */
    @JavascriptInterface
    public void startToGuessTheMarketHistoryActivity(final String url) {
        // Opens the history screen with the page's url under the extra "url".
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activityRef != null && activityRef.get() != null) {
                    Intent intent = new Intent(activityRef.get(), GuessTheMarketHistoryActivity.class);
                    intent.putExtra("url", url);
                    activityRef.get().startActivity(intent);
                }
            }
        });
    }

    /**
     * 跳转到喝酒历史界面
     */
    @JavascriptInterface
    public void startDrinkHistoryActivity(final String url, final String title) {
        // Passes both the url and the title as extras to DrinkHistoryActivity.
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activityRef != null && activityRef.get() != null) {
                    Intent intent = new Intent(activityRef.get(), DrinkHistoryActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    activityRef.get().startActivity(intent);
                }
            }
        });
    }

    /**
     * 跳转到H5界面
     */
    @JavascriptInterface
    public void startToH5Activity(final String url) {
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activityRef != null && activityRef.get() != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("teauinews://news/displayH5"));
                    intent.putExtra("uri", url);
                    activityRef.get().startActivity(intent);
                }
            }
        });
    }

    /**
     * 猜猜大盘点击状态
     */
    @JavascriptInterface
    public void setGuessTheMarketClickStatus(String status) {
        // Stored in BrowserSetting as an opaque string, paired with getGuessTheMarketClickStatus
        // below.
        BrowserSetting.getInstance().setGuessTheMarketClickStatus(status);
    }

    @JavascriptInterface
    public String getGuessTheMarketClickStatus() {
        // Returns the last status saved through setGuessTheMarketClickStatus.
        return BrowserSetting.getInstance().getGuessTheMarketClickStatus();
    }

    @JavascriptInterface
    public String getInfo() {
        // The app info string from BrowserSetting is given only to own pages; any other page gets
        // an empty string.
        return ApiConfig.getInstance().isOwnPage(webViewRef.get()) ? BrowserSetting.getInstance().getAppInfo() : "";
    }

    /**
     * 刷新页面
     */
    @JavascriptInterface
    public void refreshUI() {
        // Only posts GuessTheMarketRefreshUIEvent; the refresh itself is done by its subscribers.
        EventBus.getDefault().post(new GuessTheMarketRefreshUIEvent());
    }

    /**
     * 加载失败时隐藏猜猜大盘
     */
    @JavascriptInterface
    public void loadErrorHideGuessTheMarket() {
        // Posted when the page reports a load failure, so that subscribers can hide the
        // market-game view.
        EventBus.getDefault().post(new LoadErrorHideGuessTheMarket());
    }

    /**
     * 打赏弹窗
     */
    @JavascriptInterface
    public void showRewardDialog(final String url, final String questionId) {
        // Shows the reward dialog on the UI thread with the page's url and question id.
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activityRef != null && activityRef.get() != null) {
                    RewardDialog.show(activityRef.get(), url, questionId);
                }
            }
        });
    }

}
