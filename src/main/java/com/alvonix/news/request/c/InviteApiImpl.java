/*
 * Builds, signs and enqueues the invitation and user-summary requests, all against the API
 * backend. Each method creates a CommonObjectRequest with the API URL and key pair, the caller's
 * token and the shared IMEI constant. It then attaches the SignInterceptor field, turns off
 * caching, adds the request to the shared Volley queue and returns it. Success and failure reach
 * only the listeners passed in, and several methods also log the built request at debug level.
 * Unlike IncomeApiImpl, no method here checks connectivity or shows a toast.
 */
package com.alvonix.news.request.c;

import android.util.Log;

import com.alibaba.fastjson.TypeReference;
import com.android.newsflow.network.NetworkManager;
import com.android.newsflow.util.SystemUtil;
import com.android.volley.Request;
import com.android.volley.Response;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.invite.InvitationSummer;
import com.alvonix.news.data.invite.InviteeAwakenInfo;
import com.alvonix.news.data.invite.InviteeDetailInfo;
import com.alvonix.news.data.invite.InviteeTotalInfo;
import com.alvonix.news.data.mine.UserIncomeBrief;
import com.alvonix.news.data.task.Banner;
import com.alvonix.news.request.ApiConfig;
import com.alvonix.news.request.CommonObjectRequest;
import com.alvonix.news.request.RequestConstants;
import com.alvonix.news.request.SignInterceptor;

import java.util.List;

public class InviteApiImpl implements InviteApi<Request> {

    private static final String TAG = "InviteRequest";
    /**
     * Shared by all six methods, so every request from this instance passes through the same
     * interceptor object.
     */
    private SignInterceptor interceptor = new SignInterceptor();

    /**
     * 高级用户底部邀请页面
     */
    @Override
    public Request getInvitationSummerList(String token, String imei, Response.Listener listener,
                                           Response.ErrorListener errorListener) {
        // Requests the user's invitation summary as Model<InvitationSummer>. Only token and imei
        // are sent, with no os or mac fields, which sets these calls apart from the income calls.
        final Request request = new CommonObjectRequest.Builder<>().baseUrl(ApiConfig.getInstance().getAPI_URL()).api("/user/getUserPupil")
                .method(0)
                .setAccessKey(ApiConfig.getInstance().getAPI_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getAPI_SECRET_KEY())
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("token", token)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .setTypeReference(new TypeReference<Model<InvitationSummer>>(){})
                .addInterceptor(interceptor)
                .build();
        // Caching is off, so each call fetches fresh server data instead of a stored response.
        request.setShouldCache(false);
        // Logs the request after it is built and before it is enqueued; what gets printed depends
        // on the request's toString.
        Log.d(TAG, "getInvitationSummerList: "+request);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    /**
     * Fetches the banner list as Model<List<Banner>>. Unlike most calls in this class, it writes
     * no debug log.
     */
    @Override
    public Request getBannerList(String token, String imei, Response.Listener listener, Response.ErrorListener errorListener) {

        final Request request = new CommonObjectRequest.Builder<>().baseUrl(ApiConfig.getInstance().getAPI_URL()).api("/banner/getMasterBanner")
                .method(0)
                .setAccessKey(ApiConfig.getInstance().getAPI_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getAPI_SECRET_KEY())
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("token", token)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .setTypeReference(new TypeReference<Model<List<Banner>>>(){})
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    /**
     * Fetches a page of total income per invitee as Model<List<InviteeTotalInfo>>. The page and
     * page_size values go out unchanged, so page 2 with page_size 10 sends exactly those two
     * numbers.
     */
    @Override
    public Request getIncomeTotalList(String token, int page, int page_size, String imei, Response.Listener listener,
                                      Response.ErrorListener errorListener) {

        final Request request = new CommonObjectRequest.Builder<>().baseUrl(ApiConfig.getInstance().getAPI_URL()).api("/user/getPupilTotalIncome")
                .method(0)
                .setAccessKey(ApiConfig.getInstance().getAPI_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getAPI_SECRET_KEY())
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("token", token)
                .addParameter("page", page)
                .addParameter("page_size", page_size)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .setTypeReference(new TypeReference<Model<List<InviteeTotalInfo>>>(){})
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        Log.d(TAG, "getIncomeTotalList: "+request);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    /**
     * Uses the same paging as getIncomeTotalList but calls the detail endpoint and parses
     * Model<List<InviteeDetailInfo>>.
     */
    @Override
    public Request getIncomeDetailList(String token, int page, int page_size, String imei,
                                       Response.Listener listener,
                                       Response.ErrorListener errorListener) {

        final Request request = new CommonObjectRequest.Builder<>().baseUrl(ApiConfig.getInstance().getAPI_URL()).api("/user/getPupilDetailIncome")
                .method(0)
                .setAccessKey(ApiConfig.getInstance().getAPI_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getAPI_SECRET_KEY())
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("token", token)
                .addParameter("page", page)
                .addParameter("page_size", page_size)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .setTypeReference(new TypeReference<Model<List<InviteeDetailInfo>>>(){})
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        Log.d(TAG, "getIncomeDetailList: "+request);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    /**
     * Fetches the awaken list from the master endpoint as Model<List<InviteeAwakenInfo>>, with no
     * paging parameters.
     */
    @Override
    public Request getInviteeAwakenList(String token, String imei,
                                        Response.Listener listener,
                                        Response.ErrorListener errorListener) {
        final Request request = new CommonObjectRequest.Builder<>().baseUrl(ApiConfig.getInstance().getAPI_URL()).api("/master/getAwakenPupil")
                .method(0)
                .setAccessKey(ApiConfig.getInstance().getAPI_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getAPI_SECRET_KEY())
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("token", token)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .setTypeReference(new TypeReference<Model<List<InviteeAwakenInfo>>>(){})
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        Log.d(TAG, "getInviteeAwakenList: "+request);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    /**
     * Fetches the user summary as Model<UserIncomeBrief>. Besides token and time, it sends more
     * device data than any other call here: mac, a fixed apk_channel, the manufacturer, version
     * fields, and the phone model with spaces replaced by hyphens, so "Model X 2" goes out as
     * "Model-X-2".
     */
    @Override
    public Request getUserInfoBrief(String token, String imei, String time,
                                    Response.Listener listener,
                                    Response.ErrorListener errorListener) {

        // The version_code and version_name values are literals in this chain rather than values
        // read from the installed package, so changing the app's version does not change what this
        // call sends.
        final Request request = new CommonObjectRequest.Builder<>().baseUrl(ApiConfig.getInstance().getAPI_URL()).api("/user/getUserInfo")
                .method(0)
                .setAccessKey(ApiConfig.getInstance().getAPI_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getAPI_SECRET_KEY())
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("time", time)
                .addParameter("token", token)
                .addParameter("mac", RequestConstants.CommonParams.WIFI_MAC)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .addParameter("apk_channel", "zhuanzhuan_huawei")
                .addParameter("phone_model", SystemUtil.getPhoneModel().replace(" ", "-"))
                .addParameter("phone_manufacturer", SystemUtil.getManufacturer())
                .addParameter("version_code", 57)
                .addParameter("version_name", "2.7.2.57")
                .setTypeReference(new TypeReference<Model<UserIncomeBrief>>(){})
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        Log.d(TAG, "getInvitationSummerList: "+request);
        // The request is enqueued before it is returned, so the caller gets a request already in
        // flight and needs the handle only to cancel it.
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }
}
