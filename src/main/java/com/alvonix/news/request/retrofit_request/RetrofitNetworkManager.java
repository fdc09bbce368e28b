package com.alvonix.news.request.retrofit_request;

import android.text.TextUtils;

import com.alvonix.news.account.AccountManager;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.RewardAdInfo;
import com.alvonix.news.data.TaskModel;
import com.alvonix.news.data.income.AccountModel;
import com.alvonix.news.data.income.OrderModel;
import com.alvonix.news.data.login.User;
import com.alvonix.news.data.task.Banner;
import com.alvonix.news.data.task.TaskCenterInfo;
import com.alvonix.news.data.task.TaskResult;
import com.alvonix.news.data.task.UserTreasure;
import com.alvonix.news.request.ApiConfig;
import com.alvonix.news.request.RequestConstants;
import com.alvonix.news.request.retrofit_request.model.AlipayCreateStringData;
import com.alvonix.news.request.retrofit_request.model.CanLoginAsVisitorResult;
import com.alvonix.news.request.retrofit_request.model.CloudControlConfigModel;
import com.alvonix.news.request.retrofit_request.model.HotwordItem;
import com.alvonix.news.request.retrofit_request.model.HotwordModel;
import com.alvonix.news.request.retrofit_request.model.MagicBoxInfo;
import com.alvonix.news.request.retrofit_request.model.ReadTimePKModel;
import com.alvonix.news.request.retrofit_request.model.ReadTimePKResultModel;
import com.alvonix.news.request.retrofit_request.model.RewardCoinInfo;
import com.alvonix.news.request.retrofit_request.model.RewardObject;
import com.alvonix.news.rewardvideo.model.RewardVideoModel;
import com.alvonix.news.util.CryptoUtil;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.topicpk.model.GuessTheMarketModel;
import com.alvonix.topicpk.model.TopicDetailModel;
import com.google.gson.Gson;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The Retrofit client. Each call is signed with ApiParams under the keys of its host and sent to
 * the host that its "urlname" header names; MoreBaseUrlInterceptor reads the hosts from the static
 * fields below. They follow ApiConfig, so setting the system property "news.server" points them all
 * at one server (the manager is rebuilt when the property changes). A reply with errno 14912 is
 * handled once, in CustomGsonResponseBodyConverter.
 */
public class RetrofitNetworkManager {
    public static String sAccountBaseUrl;
    public static String sInfoflowBaseUrl;
    public static String sOrderBaseUrl;
    public static String sBrowserYttUrl;

    private static final String GET = "GET";
    private static final String POST = "POST";
    private static final String PLAT = "phone_alvonix_news";
    private static final String APK_CHANNEL = "zhuanzhuan_huawei";
    private static final String VERSION = "v1.0.0";

    private static RetrofitNetworkManager instance;

    private final String server = System.getProperty(ApiConfig.SERVER_PROPERTY);
    private final RetrofitService service;

    private RetrofitNetworkManager() {
        ApiConfig config = ApiConfig.getInstance();
        sAccountBaseUrl = config.getACCOUNT_URL();
        sInfoflowBaseUrl = config.getAPI_URL();
        sOrderBaseUrl = config.getORDER_URL();
        sBrowserYttUrl = config.getYTT_URL();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new MoreBaseUrlInterceptor()).build();
        service = new Retrofit.Builder()
                .baseUrl(sInfoflowBaseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new CustomGsonConverterFactory(new Gson()))
                .build()
                .create(RetrofitService.class);
    }

    public static synchronized RetrofitNetworkManager getInstance() {
        if (instance == null || !TextUtils.equals(instance.server, System.getProperty(ApiConfig.SERVER_PROPERTY))) {
            instance = new RetrofitNetworkManager();
        }
        return instance;
    }

    private static ApiParams sign(String accessKey, String secretKey, String method, String api, Object... keyValues) {
        ApiParams.Builder builder = new ApiParams.Builder().setAccessKey(accessKey).setSecretKey(secretKey)
                .setMethod(method).setApi(api);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            builder.addParams((String) keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return builder.build();
    }

    private static ApiParams account(String method, String api, Object... keyValues) {
        ApiConfig c = ApiConfig.getInstance();
        return sign(c.getACCOUNT_ACCESS_KEY(), c.getACCOUNT_SECRET_KEY(), method, api, keyValues);
    }

    /** The infoflow host and the browser (ytt) host both sign with the API keys. */
    private static ApiParams infoflow(String method, String api, Object... keyValues) {
        ApiConfig c = ApiConfig.getInstance();
        return sign(c.getAPI_ACCESS_KEY(), c.getAPI_SECRET_KEY(), method, api, keyValues);
    }

    private static ApiParams order(String method, String api, Object... keyValues) {
        ApiConfig c = ApiConfig.getInstance();
        return sign(c.getORDER_ACCESS_KEY(), c.getORDER_SECRET_KEY(), method, api, keyValues);
    }

    private static String token() {
        return AccountManager.getInstance().getSsoToken();
    }

    private static String imei() {
        return RequestConstants.CommonParams.IMEI;
    }

    private static String mac() {
        return RequestConstants.CommonParams.WIFI_MAC;
    }

    // -------------------------- account ---------------------------------

    public Observable<Model<User>> visitorRegAndLogin() {
        ApiParams p = account(POST, "/user/VisitorRegAndLogin", "plat", PLAT, "imei", imei(), "mac", mac(),
                "equipType", RequestConstants.CommonParams.PHONE_MODEL, "equipID", RequestConstants.CommonParams.DEVICE_ID,
                "softID", RequestConstants.CommonParams.APP_VERSION, "apk_channel", APK_CHANNEL);
        return service.visitorRegAndLogin(p.getHeaders(), p.getParams());
    }

    public Observable<Model<User>> mobileShortRegAndLogin(String mobile, String code, int singleEdition) {
        ApiParams p = account(POST, "/user/mobileShortRegAndLogin", "mobile", mobile, "code", code, "plat", PLAT,
                "singleLogin", "true", "single_edition", singleEdition,
                "equipType", RequestConstants.CommonParams.PHONE_MODEL, "equipID", RequestConstants.CommonParams.DEVICE_ID,
                "softID", RequestConstants.CommonParams.APP_VERSION, "imei", imei(), "mac", mac(),
                "version_code", 57, "version_name", "2.7.2.57", "apk_channel", APK_CHANNEL);
        return service.mobileShortRegAndLogin(p.getHeaders(), p.getParams());
    }

    /** Signed like AccountRequest.mobileOneKeyLogin: clientSign = HMAC-SHA1 of mobile + ltime (seconds). */
    public Observable<Model<User>> mobileOneKeyLogin(String mobile, int singleEdition) {
        String ltime = Long.toString(System.currentTimeMillis() / 1000);
        String clientSign = CryptoUtil.encryptHmacSHA1ToString(mobile + ltime, "YOUR_CLIENT_SIGN_SECRET");
        ApiParams p = account(POST, "/user/mobileOneKeyLogin", "mobile", mobile, "ltime", ltime,
                "clientSign", clientSign, "plat", PLAT, "singleLogin", "true", "single_edition", singleEdition,
                "equipType", RequestConstants.CommonParams.PHONE_MODEL, "equipID", RequestConstants.CommonParams.DEVICE_ID,
                "softID", RequestConstants.CommonParams.APP_VERSION, "imei", imei(), "mac", mac());
        return service.mobileOneKeyLogin(p.getHeaders(), p.getParams());
    }

    public Observable<Model<User>> oauthUserLogin(int singleEdition, String oauthUid, String oauthToken,
                                                  String oauthRefreshToken, int oauthType, String weixinUnionId) {
        ApiParams p = account(POST, "/user/oauthUserLogin", "oauth_uid", oauthUid, "oauth_token", oauthToken,
                "oauth_refresh_token", oauthRefreshToken, "oauth_type", oauthType, "weixin_union_id", weixinUnionId,
                "single_edition", singleEdition, "singleLogin", "true", "plat", PLAT, "imei", imei(), "mac", mac());
        return service.oauthUserLogin(p.getHeaders(), p.getParams());
    }

    public Observable<Model<CanLoginAsVisitorResult>> canLoginAsVisitor() {
        ApiParams p = account(POST, "/user/CanLoginAsVisitor", "imei", imei(), "apk_channel", APK_CHANNEL);
        return service.canLoginAsVisitor(p.getHeaders(), p.getParams());
    }

    public Observable<Model> cancelUser() {
        ApiParams p = account(POST, "/Authentication/CancelUser", "tk", token(), "plat", PLAT, "imei", imei());
        return service.cancelUser(p.getHeaders(), p.getParams());
    }

    // -------------------------- infoflow ---------------------------------

    public Observable<Model<RewardAdInfo>> getRewardAdType() {
        ApiParams p = infoflow(GET, "/advertise/RewardAdType", "imei", imei(), "apk_channel", APK_CHANNEL);
        return service.getRewardAdType(p.getHeaders(), p.getParams());
    }

    public Observable<Model<List<RewardCoinInfo>>> updateRewardCoinInfo(String token, String acts) {
        ApiParams p = infoflow(GET, "/mission/GetNewDailyMissionInfo", "token", token, "acts", acts, "imei", imei());
        return service.updateRewardCoinInfo(p.getHeaders(), p.getParams());
    }

    public Observable<TaskModel<TaskResult>> finishTask(String token, String act, String inviteCode, int repeat,
                                                        String frequency, long time, String extra) {
        ApiParams p = infoflow(POST, "/mission/finishMission", "token", token, "version", VERSION, "act", act,
                "invite_code", inviteCode, "repeat", Integer.toString(repeat), "frequency", frequency,
                "time", Long.toString(time), "extra", extra, "imei", imei(), "mac", mac(),
                "apk_channel", APK_CHANNEL, "app_version", NewsUtils.getAppLocalVersion());
        return service.finishTask(p.getHeaders(), p.getParams());
    }

    public Observable<TaskModel<TaskCenterInfo>> updateTaskInfo(String token) {
        ApiParams p = infoflow(GET, "/mission/getMissionList", "token", token, "imei", imei(), "version", VERSION,
                "os", "Android");
        return service.updateTaskInfo(p.getHeaders(), p.getParams());
    }

    public Observable<TaskModel<List<Banner>>> getBannerInfo(String token) {
        ApiParams p = infoflow(GET, "/banner/getSignBanner", "token", token, "imei", imei(), "version", VERSION);
        return service.getBannerInfo(p.getHeaders(), p.getParams());
    }

    public Observable<TaskModel<List<UserTreasure>>> getUsersTreasure() {
        ApiParams p = infoflow(GET, "/banner/marqueeTreasureBox", "page_num", 1, "imei", imei());
        return service.getUsersTreasure(p.getHeaders(), p.getParams());
    }

    public Observable<Model<OrderModel>> withdrawToWeiXin(String goodsId, String coins) {
        ApiParams p = infoflow(GET, "/mission/WithdrawToWeiXin", "token", token(), "goods", goodsId, "coins", coins,
                "imei", imei(), "mac", mac());
        return service.withdrawToWeiXin(p.getHeaders(), p.getParams());
    }

    public Observable<TopicDetailModel<GuessTheMarketModel>> getGuessTheMarketData(String token, String imei) {
        ApiParams p = infoflow(GET, "/market/viewAddress", "token", token, "imei", imei);
        return service.getGuessTheMarketData(p.getHeaders(), p.getParams());
    }

    public Observable<TaskModel<ReadTimePKModel>> getReadTimePKData(String token, int number, int requestIntervalTime,
                                                                   int competitive) {
        ApiParams p = infoflow(POST, "/read/handleReadPkInfo", "token", token, "number", number,
                "request_interval_time", requestIntervalTime, "competitive", competitive, "imei", imei());
        return service.getReadTimePKData(p.getHeaders(), p.getParams());
    }

    public Observable<TaskModel<ReadTimePKResultModel>> getReadTimePKResultData(String token, int number) {
        ApiParams p = infoflow(GET, "/read/getRank", "token", token, "number", number, "imei", imei());
        return service.getReadTimePKResultData(p.getHeaders(), p.getParams());
    }

    /** targetPage (sent as name): "apprentice", "home_or_short_video" or "mission_center". */
    public Observable<Model<MagicBoxInfo>> GetRecallMagicBoxStatus(String token, String targetPage) {
        ApiParams p = infoflow(GET, "/campaign/GetRecallMagicBoxStatus", "token", token, "name", targetPage,
                "imei", imei());
        return service.GetRecallMagicBoxStatus(p.getHeaders(), p.getParams());
    }

    /** rewardType (sent as times): 2 when the box was opened from its shortcut, else 1. */
    public Observable<Model<RewardObject>> RewardRecallMagicBox(String token, String targetPage, int rewardType) {
        ApiParams p = infoflow(POST, "/campaign/RewardRecallMagicBox", "token", token, "name", targetPage,
                "times", rewardType, "imei", imei());
        return service.RewardRecallMagicBox(p.getHeaders(), p.getParams());
    }

    // -------------------------- browser (ytt) host ---------------------------------

    /** The reward video ad (RewardVideoActivity). */
    public Observable<Model<RewardVideoModel>> getZhuoyiRewardVideo() {
        ApiParams p = infoflow(GET, "/ssp/adm", "imei", imei(), "app_version", NewsUtils.getAppLocalVersion());
        return service.getZhuoyiRewardVideo(p.getHeaders(), p.getParams());
    }

    /** The reply body is Base64 text (header base64:true); MoreBaseUrlInterceptor decodes it. */
    public Observable<CloudControlConfigModel> updateYttAdmConfig() {
        ApiParams p = infoflow(POST, "/ytt/adm", "imei", imei(), "app_version", NewsUtils.getAppLocalVersion(),
                "apk_channel", APK_CHANNEL);
        return service.updateYttAdmConfig(p.getHeaders(), p.getParams());
    }

    /** ctype asks for the video hot words. */
    public Observable<HotwordModel<HotwordItem>> getHotword(String channel, boolean ctype) {
        ApiParams p = ctype ? infoflow(GET, "/api/v1/Api2my", "from", channel, "api", "hotword", "ctype", "video")
                : infoflow(GET, "/api/v1/Api2my", "from", channel, "api", "hotword");
        return service.getHotword(p.getHeaders(), p.getParams());
    }

    // -------------------------- order host ---------------------------------

    public Observable<Model<List<AccountModel>>> getAllPayInfos() {
        ApiParams p = order(GET, "/account/GetAllPayInfos", "token", token(), "imei", imei());
        return service.getAllPayInfos(p.getHeaders(), p.getParams());
    }

    public Observable<Model<AccountModel>> getUserWithDrawAccount(String token, String type) {
        ApiParams p = order(GET, "/account/getpayinfo", "token", token, "type", type, "os", "Android", "mac", mac(),
                "imei", imei());
        return service.getUserWithDrawAccount(p.getHeaders(), p.getParams());
    }

    public Observable<Model<AlipayCreateStringData>> postAlipayCreateString(String token) {
        ApiParams p = order(POST, "/auth/alipayCreateString", "token", token, "imei", imei());
        return service.postAlipayCreateString(p.getHeaders(), p.getParams());
    }

    public Observable<Model<AccountModel>> postAlipayBindModel(String token, String authCode, String targetId) {
        ApiParams p = order(POST, "/auth/alipayBind", "token", token, "auth_code", authCode, "target_id", targetId,
                "imei", imei());
        return service.postAlipayBindModel(p.getHeaders(), p.getParams());
    }

    public Observable<Model<AccountModel>> bindWeixinWithDrawAccount(String openId, String unionId, String oauthToken) {
        ApiParams p = order(GET, "/auth/WeiXinBind", "token", token(), "open_id", openId, "union_id", unionId,
                "oauth_token", oauthToken, "imei", imei());
        return service.weixinBind(p.getHeaders(), p.getParams());
    }

    public Observable<Model<OrderModel>> postOrderDetail(String orderId) {
        ApiParams p = order(POST, "/order/GetOrderbyId", "token", token(), "id", orderId, "imei", imei());
        return service.postOrderDetail(p.getHeaders(), p.getParams());
    }

    /** The third argument is the PDD search id of the order (NewsJsBridge.generateOrder). */
    public Observable<Model<OrderModel>> postPddWithdraw(String token, String goodsId, String searchId) {
        ApiParams p = order(POST, "/pdd/withdraw", "token", token, "goods_id", goodsId, "search_id", searchId,
                "imei", imei());
        return service.postPddWithdraw(p.getHeaders(), p.getParams());
    }
}
