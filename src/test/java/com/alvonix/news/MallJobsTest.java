package com.alvonix.news;

import static com.alvonix.news.account.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.alvonix.news.account.AppRule;
import com.alvonix.news.fragment.MallFragment;
import com.alvonix.news.request.b.IncomeApiImpl;
import com.valvario.zhuanzhuan.news.R;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;
import stubserver.Users;

@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {
    @Rule public AppRule app = new AppRule();

    /** The mall tab as MainActivity adds it when the server's tabs list it. */
    private MallFragment mallTab() {
        app.server.start.tabs.add(StubServer.obj("tab_name", "mall", "icon_name", "", "icon_link", "", "red_dot_status", false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MallFragment[] mall = {null};
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MallFragment) mall[0] = (MallFragment) f;
            return mall[0] != null && mall[0].getView() != null;
        });
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(app.server.start.tabs.size() - 1);
        return mall[0];
    }

    private static WebView web(View container) {
        return (WebView) ((ViewGroup) container).getChildAt(0);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 1000; y += 40) v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, 1000, 0));
    }

    @Test
    public void mallTabLoadsItsPageAndPullDownReloads() throws Exception {
        View root = mallTab().getView();
        WebView page = web(root.findViewById(R.id.mall_fragment_webview_container));
        assertEquals(app.server.url() + "/pdd/mall", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        View swipe = root.findViewById(R.id.mall_swipe_refresh_layout);
        waitFor(() -> swipe.getWidth() > 0);
        pullDown(swipe);
        assertTrue(((SwipeRefreshLayout) swipe).isRefreshing());
        // Robolectric draws no frames: the spinner's animation ends by hand, as drawing would end it.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        ViewGroup layout = (ViewGroup) swipe;
        end.invoke(layout.getChildAt(layout.getChildAt(0) == page.getParent() ? 1 : 0));
        waitFor(() -> shadowOf(page).getReloadInvocations() == 1);
    }

    @Test
    public void aGoodsPageOpensAndShares() {
        MallFragment mall = mallTab();
        WebView page = web(mall.getView().findViewById(R.id.mall_fragment_webview_container));
        String goods = app.server.url() + "/pdd/goods?id=101";
        ((NewsJsBridge) shadowOf(page).getJavascriptInterface("PddMallJsBridge")).jumpPddDetailActivity(goods);
        waitFor(() -> shadowOf(mall.getActivity()).peekNextStartedActivity() != null);
        MallDetailActivity detail = next(mall.getActivity(), MallDetailActivity.class);
        WebView detailPage = web(detail.findViewById(R.id.pdd_mall_order_webview_container));
        assertEquals(goods, shadowOf(detailPage).getLastLoadedUrl());

        ((NewsJsBridge) shadowOf(detailPage).getJavascriptInterface("PddMallJsBridge")).jumpPddDetailShareActivity(goods);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        MallDetailShareActivity share = next(detail, MallDetailShareActivity.class); // never destroyed: it exits the process
        WebView sharePage = web(share.findViewById(R.id.pdd_mall_order_webview_container));
        assertEquals(goods, shadowOf(sharePage).getLastLoadedUrl());
        ((MallDetailShareActivity.JsBridge) shadowOf(sharePage).getJavascriptInterface("PddMallJsBridge")).share("wechat",
                "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        waitFor(() -> share.getString(R.string.wechat_not_install).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The bridge of a share screen opened on the page. The screen is never destroyed: that exits the process. */
    private static MallDetailShareActivity.JsBridge shareBridge(String url) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MallDetailShareActivity.class).putExtra("url", url);
        MallDetailShareActivity share = Robolectric.buildActivity(MallDetailShareActivity.class, open).setup().get();
        WebView page = web(share.findViewById(R.id.pdd_mall_order_webview_container));
        return (MallDetailShareActivity.JsBridge) shadowOf(page).getJavascriptInterface("PddMallJsBridge");
    }

    @Test
    public void theShareScreenGivesTheTokenToTheMallsPagesOnly() {
        Users.User u = app.login("13800000052");
        assertEquals(u.token, shareBridge(app.server.url() + "/pdd/goods?id=101").getToken());
        assertEquals("", shareBridge("https://elsewhere.example/goods?id=101").getToken());
    }

    @Test
    public void aPopUpFromTheMallToASchemeNoAppTakesDoesNotCrash() {
        WebView page = web(mallTab().getView().findViewById(R.id.mall_fragment_webview_container));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView.WebViewTransport window = page.new WebViewTransport();
        shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true,
                Message.obtain(new Handler(Looper.getMainLooper()), 0, window));
        WebView popUp = window.getWebView();
        assertTrue(shadowOf(popUp).getWebViewClient().shouldOverrideUrlLoading(popUp, "nosuchapp://open"));
    }

    @Test
    public void orderScreenListsOrdersAndTakesAnOrderNumber() throws Exception {
        Users.User u = app.login("13800000051");
        boolean[] bound = {false};
        new IncomeApiImpl().addWithDrawAccount("0", "张三", "zs@example.com", "", r -> bound[0] = true, e -> { });
        waitFor(() -> bound[0]);
        PddOrderActivity a = Robolectric.buildActivity(PddOrderActivity.class).setup().get();
        WebView page = web(a.findViewById(R.id.pdd_mall_order_webview_container));
        assertEquals(app.server.url() + "/pdd/order", shadowOf(page).getLastLoadedUrl());
        NewsJsBridge bridge = (NewsJsBridge) shadowOf(page).getJavascriptInterface("PddMallJsBridge");
        assertEquals(u.token, bridge.getToken());
        // The page lists the user's orders by that token and takes a PDD order number by its form.
        String form = app.server.url() + "/pdd/submitOrder?goods_id=101&token=" + bridge.getToken() + "&order_sn=";
        assertTrue(get(form + "12").contains("请填写正确的订单号"));
        assertTrue(get(form + "200101-123456").contains("200101-123456"));
        long t = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - t > 1500); // the bound account has loaded

        bridge.generateOrder("200101-999999", "101");
        waitFor(() -> a.getString(R.string.pinduoduo_error).equals(ShadowToast.getTextOfLatestToast()));
        bridge.generateOrder("200101-123456", "101");
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(1, shadowOf(page).getReloadInvocations());
        WithDrawActivity withdraw = next(a, WithDrawActivity.class);
        OrderDetailActivity detail = next(withdraw, OrderDetailActivity.class);
        assertEquals("200101-123456", ((TextView) detail.findViewById(R.id.coin)).getText().toString());
        waitFor(() -> withdraw.findViewById(R.id.order_select).getVisibility() == View.VISIBLE);
        RecyclerView orders = withdraw.findViewById(R.id.order_list);
        waitFor(() -> orders.getAdapter().getItemCount() == 2);
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
