/*
 * A fragment that turns coins into a weixin or Alipay withdrawal. onCreateView wires the account
 * radio group to switchWithdrawType, which stores the chosen mode under the "current_withdraw"
 * preference. It then loads goods tabs, bound accounts and the coin balance through refreshData.
 * The withdraw button leads to showConfirmExchangeDialog, which checks the account binding, the
 * balance and the good's tips_gap before submitExchange routes the order and handleExchangeResult
 * shows the outcome. The two AccountHolder objects keep binding state, filled from the server,
 * from startBinding's OAuthInfo round trip or from bindAlipayAccount's AuthTask flow. EventBus
 * registration lasts from the constructor to onDetach.
 */
package com.alvonix.news;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.android.newsflow.detailpager.swipebacklayout.lib.app.AppCompatActivityExt;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.alipay.AlipayAuthResult;
import com.alvonix.news.account.AccountChangeEvent;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.account.BindingPaymentVerificationDialog;
import com.alvonix.news.account.BindingPaymentVerificationEventbus;
import com.alvonix.news.account.ThirdPartyLoginActivity;
import com.alvonix.news.config.AppContext;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.income.AccountModel;
import com.alvonix.news.data.income.CountInfo;
import com.alvonix.news.data.income.GoodsModel;
import com.alvonix.news.data.income.OrderModel;
import com.alvonix.news.data.mine.UserIncomeBrief;
import com.alvonix.news.divider.InviteManager;
import com.alvonix.news.event.OAuthInfo;
import com.alvonix.news.income.IncomeApiManager;
import com.alvonix.news.income.WithdrawDialog;
import com.alvonix.news.request.retrofit_request.RetrofitNetworkManager;
import com.alvonix.news.request.retrofit_request.RetryWithTime;
import com.alvonix.news.request.retrofit_request.model.AlipayCreateStringData;
import com.alvonix.news.share.ShareWithDrawActivity;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.news.util.PreferenceUtil;
import com.alvonix.news.util.ToastUtil;
import com.alvonix.news.view.WithDrawView.WithDrawTabContainer;
import com.alvonix.news.widget.NestedRadioGroup.NestedRadioGroup;
import com.alvonix.news.widget.NestedRadioGroup.NestedRadioLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WithDrawFragment extends Fragment implements View.OnClickListener {

    /**
     * Values stored under the "current_withdraw" preference; submitExchange and
     * showConfirmExchangeDialog switch on them, and WEIXIN_WITHDRAW is their default when nothing
     * is stored.
     */
    public static final String WEIXIN_WITHDRAW = "weixin_withdraw";
    public static final String ALIPAY_WITHDRAW = "alipay_withdraw";

    public static String TAG = WithDrawFragment.class.getSimpleName();


    /**
     * Bits returned by applyAccount and ORed by applyAccountList. FLAG_MASK covers the low 8 bits,
     * so ~FLAG_MASK (0xFFFFFF00) means "no account flag": ANDed with FLAG_WEIXIN (1) or
     * FLAG_ALIPAY (2) it gives 0.
     */
    public static final int FLAG_WEIXIN = (1<<0);
    public static final int FLAG_ALIPAY = (1<<1);
    public static final int FLAG_MASK = ((1<<8) - 1);



    private NestedRadioGroup radioGroup;
    private NestedRadioLayout weixinLayout;
    private NestedRadioLayout alipayLayout;
    private TextView nickNameView;
    private TextView bindTipsView;
    private ImageView gotoBindView;

    private TextView balanceView;
    private Button withdrawButton;
    private WithDrawTabContainer tabContainer;
    /**
     * Balance string set by getCurrentCoin on success and parsed in showConfirmExchangeDialog; it
     * stays null until the first successful load, which sends the user to WithdrawDialog.
     */
    private String leftCoin;

    /**
     * Passed into weixinAccount, so switchWithdrawType attaches it to the tips and go-to-bind
     * views while the weixin radio is checked.
     */
    private View.OnClickListener weixinClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startBinding();
        }
    };

    private View.OnClickListener alipayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            bindAlipayAccount(false);
        }
    };

    /**
     * Both holders are built in field initializers, so they read AppContext resources and the
     * current AccountManager user when the fragment is constructed, not when its view is created.
     * Each starts unbound.
     */
    private AccountHolder weixinAccount = new AccountHolder(R.id.weixin_withdraw, false,
            AppContext.get().getResources().getString(R.string.wx_nobind_withdraw_account_nick_name),
            AppContext.get().getResources().getString(R.string.withdraw_bind_account_tips), weixinClickListener);

    private AccountHolder alipayAccount = new AccountHolder(R.id.alipay_withdraw, false,
            AppContext.get().getResources().getString(R.string.alipay_nobind_withdraw_account_nick_name),
            AppContext.get().getResources().getString(R.string.withdraw_bind_account_tips), alipayClickListener);


    /**
     * Holds only the Alipay binding subscription and is cleared in onDetach. The other Rx calls
     * hand their Disposable to the host activity instead.
     */
    private CompositeDisposable disposables = new CompositeDisposable();


    public WithDrawFragment() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Looks up every view that the callbacks and switchWithdrawType later write to, selects weixin
     * as the initial mode and starts loading data. The listener makes every radio change rewrite
     * the account views and the stored mode.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View v =  inflater.inflate(R.layout.with_draw_fragment, container, false);
        balanceView = (TextView) v.findViewById(R.id.balance_alipay);
        tabContainer = (WithDrawTabContainer) v.findViewById(R.id.withdraw_tab_container);
        weixinLayout = (NestedRadioLayout) v.findViewById(R.id.weixin_withdraw);
        alipayLayout = (NestedRadioLayout) v.findViewById(R.id.alipay_withdraw);
        radioGroup = (NestedRadioGroup) v.findViewById(R.id.nested_radio_group);
        nickNameView = (TextView) v.findViewById(R.id.withdraw_account_nick_name);
        bindTipsView = (TextView) v.findViewById(R.id.withdraw_bind_account_tips);
        gotoBindView = (ImageView) v.findViewById(R.id.goto_bind);
        withdrawButton = (Button) v.findViewById(R.id.withdraw_now);

        radioGroup.setOnCheckedChangeListener(new NestedRadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(NestedRadioGroup group, int checkedId) {
                switchWithdrawType(checkedId);
            }

        });

        withdrawButton.setOnClickListener(this);
        // Initial selection before any account data arrives; loadAllPayInfos may move the check to
        // Alipay once bound accounts are known.
        weixinLayout.setChecked(true);

        // Does nothing for a logged-out user; an AccountChangeEvent with status 0 runs it again
        // later.
        refreshData();

        return v;
    }


    /**
     * Starts four independent requests with no ordering between them. Each one updates its own
     * part of the screen when it returns.
     */
    private void refreshData() {
        if (AccountManager.getInstance().isLogin()) {
            getExchangeData();
            loadAllPayInfos();
            getEventExchangeData();
            getCurrentCoin();
        }
    }

    /**
     * Fetches the bound payout accounts and picks the radio to check. A bound weixin account wins
     * over Alipay, and with neither the choice falls back to weixin.
     */
    private void loadAllPayInfos() {
        Disposable disposable = RetrofitNetworkManager.getInstance().getAllPayInfos()
            .subscribeOn(Schedulers.io())
            .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Model<List<AccountModel>>>() {

                    @Override
                    public void accept(Model<List<AccountModel>> model) throws Exception {
                        // Starts as "no account flag", so errors and an empty list all end in the
                        // weixin default below.
                        int checkMask = ~FLAG_MASK;
                        // Errno 10000 applies the list. An errno of exactly 20000 skips the toast
                        // and only falls through to the weixin default; any other errno, or a null
                        // model, shows the error toast.
                        if (model != null  && model.getErrno() == 10000) {
                            checkMask = applyAccountList(model.getData());
                        } else if (model == null || model.getErrno() != 20000) {
                            ToastUtil.show(getContext(),"提现账号信息错误", Toast.LENGTH_SHORT);

                        }

                        // Example: the server returns an Alipay model (type 0) and a weixin model
                        // (type 1). The mask is ~255 | 2 | 1, its low byte is 0x03, the weixin
                        // test matches first and weixin is checked.
                        if ((checkMask & FLAG_WEIXIN) == FLAG_WEIXIN) {
                            weixinLayout.setChecked(true);
                            switchWithdrawType(R.id.weixin_withdraw);
                        } else if ((checkMask & FLAG_ALIPAY) == FLAG_ALIPAY) {
                            alipayLayout.setChecked(true);
                            switchWithdrawType(R.id.alipay_withdraw);
                        } else {
                            weixinLayout.setChecked(true);
                            switchWithdrawType(R.id.weixin_withdraw);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.show(getContext(),"提现账号信息错误", Toast.LENGTH_SHORT);
                    }
                });

        // The subscription's lifetime is tied to the host activity through addDisposable, which
        // requires the host to be an AppCompatActivityExt.
        if (getActivity() != null) {
            ((AppCompatActivityExt)getActivity()).addDisposable(disposable);
        }
    }

    /**
     * Fills tab index 0 with the regular exchange goods. Errno 10000 and a non-empty list are
     * required, otherwise the tab is not added.
     */
    public void getExchangeData() {
        IncomeApiManager.getInstance().getExchangeGoods(new Response.Listener<Model<List<GoodsModel>>>() {
            @Override
            public void onResponse(Model<List<GoodsModel>> response) {
                Log.i(TAG, "getExchangeData onResponse=" + response.getErrno());
                // The screen may have been left while the request ran.
                if (getActivity() == null) {
                    return;
                }
                // getString needs the fragment attached, which the guard above ensures before this
                // point is reached.
                if (10000 == response.getErrno() && (null != response.getData())
                        && (response.getData().size() > 0)) {
                    tabContainer.addWithDrawTab(0, "",
                            getString(R.string.pay_time),
                            getString(R.string.withdraw_tip),
                            response.getData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.d(TAG, "getExchangeData onErrorResponse: error = " + error.getMessage());
            }
        });
    }

    /**
     * Fills tab index 1 with event goods under the rapid-withdraw title. It runs again after each
     * event exchange, through createEventExchange.
     */
    public void getEventExchangeData() {
        IncomeApiManager.getInstance().getEventExchangeGoods(new Response.Listener<Model<List<GoodsModel>>>() {
            @Override
            public void onResponse(Model<List<GoodsModel>> response) {
                Log.i(TAG, "getExchangeData onResponse=" + response.getErrno());
                // Same attachment guard as in getExchangeData, needed before tabContainer and
                // getString are used.
                if (getActivity() == null) {
                    return;
                }
                // Unlike the regular tab, this one also needs the model's status to be 1; any
                // other status leaves the tab out.
                if (10000 == response.getErrno() && (response.getStatus() == 1) && (null != response.getData())
                        && (response.getData().size() > 0)) {
                    tabContainer.addWithDrawTab(1,
                            getString(R.string.rapid_with_draw_title),
                            "", "", response.getData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.d(TAG, "getExchangeData onErrorResponse: error = " + error.getMessage());
            }
        });
    }

    /**
     * Routes a confirmed order by the tab type. Type 1 sends it through createEventExchange with
     * the stored mode string, and type 0 picks a weixin or Alipay request by that mode. Any other
     * type, or an unknown mode, sends nothing.
     */
    public void submitExchange(String goodId, String coins) {
        int type = tabContainer.getSelectedType();
        if (type == 1) {
            createEventExchange(goodId, coins, PreferenceUtil.getString("current_withdraw",
                    WithDrawFragment.WEIXIN_WITHDRAW));
        } else if (type == 0) {
            String withdrawMode = PreferenceUtil.getString("current_withdraw", WithDrawFragment.WEIXIN_WITHDRAW);
            switch (withdrawMode) {
                case WithDrawFragment.WEIXIN_WITHDRAW:
                    withdrawToWeixin(goodId, coins);
                    break;

                case WithDrawFragment.ALIPAY_WITHDRAW:
                    withdrawToAlipay(goodId, coins);
                    break;

                default:
                    break;
            }

        }

    }


    /**
     * Event order request; the third argument is the stored withdraw mode string. On a response it
     * reports the result and reloads the event goods.
     */
    private void createEventExchange(String goodId, String coins, String exchange) {
        IncomeApiManager.getInstance().createEventWithDraw(goodId, coins, exchange,
                new Response.Listener<Model<OrderModel>>() {
            @Override
            public void onResponse(Model<OrderModel> response) {
                Log.i(TAG, "submitExchange onResponse=" + response.toString());
                handleExchangeResult(response);
                // Runs whatever errno came back, so the event tab is reloaded after both
                // successful and rejected orders.
                getEventExchangeData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.d(TAG, "createWithDraw onErrorResponse: error = " + error.getMessage());
                Toast.makeText(AppContext.get(), R.string.pinduoduo_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Weixin payout goes through the Retrofit/Rx client, while Alipay and event orders use the
     * Volley-based IncomeApiManager. All three reach handleExchangeResult.
     */
    private void withdrawToWeixin(String goodId, String coins) {
        Disposable disposable = RetrofitNetworkManager.getInstance().withdrawToWeiXin(goodId, coins)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Model<OrderModel>>() {
                    @Override
                    public void accept(Model<OrderModel> orderModelModel) throws Exception {
                        Log.i(TAG, "submitExchange onResponse=" + orderModelModel.toString());
                        handleExchangeResult(orderModelModel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Log.d(TAG, "createWithDraw onErrorResponse: error = " + throwable.getMessage());
                        Toast.makeText(AppContext.get(), R.string.pinduoduo_error, Toast.LENGTH_SHORT).show();
                    }
                });
        // Without an attached activity the disposable is only dropped, and the request still runs
        // to completion.
        if (getActivity() != null) {
            ((AppCompatActivityExt)getActivity()).addDisposable(disposable);
        }

    }

    private void withdrawToAlipay(String goodId, String coins) {
        IncomeApiManager.getInstance().createWithDraw(goodId, coins,
                new Response.Listener<Model<OrderModel>>() {
            @Override
            public void onResponse(Model<OrderModel> response) {
                Log.i(TAG, "submitExchange onResponse=" + response.toString());
                handleExchangeResult(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.d(TAG, "createWithDraw onErrorResponse: error = " + error.getMessage());
                Toast.makeText(AppContext.get(), R.string.pinduoduo_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the user's brief income with the sso token, an empty second argument and the current
     * time in milliseconds as a string. It updates both leftCoin and the balance text.
     */
    public void getCurrentCoin() {
        InviteManager.getInstance().getUserInfoBrief(AccountManager.getInstance().getSsoToken(),
                "", System.currentTimeMillis() + "", new Response.Listener<Model<UserIncomeBrief>>() {
                    @Override
                    public void onResponse(Model<UserIncomeBrief> response) {
                        Log.d(TAG, "onResponse: " + response);
                        // Non-10000 responses and detached fragments leave leftCoin unchanged, so
                        // the previous value, or null, stays in use for the balance check.
                        if(10000 == response.getErrno() && getActivity() != null){
                            UserIncomeBrief briefIncome = response.getData();
                            leftCoin = briefIncome.getLast_coin();
                            balanceView.setText(String.format(getString(R.string.current_balance), NewsUtils.getCommaSplitNumber(briefIncome.getLast_coin())));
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


    /**
     * Shared ending for all three order paths. Success posts CountInfo, reloads the balance so
     * leftCoin matches the server, and shows the success dialog when order data is present.
     * Failure toasts the server errmsg.
     */
    private void handleExchangeResult(Model<OrderModel> model) {
        if (model.getErrno() == 10000) {
            sendFirstWithDrawEvent();
            getCurrentCoin();
            if (null != model.getData()) {
                showExchangeSuccessDialog(model.getData());
            }
        } else {
            Toast.makeText(AppContext.get(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The first listener opens OrderDetailActivity with the order under "order". The second opens
     * ShareWithDrawActivity with the order and its cash. Both use getActivity() when the button is
     * pressed.
     */
    public void showExchangeSuccessDialog(final OrderModel orderModel) {
        NewsUtils.createDialog(getActivity(), R.string.exchange_success, R.string.view_order,
                R.string.share_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                        intent.putExtra("order", orderModel);
                        getActivity().startActivity(intent);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), ShareWithDrawActivity.class);
                        intent.putExtra("cash", orderModel.getCash());
                        intent.putExtra("order", orderModel);
                        getActivity().startActivity(intent);
                    }
                });
    }

    /**
     * 提现弹窗
     */
    public void showConfirmExchangeDialog() {
        // The mode comes from the preference written by switchWithdrawType, which normally matches
        // the checked radio. An unbound account stops here with a dialog whose positive action
        // starts that account's binding.
        String withdrawMode = PreferenceUtil.getString("current_withdraw", WithDrawFragment.WEIXIN_WITHDRAW);
        switch (withdrawMode) {
            case WithDrawFragment.WEIXIN_WITHDRAW:
                if (!weixinAccount.isBinded()) {
                    NewsUtils.createDialog(getContext(),
                            R.string.wx_withdraw_not_bind_diaglog_tips,
                            R.string.withdraw_not_bind_diaglog_negtive,
                            R.string.withdraw_not_bind_diaglog_positive,
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startBinding();
                        }
                    });
                    return;
                }

                break;

            case WithDrawFragment.ALIPAY_WITHDRAW:
                if (!alipayAccount.isBinded()) {
                    NewsUtils.createDialog(getContext(),
                            R.string.alipay_withdraw_not_bind_diaglog_tips,
                            R.string.withdraw_not_bind_diaglog_negtive,
                            R.string.withdraw_not_bind_diaglog_positive,
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Passes true, so bindAlipayAccount keeps the WebView cookies on this
                            // path; the direct click and the event path pass false and clear them.
                            bindAlipayAccount(true);
                        }
                    });
                    return;
                }
                break;


            default:
                //do nothing
                break;
        }

        // With no selected good the method returns silently.
        GoodsModel good = tabContainer.getSelectedGood();

        if (good != null) {
            final String goodId = good.getId();

            final String selectCoins = good.getGold();

            final String rmb = good.getCash();

            Log.i(TAG, "mLeftCoin=" + leftCoin + ";mSelectCoins=" + selectCoins + "--");
            // leftCoin and the good's gold must be decimal integer strings within int range, as
            // Integer.parseInt requires. Example: leftCoin "800" and gold "1000" give 800 < 1000,
            // so WithdrawDialog is shown and nothing is ordered.
            if (TextUtils.isEmpty(leftCoin) || TextUtils.isEmpty(selectCoins) || (Integer.parseInt(leftCoin)
                    < Integer.parseInt(selectCoins))) {
                WithdrawDialog.show(getActivity());
            }else if(!TextUtils.isEmpty(good.getTips_gap())){
                Toast.makeText(AppContext.get(), good.getTips_gap(), Toast.LENGTH_LONG).show();
            } else {
                String confirmInfo = String.format(getString(R.string.confirm_exchange_info),
                        NewsUtils.getCommaSplitNumber(selectCoins), rmb);
                // goodId and selectCoins are final copies captured for the positive button, which
                // submits the order only when the user confirms.
                NewsUtils.createDialog(getActivity(), R.string.confirm_order, confirmInfo,
                        R.string.cancel_exchange, R.string.to_exchange,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                submitExchange(goodId, selectCoins);
                            }
                        });
            }
        }
    }

    /**
     * Posts an empty CountInfo after every successful order, not only the first.
     */
    public void sendFirstWithDrawEvent() {
        EventBus.getDefault().post(new CountInfo());
    }

    @Override
    public void onClick(View view) {
        // Only the withdraw button is registered with this listener; other ids fall through and do
        // nothing.
        switch (view.getId()) {
            case R.id.withdraw_now:
                showConfirmExchangeDialog();
                break;
            default:
        }

    }


    /**
     * Reloads all screen data when the account event carries status 0; other statuses are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountChangeEvent event) {
        if (event.getStatus() == 0) {
            refreshData();
        }
    }

    /**
     * Type 0 starts Alipay binding and type 1 weixin binding. These are the same numbers that
     * bindAlipayAccount and startBinding pass to BindingPaymentVerificationDialog.show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void implementBindProcess(BindingPaymentVerificationEventbus event) {
        if (event.getType() == 0) {
            bindAlipayAccount(false);
        } else if (event.getType() == 1) {
            startBinding();
        }
    }

    /**
     * Mobile one-key login users get the verification dialog of type 1 instead. Others have a
     * preference flag set and ThirdPartyLoginActivity launched with 12. The binding itself is done
     * in onWeixinBindResult.
     */
    private void startBinding() {
        if (AccountManager.getInstance().isMobileOneKeyLogin()) {
            BindingPaymentVerificationDialog.show(getContext(), 1);
        } else {
            // Set before the launch so the flag is already stored when ThirdPartyLoginActivity
            // starts.
            PreferenceUtil.putBoolean("wixin_withdraw_binding", true);
            ThirdPartyLoginActivity.launch(getContext(), 12);
        }
    }



    /**
     * Chain: the create-string request, retried as RetryWithTime(3, 3000) directs, yields an info
     * string and a target_id. The Alipay AuthTask turns these into an auth code, and
     * postAlipayBindModel binds it. Any failed step becomes an error that the error consumer turns
     * into a toast.
     */
    private void bindAlipayAccount(final boolean bindOtherAcount) {

        // Mobile one-key login users see the verification dialog of type 0 and make no request
        // here.
        if (AccountManager.getInstance().isMobileOneKeyLogin()) {
            BindingPaymentVerificationDialog.show(getContext(), 0);
        } else {
            Disposable disposable = RetrofitNetworkManager.getInstance().postAlipayCreateString(AccountManager.getInstance().getSsoToken())
                    .subscribeOn(Schedulers.io())
                    .onTerminateDetach()
                            .retryWhen(new RetryWithTime(3, 3000))
                            .observeOn(Schedulers.io())
                            .flatMap(new Function<Model<AlipayCreateStringData>, ObservableSource<Model<AccountModel>>>() {
                        // AuthTask.authV2 is called synchronously and returns its result map, so
                        // this flatMap runs on the io scheduler set just above rather than on the
                        // main thread.
                        @Override
                        public ObservableSource<Model<AccountModel>> apply(final Model<AlipayCreateStringData> alipayCreateStringModel) throws Exception {

                            if (alipayCreateStringModel != null && (alipayCreateStringModel.getData() != null) && alipayCreateStringModel.getErrno() == 10000) {
                                String orderInfo = alipayCreateStringModel.getData().infoStr;
                                String target_id = alipayCreateStringModel.getData().target_id;

                                AuthTask authTask = new AuthTask(getActivity());

                                // Cookies are cleared unless the caller asked to keep them, so the
                                // auth page starts with no stored session.
                                if (!bindOtherAcount) {
                                    CookieManager.getInstance().removeAllCookie();
                                }
                                Map<String,String> result = authTask.authV2(orderInfo, true);

                                AlipayAuthResult authResult = new AlipayAuthResult(result, true);
                                String resultStatus = authResult.getResultStatus();

                                Log.e(TAG, "test authV2 if block");

                                // Only resultStatus "9000" together with resultCode "200" proceeds
                                // to the bind request. Every other pair becomes an error whose
                                // message contains "resultStatus=" plus the status, which the
                                // error consumer matches on.
                                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                                    Log.e(TAG, "getResultCode 200");

                                    return RetrofitNetworkManager.getInstance().postAlipayBindModel(AccountManager.getInstance().getSsoToken(),
                                            authResult.getAuthCode(), target_id);
                                } else {
                                    Log.e(TAG, "resultStatus " + resultStatus + " getResultCode " + authResult.getResultCode());
                                    return Observable.error(new Throwable("postAlipayCreateString" + "resultStatus=" + resultStatus + " getResultCode=" + authResult.getResultCode()));
                                }
                            } else {
                                // A failed create-string step builds its message with "errorno="
                                // and "errmsg=", so it reaches the network-error toast unless the
                                // server's errmsg itself contains one of the matched substrings.
                                Log.e(TAG, "alipayCreateStringModel error " + alipayCreateStringModel.getErrno() + " errmsg " + alipayCreateStringModel.getErrmsg());
                                return Observable.error(new Throwable("postAlipayCreateString" + " errorno=" + alipayCreateStringModel.getErrno() + " errmsg=" + alipayCreateStringModel.getErrmsg()));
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


                        // On a bind success the returned model goes through applyAccount with
                        // bLoadSelect true, which marks Alipay as bound and checks its radio.
                        @Override
                        public void accept(Model<AccountModel> alipayBindResultModel) throws Exception {

                            if (alipayBindResultModel != null && alipayBindResultModel.getErrno() == 10000 && alipayBindResultModel.getData() != null) {
                                applyAccount(alipayBindResultModel.getData(), true);
                                ToastUtil.show(getContext(), R.string.bind_withdraw_account_success_tips, Toast.LENGTH_SHORT);
                            } else {
                                ToastUtil.show(getActivity(), R.string.bing_payment_verification_error_4000, Toast.LENGTH_SHORT);
                            }
                        }
                    }, new Consumer<Throwable>() {

                        @Override
                        public void accept(Throwable e) throws Exception {
                            if (e != null) {
                                Log.e(TAG, "AlipayBindModel onError " + e.getMessage());
                            }

                            // Example: authV2 returns status "6001", the flatMap error reads
                            // "...resultStatus=6001 getResultCode=...", and this branch shows the
                            // 4000 message. Status "4000" takes the same branch; any other error
                            // gets the network message.
                            if (e != null && e.getMessage() != null && (e.getMessage().contains("resultStatus=4000") || e.getMessage().contains("resultStatus=6001"))) {
                                Toast.makeText(getActivity(), getContext().getResources().getString(R.string.bing_payment_verification_error_4000), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), getContext().getResources().getString(R.string.bing_payment_verification_error_net), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                                        // Unlike the other subscriptions, this one is owned by the
                                        // fragment and is cleared in onDetach.
                                        disposables.add(disposable);
        }
    }

    /**
     * ORs the flag of every model into one mask. Example: a single model of unknown type leaves
     * the low byte 0, so loadAllPayInfos falls back to weixin. A null or empty list toasts and
     * returns no flags.
     */
    private int applyAccountList(List<AccountModel> models) {
        if (models != null && models.size() >= 1) {
            int checkMask = ~FLAG_MASK;
            for (AccountModel model : models) {
                checkMask |= applyAccount(model, false);
            }
            return checkMask;
        } else {
            ToastUtil.show(getContext(),"账号信息错误", Toast.LENGTH_SHORT);
        }

        return ~FLAG_MASK;
    }

    /**
     * Server type 0 fills the Alipay holder and type 1 the weixin holder. With bLoadSelect the
     * matching radio is also checked. Any other type changes nothing and returns ~FLAG_MASK.
     */
    private int applyAccount(AccountModel model, boolean bLoadSelect) {
        // A null model, such as a bind response with errno 10000 but no data, toasts and reports
        // no account.
        if (model == null) {
            ToastUtil.show(getContext(),"账号信息错误", Toast.LENGTH_SHORT);
            return ~FLAG_MASK;
        }

        if (model.getType() == 0) {
            alipayAccount.setModel(model);
            alipayAccount.setBinded(true);
            if (bLoadSelect) {
                alipayLayout.setChecked(true);
            }
            return FLAG_ALIPAY;
        } else if (model.getType() == 1) {
            weixinAccount.setModel(model);
            weixinAccount.setBinded(true);
            if (bLoadSelect) {
                weixinLayout.setChecked(true);
            }
            return FLAG_WEIXIN;
        }

        // The model's type field is distinct from AccountHolder.type, which holds a view id.
        return ~FLAG_MASK;
    }

    /**
     * Points both the tips and go-to-bind views at the chosen holder's bind listener and shows its
     * nickname and tips. It also persists the mode that every later withdraw and confirm step
     * reads. Ids other than the two radios are ignored.
     */
    private void switchWithdrawType(int checkedId) {
        if (R.id.weixin_withdraw == checkedId) {
            bindTipsView.setOnClickListener(weixinAccount.getListener());
            gotoBindView.setOnClickListener(weixinAccount.getListener());
            nickNameView.setText(weixinAccount.getNickName());
            bindTipsView.setText(weixinAccount.getTips());
            PreferenceUtil.put("current_withdraw", WithDrawFragment.WEIXIN_WITHDRAW);
        } else if (R.id.alipay_withdraw == checkedId) {
            bindTipsView.setOnClickListener(alipayAccount.getListener());
            gotoBindView.setOnClickListener(alipayAccount.getListener());
            nickNameView.setText(alipayAccount.getNickName());
            bindTipsView.setText(alipayAccount.getTips());
            PreferenceUtil.put("current_withdraw", WithDrawFragment.ALIPAY_WITHDRAW);
        }
    }


    /**
     * Receives the authorized weixin identity. When a bound account already has the same open id,
     * only the duplicate toast is shown; otherwise the open id, union id and oauth token are sent
     * to bind the account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeixinBindResult(final OAuthInfo authInfo) {
        // The weixinAccount null test always passes because the field is assigned at construction.
        if (weixinAccount != null && weixinAccount.isBinded() &&
                TextUtils.equals(weixinAccount.getOpenid(), authInfo.getOpen_id())) {
            ToastUtil.show(getContext(), R.string.wx_bind_withdraw_account_dup_tips, Toast.LENGTH_SHORT);
        } else {
            Disposable disposable = RetrofitNetworkManager.getInstance().bindWeixinWithDrawAccount(authInfo.getOpen_id(), authInfo.getUnion_id(),
                            authInfo.getOauth_token())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Model<AccountModel>>() {
                                   @Override
                                   public void accept(Model<AccountModel> accountModelModel) throws Exception {
                                       // Errno 10000 binds. A non-10000 model toasts the server
                                       // errmsg, and a null model does nothing.
                                       if (accountModelModel != null && accountModelModel.getErrno() == 10000) {
                                           int checkMask = applyAccount(accountModelModel.getData(), true);
                                           // The success toast needs the returned model to be a
                                           // weixin account (type 1). The weixin radio is checked
                                           // and the views refreshed in either case.
                                           if ((checkMask & FLAG_WEIXIN) == FLAG_WEIXIN) {
                                               ToastUtil.show(getContext(), R.string.bind_withdraw_account_success_tips, Toast.LENGTH_SHORT);
                                           }
                                           weixinLayout.setChecked(true);
                                           switchWithdrawType(R.id.weixin_withdraw);
                                       } else if (accountModelModel != null) {
                                           Toast.makeText(AppContext.get(), accountModelModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                                       }
                                   }
                               }
                            , new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Toast.makeText(AppContext.get(), R.string.bing_payment_verification_error_net, Toast.LENGTH_SHORT).show();
                                }
                            });

            if (getActivity() != null) {
                ((AppCompatActivityExt)getActivity()).addDisposable(disposable);
            }
        }
    }


    /**
     * Undoes the constructor's EventBus registration and clears this fragment's own disposables.
     * Subscriptions handed to the activity through addDisposable are left to the activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        disposables.clear();
    }


    /**
     * Per-account display and binding state shown by switchWithdrawType. Binding is read by
     * showConfirmExchangeDialog, and the open id by the duplicate check in onWeixinBindResult.
     */
    private class AccountHolder {
        /**
         * Holds a radio view id (R.id.weixin_withdraw or R.id.alipay_withdraw), used to choose
         * string resources, not the server account type.
         */
        private int type;
        private String nickName;
        private String tips;
        private boolean binded = false;
        private String openid;
        private View.OnClickListener listener;
        private AccountModel accountModel;
        public AccountHolder(int type, boolean binded, String nickName, String tips, View.OnClickListener listener) {
            this.type = type;
            this.binded = binded;
            this.nickName = nickName;
            this.tips = tips;
            this.listener = listener;
            // For the weixin holder, a logged-in user with token type 12 (the value startBinding
            // passes to ThirdPartyLoginActivity) sees their own nickname and the change-account
            // tips. binded still stays false until a server model arrives.
            if (type == R.id.weixin_withdraw && AccountManager.getInstance().getUser() != null &&
                    AccountManager.getInstance().getUser().getTokenType() == 12) {
                this.nickName = AppContext.get().getResources().getString(R.string.wx_withdraw_account_nick_name,
                        AccountManager.getInstance().getUser().getNickname());
                this.tips = AppContext.get().getResources()
                        .getString(R.string.withdraw_change_account_tips);
            }
        }

        public View.OnClickListener getListener() {
            return listener;
        }

        public int getType() {
            return type;
        }

        public AccountModel getModel() {
            return accountModel;
        }

        /**
         * Replaces the display text with the model's nick name in the weixin or Alipay format and
         * keeps its open id. It does not change binded; applyAccount sets that separately.
         */
        public void setModel(AccountModel model) {
            this.accountModel = model;
            this.nickName = AppContext.get().getResources().getString(type == R.id.weixin_withdraw ? R.string
                    .wx_withdraw_account_nick_name : R.string
                    .alipay_withdraw_account_nick_name, model.getNick_name());
            this.tips = AppContext.get().getResources()
                    .getString(R.string.withdraw_change_account_tips);
            this.openid = model.getOpen_id();
        }

        public String getNickName() {
            return nickName;
        }



        public String getTips() {
            return tips;
        }

        public boolean isBinded() {
            return binded;
        }

        public void setBinded(boolean binded) {
            this.binded = binded;
        }

        public String getOpenid() {
            return openid;
        }
    }
}
