/*
 * Runs the invite screen: it shows the user's invite code, invitee count and income, a promotional
 * banner, an embedded rule web page and a floating magic box whose state comes from a ViewModel.
 * onCreate builds the views, attaches the ViewModel observer and registers with EventBus. When
 * logged in, it loads the summary and banner over Volley and listens on RxBus for box reward
 * results; when not logged in it only shows the login dialog and loads once a successful
 * AccountChangeEvent arrives. Network callbacks fill fields such as inviteCode, mobile and
 * bannerList, which the click handler reads later. onResume and onPause time the visit and drive
 * the banner, and onDestroy tears down the web view and the EventBus registration.
 */
package com.alvonix.news;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.newsflow.detailpager.swipebacklayout.lib.app.AppCompatActivityExt;
import com.android.newsflow.home.webview.LeWebView;
import com.android.newsflow.setting.BrowserSetting;
import com.android.newsflow.util.ScreenUtil;
import com.android.utility.uiframework.eui.ImageLoaderManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.AccountChangeEvent;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.account.LoginDialog;
import com.alvonix.news.data.AdConfig;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.invite.InvitationSummer;
import com.alvonix.news.data.task.Banner;
import com.alvonix.news.dialog.RewardDialog;
import com.alvonix.news.dialog.RewardVideoCoinDialog;
import com.alvonix.news.divider.InviteManager;
import com.alvonix.news.event.ShowRewardVideoCoinEvent;
import com.alvonix.news.event.TextEvent;
import com.alvonix.news.util.BannerBindings;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.news.util.ToastUtil;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.analytics.KeyValue;
import com.alvonix.news.request.ApiConfig;
import com.alvonix.news.rxbus.MagicBoxStateChangeEvent;
import com.alvonix.news.rxbus.RxBus;
import com.alvonix.news.rxbus.ShowMagicBoxRewardInInvitation;
import com.alvonix.news.share.ShareToInviteActivity;
import com.alvonix.news.view.CountDownTimerMagicBox;
import com.alvonix.news.view.InviteCodeDialog;
import com.alvonix.news.view.ReadyMagicBox;
import com.alvonix.news.view.ReceiveMoneyDialog;
import com.alvonix.news.viewmodel.InvitaionActivityViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InvitationActivity extends AppCompatActivityExt implements View.OnClickListener {
    private static final String TAG = InvitationActivity.class.getSimpleName();

    private LeWebView webView;
    private ImageView backButton;
    private ImageView headImage;
    private Button fillInviteCodeButton;
    private Button inviteNowShortButton;
    private Button inviteNowLongButton;
    private TextView myInviteCodeText;
    private TextView descriptionText;
    private TextView inviteNumText;
    private TextView inviteIncomeText;
    private View inviteNumLayout;
    private View inviteIncomeLayout;
    private View inviteAwakenLayout;
    private View bannerLayout;
    private ConvenientBanner<Banner> banner;

    /**
     * Set by initData from the logged-in user; while it is null or empty, the fill-code and invite
     * buttons show a bind-mobile toast instead of acting.
     */
    private String mobile;
    /**
     * Start of the current visible period, or 0 when none is open, so onPause adds stay time at
     * most once per resume.
     */
    private long resumeTimeMillis;

    private ReadyMagicBox readyMagicBox;
    private CountDownTimerMagicBox countDownMagicBox;

    /**
     * Stays empty until the summary response arrives; copying the code does nothing while it is
     * empty.
     */
    private String inviteCode = "";
    /**
     * The same list instance is handed to BannerBindings in initViews, so getBannerData must
     * refill it in place rather than replace it.
     */
    private ArrayList<Banner> bannerList = new ArrayList<>();
    private ViewGroup rootView;
    /**
     * Both magic boxes share these params and so sit in the same spot; only their visibility
     * decides which one is seen.
     */
    private FrameLayout.LayoutParams magicBoxLayoutParams;
    private InvitaionActivityViewModel viewModel;

    /**
     * One event object is reused for every post: its name is set once in onCreate and only the
     * ready flag changes.
     */
    private MagicBoxStateChangeEvent magicBoxStateEvent = new MagicBoxStateChangeEvent();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        // Must run before the observer is attached, because the observer touches readyMagicBox and
        // countDownMagicBox, which initViews creates.
        initViews();
        viewModel = ViewModelProviders.of(this).get(InvitaionActivityViewModel.class);

        magicBoxStateEvent.setName("apprentice");

        //invitationState更改时隐藏或显示MagicBox
        viewModel.invitationState.observe(this, new Observer<AdConfig>() {
            @Override
            public void onChanged(@Nullable AdConfig data) {
                // have_got_all is checked first, so a config with both flags true hides both
                // boxes; each branch posts the box state so other subscribers learn whether a
                // reward is ready.
                if (data != null && data.getHave_got_all()) {
                    readyMagicBox.setVisibility(View.INVISIBLE);
                    countDownMagicBox.setVisibility(View.INVISIBLE);
                    magicBoxStateEvent.setReady(false);
                    EventBus.getDefault().post(magicBoxStateEvent);
                } else if (data != null && data.getCan_get_reward()) {
                    readyMagicBox.setData(data);
                    readyMagicBox.setVisibility(View.VISIBLE);
                    readyMagicBox.invalidate();
                    countDownMagicBox.setVisibility(View.INVISIBLE);
                    magicBoxStateEvent.setReady(true);
                    EventBus.getDefault().post(magicBoxStateEvent);
                } else {
                    // Also reached when data is null or neither flag is set, so the countdown box
                    // is the default state.
                    countDownMagicBox.setData(data);
                    countDownMagicBox.setVisibility(View.VISIBLE);
                    countDownMagicBox.invalidate();
                    readyMagicBox.setVisibility(View.INVISIBLE);
                    magicBoxStateEvent.setReady(false);
                    EventBus.getDefault().post(magicBoxStateEvent);
                }

            }
        });
        // Requested after the observer is attached, so the state it produces drives the boxes
        // through onChanged.
        viewModel.updateDataOnCreate();
        // Paired with unregister in onDestroy; the three @Subscribe handlers below run on the main
        // thread.
        EventBus.getDefault().register(this);
        // The rule page loads whether or not the user is logged in.
        loadUrl(ApiConfig.getInstance().getHELP_URL() + "/help/inviteRule");

        // Without a login only the dialog shows; the summary and banner load later through the
        // AccountChangeEvent handler, but the RxBus subscription below is set up only on this
        // create path.
        if (!AccountManager.getInstance().isLogin()) {
            LoginDialog.show(this);
            EventReporter.getInstance().report("w_login_expose", new KeyValue[]{new KeyValue("from", "9")});
        } else {
            initData();
            getBannerData();

            // Only a warning: the requests above are still sent while offline.
            if (!NewsUtils.isNetworkConnected(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), getString(com.android.newsflowcore.R.string.empty_view_no_network), Toast.LENGTH_SHORT).show();
            }
            // Reward results are switched to the main thread before showing a dialog; an error
            // flag shows a toast, and stream errors are ignored by the empty consumer.
            Disposable disposable = RxBus.getInstance()
                    .toObservable(ShowMagicBoxRewardInInvitation.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ShowMagicBoxRewardInInvitation>() {
                        @Override
                        public void accept(ShowMagicBoxRewardInInvitation event) throws Exception {
                            if (!event.isError()) {
                                RewardDialog.show(InvitationActivity.this, String.valueOf(event.getReward()),"恭喜您获得宝箱奖励");
                                EventReporter.getInstance().reportRewardVideo("expose", "w_welcomeback_success_expose", "3");
                            } else {
                                Toast.makeText(InvitationActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
            // Held by this activity and disposed in its onDestroy.
            addDisposable(disposable);
        }
    }

    /**
     * Binds layout views, wires clicks, attaches the banner to the still-empty list and adds views
     * built in code: the web view and the two floating magic boxes.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        headImage = (ImageView) findViewById(R.id.invitation_head_image);
        fillInviteCodeButton = (Button) findViewById(R.id.fill_invitation_code);
        inviteNowShortButton = (Button) findViewById(R.id.invite_now_short);
        inviteNowLongButton = (Button) findViewById(R.id.invite_now_long);
        myInviteCodeText = (TextView) findViewById(R.id.my_invite_code);
        descriptionText = (TextView) findViewById(R.id.invitation_description);
        inviteNumText = (TextView) findViewById(R.id.invite_num_text);
        inviteIncomeText = (TextView) findViewById(R.id.invite_income_text);
        inviteNumLayout = findViewById(R.id.invite_num);
        inviteIncomeLayout = findViewById(R.id.invite_income);
        inviteAwakenLayout = findViewById(R.id.invite_awaken);
        banner = (ConvenientBanner) findViewById(R.id.invite_banner);
        bannerLayout = findViewById(R.id.invite_banner_layout);

        backButton.setOnClickListener(this);
        fillInviteCodeButton.setOnClickListener(this);
        inviteNowShortButton.setOnClickListener(this);
        inviteNowLongButton.setOnClickListener(this);
        myInviteCodeText.setOnClickListener(this);
        descriptionText.setOnClickListener(this);
        inviteNumLayout.setOnClickListener(this);
        inviteIncomeLayout.setOnClickListener(this);
        inviteAwakenLayout.setOnClickListener(this);

        // The banner starts with an empty list; getBannerData fills the same list later and
        // notifies the banner.
        BannerBindings.setDataAndStyle(banner, 3, bannerList);
        BannerBindings.reportBannerShow(banner, "w_invite_banner_expose", bannerList);

        myInviteCodeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        FrameLayout layout = (FrameLayout) findViewById(R.id.webview_container);
        // No custom clients are passed, so only LeWebView and the settings applied in
        // createWebView shape page behaviour.
        webView = createWebView(this, false, null, null);
        // The page grows to its content inside the container.
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Pages can call these three methods from JavaScript under the name "_ytt"; each returns a
        // fixed constant.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String getAppVersionName() {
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
        }, "_ytt");
        layout.addView(webView);

        // Both boxes are added straight to the activity's content frame so they float above the
        // scrolling layout; both start invisible until the observer picks one.
        readyMagicBox = new ReadyMagicBox(this);
        readyMagicBox.setId(R.id.ready_magic_box);
        readyMagicBox.setScaleType(ImageView.ScaleType.FIT_XY);
        readyMagicBox.setVisibility(View.INVISIBLE);
        readyMagicBox.setOnClickListener(this);
        countDownMagicBox = new CountDownTimerMagicBox(this);
        countDownMagicBox.setId(R.id.count_down_magic_box);
        countDownMagicBox.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        countDownMagicBox.getPaint().setTextSize(ScreenUtil.dp2px(this, 13.08f));
        countDownMagicBox.setTextColor(Color.WHITE);
        countDownMagicBox.setTypeface(Typeface.DEFAULT_BOLD);
        countDownMagicBox.setVisibility(View.INVISIBLE);
        countDownMagicBox.setOnClickListener(this);
        // Size is converted from dp, but the right and bottom margins below are raw pixels and do
        // not scale with density.
        int width = ScreenUtil.dp2px(this, 74.12f);
        int height = ScreenUtil.dp2px(this, 71.94f);
        magicBoxLayoutParams = new FrameLayout.LayoutParams(width, height);
        magicBoxLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        magicBoxLayoutParams.rightMargin = 40;
        magicBoxLayoutParams.bottomMargin = 300;
        rootView = (ViewGroup) findViewById(android.R.id.content);
        rootView.addView(readyMagicBox, magicBoxLayoutParams);
        rootView.addView(countDownMagicBox, magicBoxLayoutParams);
    }

    /**
     * Builds a LeWebView tied to this activity with JavaScript and file-URL access turned on;
     * BrowserSetting is applied last, after these local settings.
     */
    private LeWebView createWebView(Context context, boolean usePrivateBrowsing, WebViewClient webViewClient, WebChromeClient webChromeClient) {
        LeWebView webView = new LeWebView(context, null, android.R.attr.webViewStyle, usePrivateBrowsing);
        webView.setActivity(this);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(33554432);
        webView.setMapTrackballToArrowKeys(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        BrowserSetting.getInstance().applyWebViewSettings(webView);
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, not just the first.
        EventReporter.getInstance().report("w_invite_expose");
        resumeTimeMillis = System.currentTimeMillis();

        // The guard avoids restarting a banner that is already turning; it auto-turns every 3000
        // ms until onPause stops it.
        if (!banner.isTurning()) {
            banner.startTurning(3000);
        }

    }

    @Override
    public void onPause() {
        // Adds the visible time since onResume, for example a resume at 10,000 ms and a pause at
        // 25,000 ms add 15,000; resetting to 0 stops a repeated pause from adding it again.
        if (resumeTimeMillis != 0) {
            EventReporter.getInstance().addInvitationActivityStayTime(System.currentTimeMillis() - resumeTimeMillis);
        }
        resumeTimeMillis = 0;
        super.onPause();

        banner.stopTurning();
    }

    @Override
    public void onDestroy() {
        // The web view is detached from its container before destroy and then nulled, so loadUrl
        // must not be called after this.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.destroy();
        webView = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ready_magic_box:
                // Reads the ViewModel's current value and requests the reward only when one is
                // available and not all have been collected; the countdown box id has no case, so
                // tapping it does nothing.
                AdConfig config = viewModel.invitationState.getValue();
                if (config.getCan_get_reward()&&!config.getHave_got_all()) {
                    viewModel.getReward();
                }

                break;
            case R.id.back:
                finish();
                break;
            case R.id.invitation_description:
                Intent intent = new Intent(this, DisplayWebPageActivity.class);
                // Opens the apprentice help page in a separate web page activity through the "url"
                // extra.
                intent.putExtra("url", ApiConfig.getInstance().getHELP_URL() + "/help/apprentice");
                startActivity(intent);
                EventReporter.getInstance().report("w_invite_tutorinvite_click");
                break;
            case R.id.my_invite_code:
                // Copies the plain code, without the head and tail strings shown around it, to the
                // clipboard.
                if (!inviteCode.equals("")) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); //获取剪贴板管理器：
                    ClipData clip = ClipData.newPlainText("text", inviteCode);
                    cmb.setPrimaryClip(clip);
                    Toast.makeText(this, getResources().getString(R.string.success_copy_invitation_code), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.fill_invitation_code:
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.show(this, R.string.bind_mobile_toast, Toast.LENGTH_SHORT);
                } else {
                    InviteCodeDialog.show(this);
                    EventReporter.getInstance().report("w_invite_invitecode_click");
                }

                break;
            case R.id.invite_now_short:
            case R.id.invite_now_long:
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.show(this, R.string.bind_mobile_toast, Toast.LENGTH_SHORT);
                } else {
                    Intent shareIntent = new Intent(this, ShareToInviteActivity.class);
                    // Marks the share screen as opened from this invite flow.
                    shareIntent.putExtra("fromPupil", true);
                    startActivity(shareIntent);
                    EventReporter.getInstance().report("w_invite_inviteaction_click");
                }

                break;
            case R.id.invite_num:
                //start InviteeTotalInfoActivity
                startActivity(new Intent(this, InviteeTotalInfoActivity.class));
                EventReporter.getInstance().report("w_invite_successlist_click");
                break;
            case R.id.invite_income:
                //start InviteeDetailInfoActivity
                startActivity(new Intent(this, InviteeDetailInfoActivity.class));
                EventReporter.getInstance().report("w_invite_incomelist_click");
                break;
            case R.id.invite_awaken:
                //start InviteeAwakenInfoActivity
                startActivity(new Intent(this, InviteeAwakenInfoActivity.class));
                EventReporter.getInstance().report("w_invite_wakeuplist_click");
                break;
        }
    }

    /**
     * Stores the code for later copying, then renders the code, invitee count and income; the
     * underscore parameters keep the code distinct from the field it sets.
     */
    private void showInviteSummary(String _inviteCode, String _pupilNum, String _pupilTotalIncome, String headImageUrl) {
        inviteCode = _inviteCode;
        Resources r = getResources();
        myInviteCodeText.setText(r.getString(R.string.my_invite_code_head) + _inviteCode + r.getString(R.string.my_invite_code_tail));
        inviteNumText.setText(_pupilNum + "人");
        SpannableString spannableString = new SpannableString(_pupilTotalIncome + "金币");
        // The red span covers all but the last two characters, so only the number is coloured:
        // "1,234" plus the two-character suffix has length 7 and gets a span over 0 to 5.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F80202")), 0, spannableString.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        inviteIncomeText.setText(spannableString);

        // The head image is loaded only for a non-empty URL, and the loading callbacks do nothing.
        if (!TextUtils.isEmpty(headImageUrl)) {
            ImageLoaderManager.getInstance().getLruImageLoader().displayImage(headImageUrl, headImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }

    public void initData() {
        // Reads the token and mobile, then requests the summary; only errno 10000 updates the
        // screen, and any other errno or a network error is only logged.
        if (AccountManager.getInstance().isLogin()) {
            String ssoToken = AccountManager.getInstance().getSsoToken();
            mobile = AccountManager.getInstance().getUser() != null ? AccountManager.getInstance().getUser().getMobile() : null;
            InviteManager.getInstance().getInvitationSummerList(ssoToken, "", new Response.Listener<Model<InvitationSummer>>() {
                @Override
                public void onResponse(Model<InvitationSummer> response) {
                    Log.d(TAG, "onResponse: " + response);
                    if (10000 == response.getErrno()) {
                        InvitationSummer invitationSummer = response.getData();
                        String inviteCode = invitationSummer.getInvite_code();
                        String pupilNum = invitationSummer.getPupil_num();
                        // The income is comma-formatted before display, so the span in
                        // showInviteSummary covers the formatted text.
                        String pupilTotalIncome = NewsUtils.getCommaSplitNumber(invitationSummer.getPupil_total_income());
                        String headImageUrl = invitationSummer.getImg_url();
                        // Non-masters lose the long invite button; the TextEvent handler shows it
                        // again once an invite code is set.
                        if (!invitationSummer.isIs_master()) {
                            inviteNowLongButton.setVisibility(View.GONE);
                        }
                        showInviteSummary(inviteCode, pupilNum, pupilTotalIncome, headImageUrl);
                        Log.d(TAG, "onResponse: " + inviteCode + " " + pupilNum + " " + pupilTotalIncome + " " + headImageUrl);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    Log.d(TAG, "onErrorResponse: error = " + error.getMessage());
                }
            });
        }

    }

    public void getBannerData() {
        if (AccountManager.getInstance().isLogin()) {
            String ssoToken = AccountManager.getInstance().getSsoToken();
            InviteManager.getInstance().getBannerList(ssoToken, "", new Response.Listener<Model<List<Banner>>>() {
                @Override
                public void onResponse(Model<List<Banner>> response) {
                    Log.d(TAG, "onResponse: " + response);
                    if (10000 == response.getErrno()) {
                        List<Banner> data = response.getData();
                        // clear plus addAll keeps the list instance that BannerBindings already
                        // holds.
                        bannerList.clear();
                        bannerList.addAll(data);
                        banner.notifyDataSetChanged();
                        BannerBindings.show(banner, bannerList.size(), true);
                        // The banner area is shown only for a non-empty list and is never hidden
                        // again here.
                        if (data.size() > 0) {
                            bannerLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    Log.d(TAG, "onErrorResponse: error = " + error.getMessage());
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextEvent event) {
        // Only the "set_invite_code" value (posted once the code was accepted) is handled.
        if ("set_invite_code".equals(event.text)) {
            // Restores the long invite button that initData hides for non-masters before showing
            // the reward dialog.
            inviteNowLongButton.setVisibility(View.VISIBLE);
            ReceiveMoneyDialog.show(this, "set_invite_code", getString(R.string.input_invite_code));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountChangeEvent event) {
        Log.i(TAG, "event.isSuccess()=" + event.isSuccess() + ";status=" + event.getStatus());
        // Only a successful change with status 0 reloads; this is how the screen fills after a
        // login from the dialog shown in onCreate.
        if (!event.isSuccess() || event.getStatus() != 0) return;
        initData();
        getBannerData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowRewardVideoCoinEvent event) {
        // The static isShowing flag keeps repeated events from stacking several dialogs.
        if (!RewardVideoCoinDialog.isShowing) {
            RewardVideoCoinDialog.show(this);
        }
    }
}
