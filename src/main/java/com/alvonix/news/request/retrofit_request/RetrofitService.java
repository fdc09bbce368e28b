/*
 * Declares the Retrofit endpoints for reward ads, accounts, missions and coins, hot words, mini
 * games, remote configuration, withdrawals, reading-time contests and a reward box. Every method
 * takes a header map and a parameter map, the shapes ApiParams produces. GET methods send the
 * parameters as a query string, and @FormUrlEncoded POST methods send them as form fields. Each
 * method returns an RxJava Observable of a response envelope such as Model or TaskModel. Each also
 * declares an urlname header that MoreBaseUrlInterceptor turns into the target host.
 */
package com.alvonix.news.request.retrofit_request;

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
import com.alvonix.news.request.retrofit_request.model.AlipayCreateStringData;
import com.alvonix.news.request.retrofit_request.model.CanLoginAsVisitorResult;
import com.alvonix.news.request.retrofit_request.model.CloudControlConfigModel;
import com.alvonix.news.request.retrofit_request.model.HotwordItem;
import com.alvonix.news.request.retrofit_request.model.HotwordModel;
import com.alvonix.news.request.retrofit_request.model.MagicBoxInfo;
import com.alvonix.news.request.retrofit_request.model.MiniGameData;
import com.alvonix.news.request.retrofit_request.model.ReadTimePKModel;
import com.alvonix.news.request.retrofit_request.model.ReadTimePKResultModel;
import com.alvonix.news.request.retrofit_request.model.RewardCoinInfo;
import com.alvonix.news.request.retrofit_request.model.RewardObject;
import com.alvonix.news.rewardvideo.model.RewardVideoModel;
import com.alvonix.topicpk.model.GuessTheMarketModel;
import com.alvonix.topicpk.model.TopicDetailModel;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Only two methods add a base64 header: getHotword with false and updateYttAdmConfig with true.
 * Either value makes TokenExpiredInterceptor skip its token check, but only true makes
 * MoreBaseUrlInterceptor decode the body before conversion.
 */
public interface RetrofitService {


    // -------------------------- 以下为奖励广告 ---------------------------------

    @GET("/ssp/adm")
    @Headers("urlname:browser_ytt_service")
    Observable<Model<RewardVideoModel>> getZhuoyiRewardVideo(@HeaderMap Map<String, String> head, @QueryMap Map<String, Object> params);

    /**
     * Same reward-ad group but sent to the infoflow_service host instead of browser_ytt_service,
     * with parameters in the query string.
     */
    @GET("/advertise/RewardAdType")
    @Headers("urlname:infoflow_service")
    Observable<Model<RewardAdInfo>> getRewardAdType(@HeaderMap Map<String, String> head, @QueryMap Map<String, Object> params);


    // -------------------------- 以下为账号 ---------------------------------
    @FormUrlEncoded
    @POST("/user/VisitorRegAndLogin")
    @Headers("urlname:account_service")
    Observable<Model<User>> visitorRegAndLogin(@HeaderMap Map<String, String> head, @FieldMap Map<String, Object> params);

    /**
     * Account calls all go to account_service as form posts; this one, like the visitor, OAuth and
     * one-key logins, returns a User inside Model.
     */
    @FormUrlEncoded
    @POST("/user/mobileShortRegAndLogin")
    @Headers("urlname:account_service")
    Observable<Model<User>> mobileShortRegAndLogin(@HeaderMap Map<String, String> head, @FieldMap Map<String, Object> params);


    @FormUrlEncoded
    @POST("/user/oauthUserLogin")
    @Headers("urlname:account_service")
    Observable<Model<User>> oauthUserLogin(@HeaderMap Map<String, String> head, @FieldMap Map<String, Object> params);


    /**
     * Returns a CanLoginAsVisitorResult rather than a User.
     */
    @FormUrlEncoded
    @POST("/user/CanLoginAsVisitor")
    @Headers("urlname:account_service")
    Observable<Model<CanLoginAsVisitorResult>> canLoginAsVisitor(@HeaderMap Map<String, String> head,
                                                        @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/user/mobileOneKeyLogin")
    @Headers("urlname:account_service")
    Observable<Model<User>> mobileOneKeyLogin(@HeaderMap Map<String, String> head, @FieldMap Map<String, Object> params);


    /**
     * Uses the raw Model type with no type argument, so any payload is not mapped to a specific
     * class.
     */
    @FormUrlEncoded
    @POST("/Authentication/CancelUser")
    @Headers("urlname:account_service")
    Observable<Model> cancelUser(@HeaderMap Map<String, String> head,
                        @FieldMap Map<String, Object> params);


    // -------------------------- 以下为金币 ---------------------------------

    @GET("/mission/GetNewDailyMissionInfo")
    @Headers("urlname:infoflow_service")
    Observable<Model<List<RewardCoinInfo>>> updateRewardCoinInfo(@HeaderMap Map<String, String> head, @QueryMap Map<String, Object> params);

    /**
     * Mission calls use TaskModel rather than Model as the envelope, as do the banner, treasure
     * and reading-time calls below.
     */
    @FormUrlEncoded
    @POST("/mission/finishMission")
    @Headers("urlname:infoflow_service")
    Observable<TaskModel<TaskResult>> finishTask(@HeaderMap Map<String, String> head, @FieldMap Map<String, Object> params);

    /**
     * Fetches the mission list as TaskCenterInfo via query parameters; finishing a mission is the
     * form POST above.
     */
    @GET("/mission/getMissionList")
    @Headers("urlname:infoflow_service")
    Observable<TaskModel<TaskCenterInfo>> updateTaskInfo(@HeaderMap Map<String, String> head, @QueryMap Map<String, Object> params);

    /**
     * The payload type is a List of Banner, which Gson builds from the declared generic type.
     */
    @GET("/banner/getSignBanner")
    @Headers("urlname:infoflow_service")
    Observable<TaskModel<List<Banner>>> getBannerInfo(@HeaderMap Map<String, String> head, @QueryMap Map<String, Object> params);

    /**
     * Like the banner call, a list payload, here of UserTreasure entries.
     */
    @GET("/banner/marqueeTreasureBox")
    @Headers("urlname:infoflow_service")
    Observable<TaskModel<List<UserTreasure>>> getUsersTreasure(@HeaderMap Map<String, String> head, @QueryMap Map<String, Object> params);


    // -------------------------- 以下为热搜词 ---------------------------------

    @GET("/api/v1/Api2my")
    @Headers({"urlname:browser_ytt_service", "base64:false"})
    Observable<HotwordModel<HotwordItem>> getHotword(@HeaderMap Map<String, String> head, @QueryMap Map<String, Object> params);

    /**
     * Reads mini-game data by query on infoflow_service; the matching call below posts form fields
     * and gets the same MiniGameData type back.
     */
    @GET("/User/GetMiniGameData")
    @Headers({"urlname:infoflow_service"})
    Observable<Model<MiniGameData>> getMiniGameData(@HeaderMap Map<String, String> head, @QueryMap Map<String, Object> params);

    /**
     * Same host and payload type as the read above, but sent as form fields.
     */
    @FormUrlEncoded
    @POST("/User/SetMiniGameData")
    @Headers("urlname:infoflow_service")
    Observable<Model<MiniGameData>> setMiniGameData(@HeaderMap Map<String, String> head, @FieldMap Map<String, Object> params);

    //  -----------------------------以下为云控------------------------------------------
    @FormUrlEncoded
    @POST("/ytt/adm")
    @Headers({"urlname:browser_ytt_service", "base64:true"})
    Observable<CloudControlConfigModel> updateYttAdmConfig(@HeaderMap Map<String, String> head, @FieldMap Map<String, Object> params);

    // -------------------------- 以下为提现 ---------------------------------
    @FormUrlEncoded
    @POST("/auth/alipayBind")
    @Headers("urlname:ytt_order_service")
    Observable<Model<AccountModel>> postAlipayBindModel(@HeaderMap Map<String, String> head, @FieldMap Map<String, Object> params);


    /**
     * Withdrawal calls mostly target ytt_order_service; this one returns a single OrderModel.
     */
    @FormUrlEncoded
    @POST("/order/GetOrderbyId")
    @Headers("urlname:ytt_order_service")
    Observable<Model<OrderModel>> postOrderDetail(@HeaderMap Map<String, String> head, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/auth/alipayCreateString")
    @Headers("urlname:ytt_order_service")
    Observable<Model<AlipayCreateStringData>> postAlipayCreateString(@HeaderMap Map<String, String> head, @FieldMap Map<String, Object> params);

    /**
     * Returns an OrderModel, the same payload as the order lookup above.
     */
    @FormUrlEncoded
    @POST("/pdd/withdraw")
    @Headers("urlname:ytt_order_service")
    Observable<Model<OrderModel>> postPddWithdraw(@HeaderMap Map<String, String> head, @FieldMap Map<String, Object> params);


    /**
     * Unlike the other binding call in this group, this one is a GET with query parameters on the
     * same order host.
     */
    @GET("/auth/WeiXinBind")
    @Headers("urlname:ytt_order_service")
    Observable<Model<AccountModel>> weixinBind(@HeaderMap Map<String, String> head, @QueryMap Map<String, Object> params);

    /**
     * In the withdrawal group but routed to infoflow_service, not the order host, and sent as a
     * GET.
     */
    @GET("/mission/WithdrawToWeiXin")
    @Headers({"urlname:infoflow_service"})
    Observable<Model<OrderModel>> withdrawToWeiXin(@HeaderMap Map<String, String> head, @QueryMap Map<String, Object> params);

    /**
     * Returns one AccountModel; getAllPayInfos below returns a list of them from the same host.
     */
    @GET("/account/getpayinfo")
    @Headers("urlname:ytt_order_service")
    Observable<Model<AccountModel>> getUserWithDrawAccount(@HeaderMap Map<String, String> head, @QueryMap Map<String, Object> params);

    @GET("/account/GetAllPayInfos")
    @Headers("urlname:ytt_order_service")
    Observable<Model<List<AccountModel>>> getAllPayInfos(@HeaderMap Map<String, String> head, @QueryMap Map<String, Object> params);

    /**
     * Routed to infoflow_service and wrapped in TopicDetailModel, an envelope no other method here
     * uses.
     */
    @GET("/market/viewAddress")
    @Headers({"urlname:infoflow_service"})
    Observable<TopicDetailModel<GuessTheMarketModel>> getGuessTheMarketData(@HeaderMap Map<String, String> head, @QueryMap Map<String, Object> params);


    // --------------------------以下为阅读时长PK--------------------------------------
    @FormUrlEncoded
    @POST("/read/handleReadPkInfo")
    @Headers({"urlname:infoflow_service"})
    Observable<TaskModel<ReadTimePKModel>> getReadTimePKData(@HeaderMap Map<String, String> head, @FieldMap Map<String, Object> params);

    /**
     * Rank results come back by GET in TaskModel, while the contest data call above is a form
     * POST.
     */
    @GET("/read/getRank")
    @Headers({"urlname:infoflow_service"})
    Observable<TaskModel<ReadTimePKResultModel>> getReadTimePKResultData(@HeaderMap Map<String, String> head, @QueryMap Map<String, Object> params);

    //--------------------------以下为神秘宝箱-----------------------------------------

    @GET("/campaign/GetRecallMagicBoxStatus")
    @Headers({"urlname:infoflow_service"})
    Observable<Model<MagicBoxInfo>> GetRecallMagicBoxStatus(@HeaderMap Map<String, String> head, @QueryMap Map<String, Object> params);

    /**
     * The status query above is a GET; claiming the reward is a form POST returning a
     * RewardObject.
     */
    @FormUrlEncoded
    @POST("/campaign/RewardRecallMagicBox")
    @Headers({"urlname:infoflow_service"})
    Observable<Model<RewardObject>> RewardRecallMagicBox(@HeaderMap Map<String, String> head, @FieldMap Map<String, Object> params);
}
