package com.alvonix.news.fragment;

import static com.alvonix.news.account.AppRule.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.alvonix.news.DetailActivity;
import com.alvonix.news.MainActivity;
import com.alvonix.news.account.AppRule;
import com.alvonix.news.request.retrofit_request.model.MagicBoxStatus;
import com.alvonix.news.viewmodel.LocalMagicBoxState;
import com.alvonix.news.viewmodel.NewsAndVideoFragmentViewModel;
import com.android.newsflow.home.NewsFlowView;
import com.android.newsflow.home.news.NewsItem;
import com.android.newsflow.homestream.pulltorefreshlist.PullToRefreshListView;
import com.android.newsflowcore.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The news and video tabs of the main screen, against the stub server's articles.json. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {
    static final String BUS_LINES = "城市新开通三条公交线路 早高峰出行更便捷";

    @Rule public AppRule app = new AppRule();

    @Test
    public void newsTabShowsTheAssetsCategoriesThenTheServersAndTheNewsOfTheChannel() {
        app.server.feed.addCategory("xinxiliu_news", "国际", "world");
        NewsFlowView feed = feed(start(), NewsFragment.class);
        assertEquals(asList("推荐", "热点", "科技", "财经", "体育"), texts(feed.getTabViewContainer()));
        waitFor(() -> texts(feed).contains(BUS_LINES));
        waitFor(() -> texts(feed.getTabViewContainer()).contains("国际"));
    }

    @Test
    public void aWifiOnlyDeviceShowsTheNews() {
        ShadowConnectivityManager net = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        net.setActiveNetworkInfo(wifi);
        net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // no mobile radio
        NewsFlowView feed = feed(start(), NewsFragment.class);
        waitFor(() -> texts(feed).contains(BUS_LINES));
    }

    @Test
    public void tappingTheDaysLastMagicBoxOnTheNewsTabPutsItAwayAtOnce() {
        app.login("13800000001");
        app.server.tasks.boxTotal = 1; // the ready box is the day's last: it goes without the 5 s wait
        MainActivity main = start();
        feed(main, NewsFragment.class);
        NewsFragment news = (NewsFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewsFragment && f.getView() != null).findFirst().get();
        waitFor(() -> news.recall_ready.getTag(com.valvario.zhuanzhuan.news.R.id.home_video_magic_box_status) != null);
        news.recall_ready.performClick();
        LiveData<MagicBoxStatus> status = ViewModelProviders.of(main).get(NewsAndVideoFragmentViewModel.class).magicBoxStatusLiveData;
        // the box's own state, before the server's comes 2 s after the reward
        waitFor(() -> status.getValue().getState() instanceof LocalMagicBoxState);
        assertEquals(View.GONE, news.recall_ready.getVisibility());
    }

    @Test
    public void videoTabShowsVideoNews() {
        MainActivity main = start();
        ((ViewGroup) main.findViewById(com.valvario.zhuanzhuan.news.R.id.bottom_strip)).getChildAt(1).performClick();
        NewsFlowView feed = feed(main, VideoFragment.class);
        waitFor(() -> texts(feed).contains("三分钟学会家常红烧肉"));
        assertEquals(asList("视频", "搞笑"), texts(feed.getTabViewContainer()));
        // the category's own videos, its tab selected
        ((View) tab(feed, "搞笑").getParent()).performClick();
        waitFor(() -> "搞笑".equals(current(feed).getName()) && titles(feed).contains("狗狗学会了自己开门") && tab(feed, "搞笑").isSelected());
    }

    @Test
    public void pullDownBringsNewerNewsTheEndOlderOnesAndAnEmptyPageSaysNoMore() {
        NewsFlowView feed = feed(start(), NewsFragment.class);
        waitFor(() -> texts(feed).contains(BUS_LINES));
        PullToRefreshListView pull = current(feed).getListView();
        drag(pull, 400);
        waitFor(() -> texts(pull).contains("主干道隧道今晚起封闭施工三天"));
        ListView list = pull.getRefreshableView();
        list.setSelection(list.getCount() - 2);
        waitFor(() -> list.getLastVisiblePosition() >= list.getCount() - 2);
        drag(pull, -400);
        waitFor(() -> titles(feed).contains("开源社区发布新版数据库 查询速度翻倍"));
        String noMore = feed.getContext().getString(R.string.home_stream_data_no_more);
        for (int i = 0; i < 6 && !noMore.equals(ShadowToast.getTextOfLatestToast()); i++) {
            list.setSelection(0);
            waitFor(() -> list.getFirstVisiblePosition() <= 1);
            drag(pull, 400);
            waitFor(() -> !pull.isRefreshing());
        }
        assertEquals(noMore, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingACategoryLoadsItsNews() {
        NewsFlowView feed = feed(start(), NewsFragment.class);
        waitFor(() -> texts(feed).contains(BUS_LINES));
        tab(feed, "科技").performClick();
        waitFor(() -> current(feed).getListView() != null && texts(current(feed).getListView()).contains("开源社区发布新版数据库 查询速度翻倍"));
        assertEquals("科技", current(feed).getName());
    }

    @Test
    public void newsAreCachedAndShownAgainAfterARestartBeforeTheRefresh() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        NewsFlowView feed = feed(first.get(), NewsFragment.class);
        waitFor(() -> texts(feed).contains(BUS_LINES));
        first.pause().stop().destroy();
        app.server.stop();
        NewsFlowView again = feed(start(), NewsFragment.class);
        waitFor(() -> texts(again).contains(BUS_LINES));
    }

    @Test
    public void theChannelEditorMovesCategoriesBetweenMineAndMoreAndTheOrderIsKept() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = first.get();
        NewsFlowView feed = feed(main, NewsFragment.class);
        waitFor(() -> texts(feed).contains(BUS_LINES));
        main.findViewById(R.id.multichannel_plus_indicator).performClick();
        GridView mine = main.findViewById(R.id.category_settings_grid_main);
        GridView more = main.findViewById(R.id.category_settings_grid_more);
        waitFor(() -> texts(more).equals(asList("娱乐")));
        more.performItemClick(more.getChildAt(0), 0, 0);
        waitFor(() -> texts(mine).equals(asList("推荐", "热点", "科技", "财经", "体育", "娱乐")));
        main.findViewById(R.id.category_settings_edit).performClick();
        mine.performItemClick(mine.getChildAt(4), 4, 0);
        waitFor(() -> texts(more).equals(asList("体育")));
        main.findViewById(R.id.category_settings_back).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<String> edited = asList("推荐", "热点", "科技", "财经", "娱乐");
        waitFor(() -> texts(feed.getTabViewContainer()).equals(edited));
        first.pause().stop().destroy();
        NewsFlowView again = feed(start(), NewsFragment.class);
        waitFor(() -> texts(again.getTabViewContainer()).equals(edited));
    }

    @Test
    public void tappingANewsRowOpensTheArticleWithItsExtrasAndReportsTheClick() {
        MainActivity main = start();
        NewsFlowView feed = feed(main, NewsFragment.class);
        waitFor(() -> texts(feed).contains(BUS_LINES));
        ListView list = current(feed).getListView().getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(BUS_LINES)) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
            }
        }
        Intent detail = shadowOf(main).getNextStartedActivity();
        while (!detail.getComponent().getClassName().equals(DetailActivity.class.getName())) {
            detail = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(BUS_LINES, detail.getStringExtra("title"));
        assertEquals("本地日报", detail.getStringExtra("source"));
        assertEquals(app.server.url() + "/article?id=n1", detail.getStringExtra("uri"));
        assertEquals(app.server.url() + "/article/image?id=n1_0", detail.getStringExtra("image"));
        waitFor(() -> reported("click", "n1"));
    }

    @Test
    public void newsShownInTheListAreReportedToTheServer() {
        NewsFlowView feed = feed(start(), NewsFragment.class);
        waitFor(() -> texts(feed).contains(BUS_LINES));
        waitFor(() -> reported("show", "n1"));
    }

    private boolean reported(String action, String article) {
        for (Map<String, String> f : app.server.feed.feedback) {
            if (action.equals(f.get("action")) && article.equals(f.get("report_object"))) return true;
        }
        return false;
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The feed of a tab of the main screen, once it has its categories. */
    private static NewsFlowView feed(MainActivity main, Class<? extends Fragment> tab) {
        NewsFlowView[] feed = new NewsFlowView[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.getView() != null) feed[0] = find(f.getView(), NewsFlowView.class);
            }
            return feed[0] != null && !feed[0].getCategoryList().isEmpty();
        });
        return feed[0];
    }

    private static NewsItem current(NewsFlowView feed) {
        return feed.getCategoryList().get(feed.getCurrentCategoryIndex());
    }

    private static List<String> titles(NewsFlowView feed) {
        List<String> titles = new ArrayList<>();
        for (com.android.newsflow.homestream.bean.News n : current(feed).getNewsList()) titles.add(n.title);
        return titles;
    }

    private static View tab(NewsFlowView feed, String name) {
        for (TextView t : all(feed.getTabViewContainer(), TextView.class)) {
            if (name.contentEquals(t.getText())) return t;
        }
        throw new AssertionError("no tab " + name);
    }

    /** A finger drawn down (dy > 0) or up the view. */
    private static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x, y + dy * step / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static <T extends View> T find(View v, Class<T> type) {
        List<T> found = all(v, type);
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T extends View> List<T> all(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }

    /** The texts that the user sees in a view. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
