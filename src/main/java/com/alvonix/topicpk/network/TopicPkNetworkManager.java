package com.alvonix.topicpk.network;

import android.text.TextUtils;

import com.alvonix.news.request.ApiConfig;
import com.alvonix.news.request.retrofit_request.ApiParams;
import com.alvonix.topicpk.model.HomeTopicData;
import com.alvonix.topicpk.model.HomeTopicModel;
import com.alvonix.topicpk.model.ListTopicsData;
import com.alvonix.topicpk.model.ListTopicsModel;
import com.alvonix.topicpk.model.MyTopicsData;
import com.alvonix.topicpk.model.MyTopicsModel;
import com.alvonix.topicpk.model.TopicBetModel;
import com.alvonix.topicpk.model.TopicDetailData;
import com.alvonix.topicpk.model.TopicDetailModel;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The topic PK calls, on the infoflow host of ApiConfig and signed with its API keys. Replies
 * carry errno themselves (14912 = token expired), so they are parsed as they come.
 */
public class TopicPkNetworkManager {
    private static final String GET = "GET";
    private static final String POST = "POST";

    interface TopicPkService {
        @GET("/topic/home")
        Observable<HomeTopicModel<List<HomeTopicData>>> getHomeTopic(@HeaderMap Map<String, String> head, @QueryMap Map<String, Object> params);

        @GET("/topic/list")
        Observable<ListTopicsModel<List<ListTopicsData>>> getListTopics(@HeaderMap Map<String, String> head, @QueryMap Map<String, Object> params);

        @GET("/topic/my")
        Observable<MyTopicsModel<List<MyTopicsData>>> getMyTopics(@HeaderMap Map<String, String> head, @QueryMap Map<String, Object> params);

        @GET("/topic/detail")
        Observable<TopicDetailModel<TopicDetailData>> getTopicDetail(@HeaderMap Map<String, String> head, @QueryMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("/topic/bet")
        Observable<TopicBetModel> postTopicBet(@HeaderMap Map<String, String> head, @FieldMap Map<String, Object> params);
    }

    private static TopicPkNetworkManager instance;

    private final String baseUrl;
    private final TopicPkService service;

    private TopicPkNetworkManager(String baseUrl) {
        this.baseUrl = baseUrl;
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(TopicPkService.class);
    }

    /**
     * Built again when ApiConfig's host changes.
     */
    public static synchronized TopicPkNetworkManager getInstance() {
        String baseUrl = ApiConfig.getInstance().getAPI_URL();
        if (instance == null || !TextUtils.equals(instance.baseUrl, baseUrl)) {
            instance = new TopicPkNetworkManager(baseUrl);
        }
        return instance;
    }

    private static ApiParams sign(String method, String api, Object... keyValues) {
        ApiConfig config = ApiConfig.getInstance();
        ApiParams.Builder builder = new ApiParams.Builder().setAccessKey(config.getAPI_ACCESS_KEY())
                .setSecretKey(config.getAPI_SECRET_KEY()).setMethod(method).setApi(api);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            builder.addParams((String) keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return builder.build();
    }

    public Observable<HomeTopicModel<List<HomeTopicData>>> getHomeTopic() {
        ApiParams p = sign(GET, "/topic/home");
        return service.getHomeTopic(p.getHeaders(), p.getParams());
    }

    public Observable<ListTopicsModel<List<ListTopicsData>>> getListTopics(String userToken, int page) {
        ApiParams p = sign(GET, "/topic/list", "token", userToken, "page", page);
        return service.getListTopics(p.getHeaders(), p.getParams());
    }

    public Observable<MyTopicsModel<List<MyTopicsData>>> getMyTopics(String userToken, int page, int pageSize) {
        ApiParams p = sign(GET, "/topic/my", "token", userToken, "page", page, "size", pageSize);
        return service.getMyTopics(p.getHeaders(), p.getParams());
    }

    public Observable<TopicDetailModel<TopicDetailData>> getTopicDetail(String userToken, int topicId) {
        ApiParams p = sign(GET, "/topic/detail", "token", userToken, "topic_id", topicId);
        return service.getTopicDetail(p.getHeaders(), p.getParams());
    }

    /**
     * amount is in units of 1000 coins; viewpoint 1 red, 2 blue.
     */
    public Observable<TopicBetModel> postTopicBet(String userToken, String version, String act, String mac, String imei,
                                                  int amount, int viewpoint, int topicId) {
        ApiParams p = sign(POST, "/topic/bet", "token", userToken, "version", version, "act", act, "mac", mac,
                "imei", imei, "amount", amount, "viewpoint", viewpoint, "topic_id", topicId);
        return service.postTopicBet(p.getHeaders(), p.getParams());
    }
}
