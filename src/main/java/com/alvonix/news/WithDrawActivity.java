/*
 * Hosts a two-page pager, with withdraw at index 0 and orders at index 1, and a tab and an
 * indicator for each. Tab taps move the pager, and the page listener recolours the tabs and swaps
 * the indicators, so the highlight follows both taps and swipes. When the intent's boolean extra
 * sets fromMall, it also opens OrderDetailActivity for the order passed in, then switches to the
 * order page shortly after. getIsFromMall exposes that flag.
 */
package com.alvonix.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.newsflow.detailpager.swipebacklayout.lib.app.AppCompatActivityExt;
import com.valvario.zhuanzhuan.news.R;

import java.util.ArrayList;
import java.util.List;

public class WithDrawActivity extends AppCompatActivityExt implements View.OnClickListener {

    private static String TAG = WithDrawActivity.class.getSimpleName();

    private List<Fragment> fragments = new ArrayList<>();
    private TextView withdrawTab;
    private TextView orderTab;
    private ViewPager viewPager;
    private View withdrawIndicator;
    private View orderIndicator;
    private FragmentPagerAdapter pagerAdapter;
    private boolean fromMall = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; the platform rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.with_draw);

        withdrawTab = findViewById(R.id.withdraw);
        orderTab = findViewById(R.id.order);
        withdrawIndicator = findViewById(R.id.withdraw_select);
        orderIndicator = findViewById(R.id.order_select);
        viewPager = findViewById(R.id.pager);

        // List order fixes the page indices that onClick and onPageSelected rely on. The adapter
        // hands out these same instances rather than creating new ones.
        fragments.add(new WithDrawFragment());
        fragments.add(new OrderFragment());

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        withdrawTab.setOnClickListener(this);
        orderTab.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        fromMall = getIntent().getBooleanExtra("pinduoduo", false);
        if (fromMall) {
            Intent intent = new Intent(WithDrawActivity.this, OrderDetailActivity.class);
            // The serializable extra is passed on under the key "order" without being read here; a
            // missing extra passes null.
            intent.putExtra("order", getIntent().getSerializableExtra("pddWithdrawModel"));
            startActivity(intent);
            // Created on the main thread, so the page switch runs on the UI thread 200 ms after
            // OrderDetailActivity starts, and the order tab is selected when the user comes back.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(1);
                }
            }, 200);
        }

    }

    public boolean getIsFromMall() {
        return fromMall;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
            case R.id.withdraw:
                viewPager.setCurrentItem(0);
                break;
            case R.id.order:
                viewPager.setCurrentItem(1);
                break;
            default:
        }
    }

    /**
     * Field initialisers run before onCreate, so this listener is already non-null when registered
     * there.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Any position other than 0 counts as the order page, which matches the two-page
            // adapter; the selected tab gets order_status_bg and only its indicator is visible.
            if (position == 0) {
                withdrawTab.setTextColor(getColor(R.color.order_status_bg));
                orderTab.setTextColor(getColor(R.color.light_black));
                withdrawIndicator.setVisibility(View.VISIBLE);
                orderIndicator.setVisibility(View.GONE);
            } else {
                orderTab.setTextColor(getColor(R.color.order_status_bg));
                withdrawTab.setTextColor(getColor(R.color.light_black));
                withdrawIndicator.setVisibility(View.GONE);
                orderIndicator.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
