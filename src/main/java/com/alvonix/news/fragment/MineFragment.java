package com.alvonix.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bumptech.glide.Glide;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.CollectActivity;
import com.alvonix.news.FeedbackActivity;
import com.alvonix.news.HistoryActivity;
import com.alvonix.news.IncomeActivity;
import com.alvonix.news.InvitationActivity;
import com.alvonix.news.MainActivity;
import com.alvonix.news.PddOrderActivity;
import com.alvonix.news.SettingActivity;
import com.alvonix.news.WithDrawActivity;
import com.alvonix.news.account.AccountChangeEvent;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.account.LoginDialog;
import com.alvonix.news.account.LogoutEvent;
import com.alvonix.news.account.UserInfoActivity;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.login.User;
import com.alvonix.news.data.mine.MineBannerModel;
import com.alvonix.news.data.mine.UserIncomeBrief;
import com.alvonix.news.data.task.Banner;
import com.alvonix.news.divider.InviteManager;
import com.alvonix.news.income.IncomeApiManager;
import com.alvonix.news.util.BannerBindings;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.news.util.ToastUtil;
import com.alvonix.news.view.BannerHolder;
import com.alvonix.news.view.MyBanner;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The MINE tab: the user's avatar and name (or a login prompt), the coin balance with its cash
 * value and today's coins, the two mine banners, and the entries to withdraw, invite, tasks, the
 * mall's orders, collect, history, feedback and settings. Each part is reported under its me* event
 * name, except the orders, whose page reports its own exposure.
 */
public class MineFragment extends MainPageBaseFragment {

    private static final String TAG = MineFragment.class.getSimpleName();
    /** Coins per yuan, as IncomeActivity counts them. */
    private static final float COINS_PER_YUAN = 10000.0F;
    /** The BannerHolder location of this page, after 1 task centre, 2 income and 3 invitation. */
    private static final int BANNER_LOCATION = 4;

    private ImageView avatarView;
    private TextView nameView;
    private TextView balanceView;
    private TextView cashView;
    private TextView todayView;
    private MyBanner banner1;
    private MyBanner banner2;
    private final List<Banner> banner1List = new ArrayList<>();
    private final List<Banner> banner2List = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mine, container, false);
        avatarView = root.findViewById(R.id.mine_avatar);
        nameView = root.findViewById(R.id.mine_name);
        balanceView = root.findViewById(R.id.mine_balance_coin);
        cashView = root.findViewById(R.id.mine_cash);
        todayView = root.findViewById(R.id.mine_today_coin);
        banner1 = root.findViewById(R.id.mine_banner1);
        banner2 = root.findViewById(R.id.mine_banner2);
        setupBanner(banner1, banner1List, EventReporter.EventNames.meBanner1Expose, EventReporter.EventNames.meBanner1Click);
        setupBanner(banner2, banner2List, EventReporter.EventNames.meBanner2Expose, EventReporter.EventNames.meBanner2Click);

        int[] clickable = {R.id.mine_avatar_layout, R.id.mine_coin_layout, R.id.mine_withdraw, R.id.mine_invite,
                R.id.mine_mission, R.id.mine_order, R.id.mine_star, R.id.mine_history, R.id.mine_suggestion, R.id.mine_settings};
        for (int id : clickable) {
            root.findViewById(id).setOnClickListener(this);
        }
        updateUserView();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from a page started here (withdraw, profile) may have changed the figures.
        if (isUserVisible() && viewCreated) {
            loadData();
        }
    }

    @Override
    protected void reportPageStay() {
        if (viewCreated) {
            banner1.setActive(isUserVisible());
            banner2.setActive(isUserVisible());
            if (isUserVisible()) {
                EventReporter.getInstance().report(EventReporter.EventNames.meExpose);
                // Before the first resume, onResume loads.
                if (isResumed()) {
                    loadData();
                }
            }
        }
        super.reportPageStay();
    }

    @Override
    public void refresh() {
        if (viewCreated) {
            loadData();
        }
    }

    @Override
    public FragmentRegInfo getFragmentRegID() {
        return FragmentRegInfo.MINE;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountChangeEvent event) {
        updateUserView();
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        updateUserView();
        loadData();
    }

    @Override
    public void processClick(int id) {
        Context context = getActivity();
        User user = AccountManager.getInstance().getUser();
        boolean visitor = user != null && user.getUser_level() == 0;
        switch (id) {
            case R.id.mine_avatar_layout:
                EventReporter.getInstance().report(EventReporter.EventNames.meAvatarClick);
                if (!AccountManager.getInstance().isLogin() || visitor) {
                    showLogin(context);
                } else {
                    UserInfoActivity.launch(context);
                }
                break;
            case R.id.mine_coin_layout:
                EventReporter.getInstance().report(EventReporter.EventNames.meCoinClick);
                if (!AccountManager.getInstance().isLogin()) {
                    showLogin(context);
                } else {
                    startActivity(new Intent(context, IncomeActivity.class));
                }
                break;
            case R.id.mine_withdraw:
                EventReporter.getInstance().report(EventReporter.EventNames.meWithdrawClick);
                if (!AccountManager.getInstance().isLogin() || visitor) {
                    showLogin(context);
                    if (visitor) {
                        ToastUtil.show(context, R.string.visitor_withdraw_need_upgrade_account, Toast.LENGTH_SHORT);
                    }
                } else {
                    startActivity(new Intent(context, WithDrawActivity.class));
                }
                break;
            case R.id.mine_invite:
                EventReporter.getInstance().report(EventReporter.EventNames.meInviteClick);
                if (!AccountManager.getInstance().isLogin() || visitor) {
                    showLogin(context);
                    if (visitor) {
                        ToastUtil.show(context, R.string.visitor_invite_need_upgrade_account, Toast.LENGTH_SHORT);
                    }
                } else {
                    startActivity(new Intent(context, InvitationActivity.class));
                }
                break;
            case R.id.mine_mission:
                EventReporter.getInstance().report(EventReporter.EventNames.meMissionClick);
                if (context instanceof MainActivity) {
                    ((MainActivity) context).jumpToSpecialFragment(FragmentRegInfo.TASK);
                }
                break;
            case R.id.mine_order:
                startActivity(new Intent(context, PddOrderActivity.class));
                break;
            case R.id.mine_star:
                EventReporter.getInstance().report(EventReporter.EventNames.meStarClick);
                startActivity(new Intent(context, CollectActivity.class));
                break;
            case R.id.mine_history:
                EventReporter.getInstance().report(EventReporter.EventNames.meHistoryClick);
                startActivity(new Intent(context, HistoryActivity.class));
                break;
            case R.id.mine_suggestion:
                EventReporter.getInstance().report(EventReporter.EventNames.meSuggestionClick);
                startActivity(new Intent(context, FeedbackActivity.class));
                break;
            case R.id.mine_settings:
                EventReporter.getInstance().report(EventReporter.EventNames.meSettingsClick);
                startActivity(new Intent(context, SettingActivity.class));
                break;
        }
    }

    private void showLogin(Context context) {
        // The isShowing check keeps repeated taps from stacking login dialogs.
        if (!LoginDialog.isShowing) {
            LoginDialog.show(context);
        }
    }

    /** A visitor or a logged-out user sees the login prompt; a user sees the photo and nickname. */
    private void updateUserView() {
        User user = AccountManager.getInstance().isLogin() ? AccountManager.getInstance().getUser() : null;
        if (user == null || user.getUser_level() == 0) {
            nameView.setText(R.string.mine_login_prompt);
            Glide.with(this).clear(avatarView);
            avatarView.setImageResource(R.drawable.mine_avatar);
        } else {
            nameView.setText(TextUtils.isEmpty(user.getNickname()) ? user.getUsername() : user.getNickname());
            Glide.with(this).load(user.getPicture()).placeholder(R.drawable.mine_avatar)
                    .error(R.drawable.mine_avatar).into(avatarView);
        }
    }

    private void loadData() {
        loadIncome();
        loadBanners();
    }

    private void loadIncome() {
        if (!AccountManager.getInstance().isLogin()) {
            showIncome(null);
            return;
        }
        InviteManager.getInstance().getUserInfoBrief(AccountManager.getInstance().getSsoToken(),
                "", System.currentTimeMillis() + "", new Response.Listener<Model<UserIncomeBrief>>() {
                    @Override
                    public void onResponse(Model<UserIncomeBrief> response) {
                        if (viewCreated && response.getErrno() == 10000) {
                            showIncome(response.getData());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "getUserInfoBrief onErrorResponse: error = " + error.getMessage());
                    }
                });
    }

    private void showIncome(UserIncomeBrief brief) {
        String balance = brief == null ? null : brief.getLast_coin();
        String today = brief == null ? null : brief.getToday_coin();
        balanceView.setText(TextUtils.isEmpty(balance) ? "0" : NewsUtils.getCommaSplitNumber(balance));
        cashView.setText(NewsUtils.getNumberWithTwoDecimal(parseCoins(balance), COINS_PER_YUAN));
        todayView.setText(TextUtils.isEmpty(today) ? "0" : NewsUtils.getCommaSplitNumber(today));
    }

    private static long parseCoins(String coins) {
        try {
            return Long.parseLong(coins.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private void loadBanners() {
        IncomeApiManager.getInstance().getMineBanner(new Response.Listener<Model<MineBannerModel>>() {
            @Override
            public void onResponse(Model<MineBannerModel> response) {
                if (viewCreated && response.getErrno() == 10000 && response.getData() != null) {
                    showBanner(banner1, banner1List, response.getData().getBanner1());
                    showBanner(banner2, banner2List, response.getData().getBanner2());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "getMineBanner onErrorResponse: error = " + error.getMessage());
            }
        });
    }

    private void setupBanner(MyBanner banner, List<Banner> list, String exposeEvent, final String clickEvent) {
        banner.setPages(new CBViewHolderCreator<MineBannerHolder>() {
            @Override
            public MineBannerHolder createHolder() {
                return new MineBannerHolder(clickEvent);
            }
        }, list).setPageIndicator(new int[]{R.drawable.indicator, R.drawable.indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        BannerBindings.reportBannerShow(banner, exposeEvent, list);
    }

    private void showBanner(MyBanner banner, List<Banner> list, List<Banner> banners) {
        list.clear();
        if (banners != null) {
            list.addAll(banners);
        }
        banner.notifyDataSetChanged();
        banner.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        BannerBindings.show(banner, list.size(), isUserVisible());
        // Activating again reports the page shown while the tab is visible.
        banner.setActive(isUserVisible());
    }

    /** A banner page whose tap is reported under the banner's click event before it opens. */
    private static class MineBannerHolder extends BannerHolder {
        private final String clickEvent;
        private View page;

        MineBannerHolder(String clickEvent) {
            super(BANNER_LOCATION);
            this.clickEvent = clickEvent;
        }

        @Override
        public View createView(Context context) {
            page = super.createView(context);
            return page;
        }

        @Override
        public void UpdateUI(final Context context, int position, final Banner banner) {
            super.UpdateUI(context, position, banner);
            page.findViewById(R.id.banner_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventReporter.getInstance().reportBanner(clickEvent, banner.getJump_url());
                    if (!TextUtils.isEmpty(banner.getJump_url())) {
                        NewsUtils.startWebActivity(context, banner.getJump_url());
                    }
                }
            });
        }
    }
}
