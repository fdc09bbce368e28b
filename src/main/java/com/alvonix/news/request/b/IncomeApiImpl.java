/*
 * Builds, signs and enqueues the income, banner, goods and withdrawal requests declared by
 * IncomeApi. Every method follows one path: assemble a CommonObjectRequest with a base URL,
 * endpoint, key pair, listeners and parameters, attach the shared SignInterceptor, disable
 * caching, add it to the app-wide Volley queue, and return it. Some methods first warn the user if
 * the network is down. Calls split over two backends, the API URL with the API key pair and the
 * order URL with the order key pair, and in every method the key pair matches the URL. Each call
 * reads the token from AccountManager at call time rather than storing it.
 */
package com.alvonix.news.request.b;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.android.newsflow.network.NetworkManager;
import com.android.volley.Request;
import com.android.volley.Response;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.config.AppContext;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.income.AccountModel;
import com.alvonix.news.data.income.BannerModel;
import com.alvonix.news.data.income.GoodsModel;
import com.alvonix.news.data.income.IncomeModel;
import com.alvonix.news.data.income.OrderModel;
import com.alvonix.news.data.mine.MineBannerModel;
import com.alvonix.news.request.ApiConfig;
import com.alvonix.news.request.CommonObjectRequest;
import com.alvonix.news.request.RequestConstants;
import com.alvonix.news.request.SignInterceptor;
import com.alvonix.news.util.NewsUtils;

import java.util.List;

public class IncomeApiImpl implements IncomeApi {

    /**
     * Created once per instance and added to every request it builds, so all requests from this
     * object pass through the same interceptor.
     */
    private SignInterceptor interceptor = new SignInterceptor();

    /**
     * Only warns the user. When a context exists and no network is connected, it shows a short
     * toast, but it neither throws nor returns a flag, so callers still build and enqueue their
     * request. If AppContext.get() is null, the check is skipped without any message.
     */
    public void checkNetwork() {
        if (AppContext.get() != null && !NewsUtils.isNetworkConnected(AppContext.get())) {
            Toast.makeText(AppContext.get(), R.string.network_is_bad, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches one page of the user's income as Model<IncomeModel>. The page and pageSize values
     * are sent unchanged as page and page_size, so page 1 with pageSize 20 goes out as exactly
     * those numbers; matching the server's page numbering is up to the caller.
     */
    @Override
    public Request getMyIncome(int page, int pageSize, Response.Listener listener, Response.ErrorListener errorListener) {

        checkNetwork();
        // This builder chain is shared by every method. baseUrl plus api form the endpoint, and 0
        // is the value of Volley's Request.Method.GET. The os, mac and imei fields come from a
        // literal and from RequestConstants, so every call carries the same device identity.
        final Request request = new CommonObjectRequest.Builder<>().baseUrl(ApiConfig.getInstance().getAPI_URL()).api("/user/getUserIncome")
                .method(0)
                .setAccessKey(ApiConfig.getInstance().getAPI_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getAPI_SECRET_KEY())
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("page", page)
                .addParameter("page_size", pageSize)
                .addParameter("token", AccountManager.getInstance().getSsoToken())
                .addParameter("os", "Android")
                .addParameter("mac", RequestConstants.CommonParams.WIFI_MAC)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .setTypeReference(new TypeReference<Model<IncomeModel>>(){})
                .addInterceptor(interceptor)
                .build();
        // Caching is turned off, so repeated calls reach the server instead of being answered from
        // Volley's stored response.
        request.setShouldCache(false);
        // The request is enqueued before it is returned, so the caller receives a request that is
        // already in flight and needs the handle only to keep or cancel it.
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    /**
     * Loads the income-page banner from the API backend as Model<BannerModel>. Unlike getMyIncome,
     * it skips checkNetwork, so no toast appears when the device is offline.
     */
    @Override
    public Request getIncomeBanner(Response.Listener listener, Response.ErrorListener errorListener) {
        final Request request = new CommonObjectRequest.Builder<>().baseUrl(ApiConfig.getInstance().getAPI_URL()).api("/banner/incomeBanner")
                .method(0)
                .setAccessKey(ApiConfig.getInstance().getAPI_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getAPI_SECRET_KEY())
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("token", AccountManager.getInstance().getSsoToken())
                .addParameter("os", "Android")
                .addParameter("mac", RequestConstants.CommonParams.WIFI_MAC)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .setTypeReference(new TypeReference<Model<BannerModel>>(){})
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    /**
     * Works like getIncomeBanner but against the mine-banner endpoint and parsed as
     * Model<MineBannerModel>. It also shows no network toast.
     */
    @Override
    public Request getMineBanner(Response.Listener listener, Response.ErrorListener errorListener) {
        final Request request = new CommonObjectRequest.Builder<>().baseUrl(ApiConfig.getInstance().getAPI_URL()).api("/banner/mineBanner")
                .method(0)
                .setAccessKey(ApiConfig.getInstance().getAPI_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getAPI_SECRET_KEY())
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("token", AccountManager.getInstance().getSsoToken())
                .addParameter("os", "Android")
                .addParameter("mac", RequestConstants.CommonParams.WIFI_MAC)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .setTypeReference(new TypeReference<Model<MineBannerModel>>(){})
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    /**
     * Reads the withdrawal account for the given type from the order backend, which uses the order
     * key pair rather than the API pair. It runs without a network check.
     */
    @Override
    public Request getUserWithDrawAccount(String type, Response.Listener listener, Response.ErrorListener errorListener) {


        final Request request = new CommonObjectRequest.Builder<>().baseUrl(ApiConfig.getInstance().getORDER_URL()).api("/account/getpayinfo")
                .method(0)
                .setAccessKey(ApiConfig.getInstance().getORDER_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getORDER_SECRET_KEY())
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("token", AccountManager.getInstance().getSsoToken())
                .addParameter("type", type)
                .addParameter("os", "Android")
                .addParameter("mac", RequestConstants.CommonParams.WIFI_MAC)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .setTypeReference(new TypeReference<Model<AccountModel>>(){})
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    /**
     * Creates a withdrawal account on the order backend. This is the only call here that passes 1
     * to method(), the value of Volley's Request.Method.POST; all the other calls pass 0.
     */
    @Override
    public Request addWithDrawAccount(String type, String name, String account, String code, Response.Listener listener, Response.ErrorListener errorListener) {
        checkNetwork();
        final Request request = new CommonObjectRequest.Builder<>().baseUrl(ApiConfig.getInstance().getORDER_URL()).api("/account/create")
                .method(1)
                .setAccessKey(ApiConfig.getInstance().getORDER_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getORDER_SECRET_KEY())
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("token", AccountManager.getInstance().getSsoToken())
                .addParameter("type", type)
                .addParameter("name", name)
                .addParameter("account", account)
                .addParameter("code", code)
                .addParameter("os", "Android")
                .addParameter("mac", RequestConstants.CommonParams.WIFI_MAC)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .setTypeReference(new TypeReference<Model<AccountModel>>(){})
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    /**
     * Lists exchangeable goods from the order backend, parsed as Model<List<GoodsModel>>.
     * getEventExchangeGoods uses the same response shape for its own endpoint.
     */
    @Override
    public Request getExchangeGoods(Response.Listener listener, Response.ErrorListener errorListener) {

        checkNetwork();
        final Request request = new CommonObjectRequest.Builder<>().baseUrl(ApiConfig.getInstance().getORDER_URL()).api("/goods/GetGoods")
                .method(0)
                .setAccessKey(ApiConfig.getInstance().getORDER_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getORDER_SECRET_KEY())
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("token", AccountManager.getInstance().getSsoToken())
                .addParameter("os", "Android")
                .addParameter("mac", RequestConstants.CommonParams.WIFI_MAC)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .setTypeReference(new TypeReference<Model<List<GoodsModel>>>(){})
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    /**
     * Fetches the user's withdrawal orders as Model<List<OrderModel>>. It takes no page arguments,
     * so any paging is decided by the server.
     */
    @Override
    public Request getWithDrawList(Response.Listener listener, Response.ErrorListener errorListener) {

        checkNetwork();
        final Request request = new CommonObjectRequest.Builder<>().baseUrl(ApiConfig.getInstance().getORDER_URL()).api("/order/GetOrders")
                .method(0)
                .setAccessKey(ApiConfig.getInstance().getORDER_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getORDER_SECRET_KEY())
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("token", AccountManager.getInstance().getSsoToken())
                .addParameter("os", "Android")
                .addParameter("mac", RequestConstants.CommonParams.WIFI_MAC)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .setTypeReference(new TypeReference<Model<List<OrderModel>>>(){})
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    /**
     * Submits a withdrawal to the API backend even though the response is parsed as
     * Model<OrderModel>. The third argument is declared as money in IncomeApi but is named coins
     * here and sent as coins. The type argument is an int and goes out as a number, while goods is
     * sent as given. In this class, only this call and createEventWithDraw add the fixed
     * apk_channel value.
     */
    @Override
    public Request createWithDraw(String goods, int type, String coins, Response.Listener listener, Response.ErrorListener errorListener) {

        checkNetwork();
        final Request request = new CommonObjectRequest.Builder<>().baseUrl(ApiConfig.getInstance().getAPI_URL()).api("/mission/withdrawToAlipay")
                .method(0)
                .setAccessKey(ApiConfig.getInstance().getAPI_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getAPI_SECRET_KEY())
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("token", AccountManager.getInstance().getSsoToken())
                .addParameter("type", type)
                .addParameter("coins", coins)
                .addParameter("goods", goods)
                .addParameter("os", "Android")
                .addParameter("mac", RequestConstants.CommonParams.WIFI_MAC)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .addParameter("apk_channel", "zhuanzhuan_huawei")
                .setTypeReference(new TypeReference<Model<OrderModel>>(){})
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    /**
     * Lists event goods from the API backend as Model<List<GoodsModel>>, without a network check.
     */
    @Override
    public Request getEventExchangeGoods(Response.Listener listener, Response.ErrorListener errorListener) {
        final Request request = new CommonObjectRequest.Builder<>().baseUrl(ApiConfig.getInstance().getAPI_URL()).api("/Activity/RapidWithdrawShow")
                .method(0)
                .setAccessKey(ApiConfig.getInstance().getAPI_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getAPI_SECRET_KEY())
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("token", AccountManager.getInstance().getSsoToken())
                .addParameter("os", "Android")
                .addParameter("mac", RequestConstants.CommonParams.WIFI_MAC)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .setTypeReference(new TypeReference<Model<List<GoodsModel>>>(){})
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    /**
     * Submits an event withdrawal to the order backend, with actId sent as act_id. The payType
     * argument is reduced to a flag: TextUtils.equals is true only when payType matches the one
     * literal compared here, giving pay_type 1. Any other string gives 0, and a null payType also
     * gives 0 because TextUtils.equals treats null and a non-null literal as unequal.
     */
    @Override
    public Request createEventWithDraw(String actId, String payType, Response.Listener listener, Response.ErrorListener errorListener) {
        checkNetwork();
        final Request request = new CommonObjectRequest.Builder<>().baseUrl(ApiConfig.getInstance().getORDER_URL()).api("/order/RapidWithdrawSubmit")
                .method(0)
                .setAccessKey(ApiConfig.getInstance().getORDER_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getORDER_SECRET_KEY())
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("token", AccountManager.getInstance().getSsoToken())
                .addParameter("pay_type", TextUtils.equals(payType, "weixin_withdraw")?1:0)
                .addParameter("act_id", actId)
                .addParameter("os", "Android")
                .addParameter("mac", RequestConstants.CommonParams.WIFI_MAC)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .addParameter("apk_channel", "zhuanzhuan_huawei")
                .setTypeReference(new TypeReference<Model<OrderModel>>(){})
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }
}
