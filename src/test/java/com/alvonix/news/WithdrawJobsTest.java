package com.alvonix.news;

import static com.alvonix.news.account.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import com.alipay.sdk.app.AuthTask;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.account.AppRule;
import com.alvonix.news.account.BindingPaymentVerificationDialog;
import com.alvonix.news.account.ThirdPartyLoginActivity;
import com.alvonix.news.event.OAuthInfo;
import com.alvonix.news.income.WithdrawDialog;
import com.alvonix.news.request.b.IncomeApiImpl;
import com.alvonix.news.request.retrofit_request.RetrofitNetworkManager;
import com.alvonix.news.util.PreferenceUtil;
import com.android.newsflow.network.NetworkManager;
import com.android.volley.RequestQueue;
import com.valvario.zhuanzhuan.news.R;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.Users;

@RunWith(RobolectricTestRunner.class)
public class WithdrawJobsTest {
    @Rule public AppRule app = new AppRule();

    /** Binds an Alipay account through the app's own request, as the Alipay form does. */
    private void bindAlipay(String name) {
        boolean[] done = {false};
        new IncomeApiImpl().addWithDrawAccount("0", name, "zs@example.com", "", r -> done[0] = true, e -> done[0] = true);
        waitFor(() -> done[0]);
    }

    /** The withdraw screen once its balance has loaded. */
    private WithDrawActivity open() {
        WithDrawActivity a = Robolectric.buildActivity(WithDrawActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.balance_alipay) != null
                && ((TextView) a.findViewById(R.id.balance_alipay)).length() > 0);
        return a;
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /**
     * The grid of the regular amounts, once both lists came: the rapid one on top (each that comes
     * selects its first amount again), then the regular one.
     */
    private static GridView regularGoods(android.app.Activity a) {
        ViewGroup container = a.findViewById(R.id.withdraw_tab_container);
        if (container.getChildCount() < 3) return null;
        GridView grid = container.getChildAt(container.getChildCount() - 1).findViewById(R.id.wd_grid_view);
        return grid.getChildCount() > 1 ? grid : null;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void withdrawPageListsAmountsAndBoundAccounts() {
        Users.User u = app.login("13800000031");
        bindAlipay("张三");
        app.server.tasks.credit(u, "read_news", "阅读奖励", 12000);
        WithDrawActivity a = open();
        assertEquals("当前金币：12,000", text(a, R.id.balance_alipay));
        View goods = a.findViewById(R.id.withdraw_tab_container);
        waitFor(() -> texts(goods).contains("需200,000金币") && texts(goods).contains("需5,000金币"));
        waitFor(() -> text(a, R.id.withdraw_account_nick_name).equals("支付宝：张三"));
    }

    @Test
    public void withdrawingTakesTheCoinsAndMakesAnOrder() {
        Users.User u = app.login("13800000032");
        bindAlipay("张三");
        app.server.tasks.credit(u, "read_news", "阅读奖励", 12000);
        WithDrawActivity a = open();
        waitFor(() -> text(a, R.id.withdraw_account_nick_name).equals("支付宝：张三"));
        waitFor(() -> regularGoods(a) != null);
        GridView regular = regularGoods(a);
        regular.performItemClick(regular.getChildAt(1), 1, 1);
        a.findViewById(R.id.withdraw_now).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用10,000金币兑换1元", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(a, R.id.balance_alipay).equals("当前金币：2,000") && ShadowAlertDialog.getLatestAlertDialog() != confirm);
        assertEquals(2000, u.coins);
        assertEquals(a.getString(R.string.exchange_success),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        a.findViewById(R.id.order).performClick();
        RecyclerView orders = a.findViewById(R.id.order_list);
        waitFor(() -> orders != null && texts(orders).contains("10,000金币"));
    }

    @Test
    public void withdrawingMoreThanTheBalanceIsRefused() {
        Users.User u = app.login("13800000033");
        bindAlipay("张三");
        app.server.tasks.credit(u, "read_news", "阅读奖励", 12000);
        WithDrawActivity a = open();
        waitFor(() -> text(a, R.id.withdraw_account_nick_name).equals("支付宝：张三"));
        waitFor(() -> regularGoods(a) != null);
        u.coins = 1000; // spent elsewhere since the page loaded
        a.findViewById(R.id.withdraw_now).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.showedToast("金币不足"));
        assertEquals(1000, u.coins);

        // A balance known to be short stops before the server with the read-more dialog.
        WithDrawActivity b = open();
        waitFor(() -> text(b, R.id.withdraw_account_nick_name).equals("支付宝：张三"));
        assertEquals("当前金币：1,000", text(b, R.id.balance_alipay));
        waitFor(() -> regularGoods(b) != null);
        b.findViewById(R.id.withdraw_now).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WithdrawDialog);
    }

    @Test
    public void aReloadSelectsTheFirstAmountAgainAndTheWithdrawalTakesIt() {
        Users.User u = app.login("13800000038");
        bindAlipay("张三");
        app.server.tasks.credit(u, "read_news", "阅读奖励", 20000);
        boolean[] done = {false};
        new IncomeApiImpl().createEventWithDraw("rapid_1", "0", r -> done[0] = true, e -> done[0] = true);
        waitFor(() -> done[0]);
        // with the rapid withdrawal used up, the page shows only the regular amounts
        WithDrawActivity a = open();
        waitFor(() -> text(a, R.id.withdraw_account_nick_name).equals("支付宝：张三")
                && a.findViewById(R.id.wd_grid_view) != null && ((GridView) a.findViewById(R.id.wd_grid_view)).getChildCount() > 1);
        GridView regular = a.findViewById(R.id.wd_grid_view);
        regular.performItemClick(regular.getChildAt(1), 1, 1);
        app.login("13800000038"); // the login reloads the lists, which highlights the first amount again
        waitFor(() -> regular.getChildAt(0).findViewById(R.id.select_icon).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.withdraw_now).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("用3,000金币兑换0.3元", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void bindingAlipayBindsNothingUntilAuthorisedThenShowsTheAccount() {
        app.login("13800000034");
        WithDrawActivity a = open();
        // the accounts come after the balance, and with none bound they select WeChat
        waitFor(() -> app.server.answered.contains("/account/GetAllPayInfos"));
        AppRule.waitForRequests();
        a.findViewById(R.id.alipay_withdraw).performClick();
        assertEquals(a.getString(R.string.alipay_nobind_withdraw_account_nick_name), text(a, R.id.withdraw_account_nick_name));
        a.findViewById(R.id.withdraw_bind_account_tips).performClick();
        waitFor(() -> a.getString(R.string.bing_payment_verification_error_4000).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(a.getString(R.string.alipay_nobind_withdraw_account_nick_name), text(a, R.id.withdraw_account_nick_name));
        assertEquals(20000, RetrofitNetworkManager.getInstance()
                .getUserWithDrawAccount(AccountManager.getInstance().getSsoToken(), "0").blockingFirst().getErrno());

        // authorised, the account is bound and shown at once
        AuthTask.answerWith(Map.of("resultStatus", "9000", "result", "success=true&result_code=200&auth_code=A1"));
        try {
            a.findViewById(R.id.withdraw_bind_account_tips).performClick();
            waitFor(() -> a.getString(R.string.bind_withdraw_account_success_tips).equals(ShadowToast.getTextOfLatestToast())
                    && text(a, R.id.withdraw_account_nick_name).equals("支付宝：支付宝用户"));
        } finally {
            AuthTask.answerWith(null);
        }
    }

    @Test
    public void alipayFormSavesAnAccount() {
        app.login("13800000035");
        SetAliPayActivity a = Robolectric.buildActivity(SetAliPayActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.ed_alipay_id)).setText("ls@example.com");
        ((EditText) a.findViewById(R.id.ed_alipay_name)).setText("李四");
        a.findViewById(R.id.save).performClick();
        waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.bind_alipay_success), ShadowToast.getTextOfLatestToast());
        assertEquals("ls@example.com", RetrofitNetworkManager.getInstance()
                .getUserWithDrawAccount(AccountManager.getInstance().getSsoToken(), "0").blockingFirst().getData().getOpen_id());
    }

    @Test
    public void weChatBindingEndsInNotInstalled() {
        app.login("13800000036");
        WithDrawActivity a = open();
        assertEquals(a.getString(R.string.wx_nobind_withdraw_account_nick_name), text(a, R.id.withdraw_account_nick_name));
        a.findViewById(R.id.withdraw_bind_account_tips).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ThirdPartyLoginActivity.class.getName(), started.getComponent().getClassName());
        ThirdPartyLoginActivity login = Robolectric.buildActivity(ThirdPartyLoginActivity.class, started).setup().get();
        assertEquals(a.getString(R.string.wechat_not_install), ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertEquals(a.getString(R.string.wx_nobind_withdraw_account_nick_name), text(a, R.id.withdraw_account_nick_name));
    }

    @Test
    public void weChatFormSavesOnceWeChatHasAnswered() {
        SetWeChatActivity a = Robolectric.buildActivity(SetWeChatActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.name)).setText("王五");
        a.findViewById(R.id.authorize).performClick();
        assertEquals(ThirdPartyLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreferenceUtil.getBoolean("wixin_withdraw_binding", false));
        // WeChat's answer, as WXEntryActivity passes it on while that flag is set
        EventBus.getDefault().post(new OAuthInfo("wx-open-1", "wx-union-1", "wx-token-1"));
        a.findViewById(R.id.save).performClick();
        assertNotEquals(a.getString(R.string.wechat_authorize_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWeChatAccountBoundToAnotherUserIsRefusedWithTheServersWord() {
        app.login("13800000040");
        RetrofitNetworkManager.getInstance().bindWeixinWithDrawAccount("wx-open-2", "wx-union-2", "wx-token-2").blockingFirst();
        app.login("13800000041");
        WithDrawActivity a = open();
        // WeChat's answer, as WXEntryActivity passes it on
        EventBus.getDefault().post(new OAuthInfo("wx-open-2", "wx-union-2", "wx-token-3"));
        waitFor(() -> "该微信已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(a.getString(R.string.wx_nobind_withdraw_account_nick_name), text(a, R.id.withdraw_account_nick_name));
    }

    @Test
    public void leavingTheScreenBeforeItsListsComeIsHarmless() {
        app.login("13800000042");
        RequestQueue queue = NetworkManager.getInstance().getVolleyRequestQueue();
        List<String> finished = new CopyOnWriteArrayList<>();
        RequestQueue.RequestFinishedListener<Object> listener = r -> finished.add(r.getUrl());
        queue.addRequestFinishedListener(listener);
        // the screen's requests are answered only once it has been left
        queue.stop();
        try {
            ActivityController<WithDrawActivity> c = Robolectric.buildActivity(WithDrawActivity.class).setup();
            waitFor(() -> c.get().findViewById(R.id.balance_alipay) != null);
            c.pause().stop().destroy();
        } finally {
            queue.start();
        }
        try {
            waitFor(() -> finished.stream().anyMatch(u -> u.contains("/goods/GetGoods"))
                    && finished.stream().anyMatch(u -> u.contains("/Activity/RapidWithdrawShow"))
                    && finished.stream().anyMatch(u -> u.contains("/user/getUserInfo")));
        } finally {
            queue.removeRequestFinishedListener(listener);
        }
    }

    @Test
    public void oneKeyLoginUserConfirmsBySmsCodeBeforeBinding() {
        String mobile = "13800000037";
        boolean[] done = {false};
        AccountManager.getInstance().mobileOneKeyLogin(mobile, new AccountManager.ResultCallback() {
            @Override public void onSuccess() { done[0] = true; }
            @Override public void onFail(int errNo, String errMsg) { }
        });
        waitFor(() -> done[0]);
        assertTrue(AccountManager.getInstance().isMobileOneKeyLogin());
        WithDrawActivity a = open();
        a.findViewById(R.id.alipay_withdraw).performClick();
        a.findViewById(R.id.withdraw_bind_account_tips).performClick();
        BindingPaymentVerificationDialog dialog = (BindingPaymentVerificationDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bing_payment_verification_text_submit_btn).performClick();
        waitFor(() -> a.getString(R.string.verify_code_already_send).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) dialog.findViewById(R.id.bing_payment_verification_edit_text_verify_code))
                .setText(app.server.accounts.smsCodes.get(mobile));
        dialog.findViewById(R.id.bing_payment_verification_text_submit_btn).performClick();
        // The code confirmed, the binding goes on to the Alipay authorisation.
        waitFor(() -> a.getString(R.string.bing_payment_verification_error_4000).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertFalse(AccountManager.getInstance().isMobileOneKeyLogin());
    }
}
