/*
 * Shows the user's coin income screen: a banner carousel with a tip link, the current coin
 * balance, today's reading minutes, a paged list of income records and a share button. onCreate
 * binds the views and starts two separate network requests, one for the banner and tip and one for
 * the first income page. Their callbacks fill lists shared with the banner and the adapter, then
 * redraw. The paging fields advance only when a page arrives, and the load-more click asks for the
 * page after the last loaded one. An account change reloads everything from page one, and
 * onResume/onPause bracket each visit to report stay time and switch banner display.
 */
package com.alvonix.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.AccountChangeEvent;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.account.LoginDialog;
import com.alvonix.news.account.ReadingIncomeActivity;
import com.alvonix.news.adapter.IncomeAdapter;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.config.AppPreferences;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.income.BannerModel;
import com.alvonix.news.data.income.IncomeModel;
import com.alvonix.news.data.income.WithdrawRecord;
import com.alvonix.news.data.login.User;
import com.alvonix.news.data.task.Banner;
import com.alvonix.news.request.b.IncomeApiImpl;
import com.alvonix.news.share.ShareIncomeActivity;
import com.alvonix.news.util.BannerBindings;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.news.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IncomeActivity extends Activity implements View.OnClickListener {

    private static String TAG = IncomeActivity.class.getSimpleName();

    private TextView mSkillText;
    private ConvenientBanner<Banner> mBanner;
    private TextView mCurrentCoinText;
    private TextView mTodayReadTimeText;//单位分钟
    private ListView mIncomeListView;
    private TextView mLoadMoreText;
    private Button mShareButton;

    /**
     * The same list instance is handed to BannerBindings in onCreate and refilled in place by
     * updateBanner, so reassigning this field would cut the banner off from its data.
     */
    private ArrayList<Banner> mBannerList = new ArrayList<>();
    private BannerModel mBannerModel;
    private IncomeModel mIncomeModel;
    /**
     * Shared with mAdapter; each arriving page is appended here and an account change clears it.
     */
    private ArrayList<WithdrawRecord> mIncomeList = new ArrayList<>();

    private IncomeAdapter mAdapter;

    private String mIntroduction;
    private String mJumpUrl;

    /**
     * A page that returns exactly pageSize rows is taken to mean more rows may follow.
     */
    private int pageSize = 20;
    /**
     * Last page that actually arrived, starting at 1; it is not moved when a request is sent.
     */
    private int currentPage = 1;
    /**
     * Stays false until a full page arrives, so load-more clicks do nothing before then.
     */
    private boolean hasMore;
    private long mResumeTimeMillis;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.income);

        mSkillText = findViewById(R.id.skill);
        mBanner = findViewById(R.id.banner);
        mCurrentCoinText = findViewById(R.id.current_coin);
        mTodayReadTimeText = findViewById(R.id.today_read_time);
        mIncomeListView = findViewById(R.id.income_list);
        mLoadMoreText = findViewById(R.id.load_more);
        mShareButton = findViewById(R.id.share);

        //设置点击事件
        mLoadMoreText.setOnClickListener(this);
        mSkillText.setOnClickListener(this);
        mShareButton.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.read_time_layout).setOnClickListener(this);

        mBanner.setFocusable(true);
        mBanner.setFocusableInTouchMode(true);
        mBanner.requestFocus();

        // Binds the banner to the still empty list; updateBanner fills it once the response
        // arrives.
        BannerBindings.setDataAndStyle(mBanner, 2, mBannerList);
        BannerBindings.reportBannerShow(mBanner, "w_coin_banner_expose", mBannerList);

        mAdapter = new IncomeAdapter(getApplicationContext(), mIncomeList);
        mIncomeListView.setAdapter(mAdapter);
        // Kept hidden until updateView runs after the first page arrives.
        mLoadMoreText.setVisibility(View.GONE);
        mSkillText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//文字下划线
        mSkillText.getPaint().setAntiAlias(true);//抗锯齿

        // Paired with the unregister in onDestroy so onEvent is delivered only while the activity
        // exists.
        EventBus.getDefault().register(this);

        // The two requests are independent and their responses may arrive in either order.
        getIncomeBanner();
        getIncomeData(currentPage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start of this visit; for example, resumed at 10000 ms and paused at 25000 ms adds 15000
        // ms of stay time.
        mResumeTimeMillis = System.currentTimeMillis();
        BannerBindings.show(mBanner, mBannerList.size(), true);
        HashMap<String, String> map = new HashMap<>();
        if (AppPreferences.getInstance().getEnableMoneyToast()) {
            // The exposure event carries "1" when the money toast preference is on, otherwise "2".
            map.put("from", "1");
        } else {
            map.put("from", "2");
        }
        EventReporter.getInstance().report("w_coin_expose", map);
    }

    @Override
    protected void onPause() {
        super.onPause();
        long stayTime = System.currentTimeMillis() - mResumeTimeMillis;
        EventReporter.getInstance().addIncomePageStayTime(stayTime);
        // Cleared once the stay time has been reported.
        mResumeTimeMillis = 0;
        BannerBindings.show(mBanner, mBannerList.size(), false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skill://技巧
                EventReporter.getInstance().report("w_coin_tutor_click");
                if (!TextUtils.isEmpty(mJumpUrl)) {
                    NewsUtils.startWebActivity(this, mJumpUrl);
                }
                break;
            case R.id.share://分享收益
                User user = AccountManager.getInstance().getUser();
                // A user of level 0 gets the login dialog and an upgrade toast instead of the
                // share screen; a null user goes straight to sharing.
                if (user != null && user.getUser_level() == 0) {
                    LoginDialog.show(this);
                    ToastUtil.show(this, R.string.visitor_need_upgrade_account, 0);
                } else {
                    EventReporter.getInstance().report("w_coin_shareincome_click");
                    startActivity(new Intent(IncomeActivity.this, ShareIncomeActivity.class));
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.load_more://加载更多
                // The next page is requested only while more rows are expected; the page counter
                // moves forward once that page arrives.
                if (hasMore) {
                    getIncomeData(currentPage + 1);
                }
                break;
            case R.id.read_time_layout://阅读时长
                EventReporter.getInstance().report("w_coin_readtime_click");
                Intent intent = new Intent(IncomeActivity.this, ReadingIncomeActivity.class);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(intent);
                break;
        }
    }

    /**
     * 按页获取收益列表
     */
    public void getIncomeData(final int currentPage) {

        // The parameter shadows the field of the same name; the field changes only inside
        // onResponse.
        Log.i(TAG, "getIncomeData.currentPage="+currentPage);

        IncomeApiImpl api = new IncomeApiImpl();
        api.getMyIncome(currentPage, pageSize, new Response.Listener<Model<IncomeModel>>() {
            @Override
            public void onResponse(Model<IncomeModel> response) {
                Log.i(TAG, "Get My Income onResponse=" + response.toString());

                mIncomeModel = response.getData();

                // Null data leaves the paging state as it was, so the next load-more click asks
                // for the same page again.
                if (mIncomeModel != null) {
                    Log.i(TAG, "Get My Income list.size=" + mIncomeModel.getIncome_list().size());
                    // Records the requested page as loaded only now that its rows have arrived.
                    IncomeActivity.this.currentPage = currentPage;
                    // For example, 20 rows give hasMore true and 13 rows give false; if the last
                    // page holds exactly 20 rows, the next click returns fewer and turns hasMore
                    // off.
                    hasMore = (mIncomeModel.getIncome_list().size() == pageSize);
                    // Rows are appended, not replaced, so the adapter shows every page loaded so
                    // far.
                    mIncomeList.addAll(mIncomeModel.getIncome_list());
                    updateView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; no field changes, so another load-more click retries
                // the same page.
                error.printStackTrace();
                Log.d(TAG, "Get My Income onErrorResponse: error = " + error.getMessage());
            }
        });
    }

    /**
     * 获取横幅和技巧说明
     */
    public void getIncomeBanner() {

        IncomeApiImpl api = new IncomeApiImpl();
        api.getIncomeBanner(new Response.Listener<Model<BannerModel>>() {
            @Override
            public void onResponse(Model<BannerModel> response) {
                Log.i(TAG, "Get getIncomeBanner onResponse=" + response.toString());

                // The data may be null; updateBanner checks for that before reading it.
                mBannerModel = response.getData();
                updateBanner();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.d(TAG, "Get My getIncomeBanner onErrorResponse: error = " + error.getMessage());
            }
        });

    }

    public void updateBanner() {
        if (mBannerModel != null) {
            // A missing or empty banner list leaves any earlier banners in place and does not make
            // the carousel visible.
            if (mBannerModel.getBanner() != null && mBannerModel.getBanner().size() > 0) {
                mBannerList.clear();
                mBannerList.addAll(mBannerModel.getBanner());
                mBanner.notifyDataSetChanged();
                BannerBindings.show(mBanner, mBannerList.size(), true);
                mBanner.setVisibility(View.VISIBLE);
            }

            if (mBannerModel.getIntro() != null && mBannerModel.getIntro().size() > 0) {
                // Only the first intro entry is used; its jump URL is what the tip click opens.
                mIntroduction = mBannerModel.getIntro().get(0).getIntroduction();
                mJumpUrl = mBannerModel.getIntro().get(0).getJump_url();
                // A null or empty introduction is shown as an empty string.
                mSkillText.setText(TextUtils.isEmpty(mIntroduction) ? "" : mIntroduction);
            }
        }
    }

    /**
     * Reads mIncomeModel without a null check; its only caller, onResponse, calls it after
     * confirming the model is not null.
     */
    public void updateView() {
        //更新加载更多状态
        if (hasMore) {
            mLoadMoreText.setText(R.string.load_more);
            mLoadMoreText.setTextColor(getColor(R.color.news_flow_refresh_click_hint_color));
        } else {
            mLoadMoreText.setText(R.string.coin_list_tip);
            mLoadMoreText.setTextColor(getColor(R.color.tip_text_color));
        }
        mLoadMoreText.setVisibility(View.VISIBLE);

        mAdapter.notifyDataSetChanged();
        // Resizes the list to the summed height of all its rows after each change to the data.
        setListViewHeight(mIncomeListView);

        //更新顶部信息
        mCurrentCoinText.setText(NewsUtils.getCommaSplitNumber(String.valueOf(mIncomeModel.getCurrent_coin())));
        // today_read_time is divided by 60 with integer division, so "150" shows as 2; a null or
        // empty value shows as "0".
        String readTime = TextUtils.isEmpty(mIncomeModel.getToday_read_time()) ? "0" : String.valueOf(Integer.parseInt(mIncomeModel.getToday_read_time()) / 60);
        mTodayReadTimeText.setText(readTime);
        // The total coin count and 10000.0F go to NewsUtils.getNumberWithTwoDecimal, and its
        // result fills the share_income_text format.
        mShareButton.setText(String.format(getString(R.string.share_income_text), NewsUtils.getNumberWithTwoDecimal(mIncomeModel.getTotal_coin(), 10000.0F)));
    }

    /**
     * ListView高度随数据增加适应
     */
    public void setListViewHeight(ListView listView) {
        if (listView == null)
            return;

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Each row is built afresh with a null convertView and measured with unspecified size
        // specs, so every step of the loop inflates a new view.
        for (int index = 0; index < listAdapter.getCount(); index++) {
            View listItem = listAdapter.getView(index, null, listView);
            listItem.measure(0, 0); // 计算子项 View的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项的分隔符占用的高度
        // params.height最后得到 整个ListView完整显示需要的高度
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops account events from reaching this finished activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the list and adapter below are changed on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountChangeEvent event) {
        Log.i(TAG, "event.isSuccess()=" + event.isSuccess() + ";status=" + event.getStatus());
        // Only a successful change with status 0 reloads, from the first page of the new account.
        if (event.isSuccess() && event.getStatus() == 0) {
            getIncomeBanner();
            // The old account's rows are cleared and redrawn before the reload, so they never mix
            // with the new account's rows.
            mIncomeList.clear();
            mAdapter.notifyDataSetChanged();
            // hasMore keeps its old value until the first page of the new account arrives and sets
            // it again.
            currentPage = 1;
            getIncomeData(currentPage);
        }
    }

}
