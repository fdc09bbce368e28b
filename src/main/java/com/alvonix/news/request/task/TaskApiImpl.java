/*
 * Sends the task-center requests. Every method builds a CommonObjectRequest with the ApiConfig
 * base URL and its access and secret keys, attaches the caller's listeners and the shared
 * interceptor, adds the request to NetworkManager's Volley queue and returns it. Responses are
 * declared as TaskModel wrappers rather than the Model used by the notification and progress
 * requests. Only finishTask uses POST. getUserTreasure sends no token, and the first case of
 * getCampaign sends no IMEI.
 */
package com.alvonix.news.request.task;

import com.alibaba.fastjson.TypeReference;
import com.android.newsflow.network.NetworkManager;
import com.android.volley.Request;
import com.android.volley.Response;
import com.alvonix.news.data.TaskModel;
import com.alvonix.news.data.task.Banner;
import com.alvonix.news.data.task.Campaign;
import com.alvonix.news.data.task.FresherTaskInfo;
import com.alvonix.news.data.task.ShareContent;
import com.alvonix.news.data.task.TaskCenterInfo;
import com.alvonix.news.data.task.TaskResult;
import com.alvonix.news.data.task.UserTreasure;
import com.alvonix.news.request.ApiConfig;
import com.alvonix.news.request.CommonObjectRequest;
import com.alvonix.news.request.RequestConstants;
import com.alvonix.news.request.SignInterceptor;
import com.alvonix.news.util.NewsUtils;

import java.util.List;

public class TaskApiImpl implements TaskApi<Request> {
    private static final String TAG = "TaskRequest";
    /**
     * One interceptor is created per TaskApiImpl and shared by every request it builds.
     */
    private SignInterceptor interceptor = new SignInterceptor();

    /**
     * Sends a fixed version "v1.0.0" and os "Android" along with the token and IMEI, and declares
     * the response as TaskModel<TaskCenterInfo>.
     */
    @Override
    public Request getTaskList(String token, Response.Listener successListener, Response.ErrorListener errorListener){
        Request request = new CommonObjectRequest
                .Builder<>()
                .baseUrl(ApiConfig.getInstance().getAPI_URL())
                .api("/mission/getMissionList")
                .method(Request.Method.GET)
                .setAccessKey(ApiConfig.getInstance().getAPI_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getAPI_SECRET_KEY())
                .setListener(successListener)
                .setErrorListener(errorListener)
                .addParameter("token", token)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .addParameter("version", "v1.0.0")
                .addParameter("os", "Android")
                .setTypeReference(new TypeReference<TaskModel<TaskCenterInfo>>(){})
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        // Queuing starts the request asynchronously, so the returned Request may still be in
        // flight when the caller receives it.
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    /**
     * Sends the token, the IMEI and the fixed version, and declares the response as TaskModel
     * holding a list of Banner. No setShouldCache(false) call is made here, so Volley's default
     * caching stays on and a stored response may be served when its headers allow it.
     */
    @Override
    public Request getBannerList(String token, String receiverList, Response.Listener successListener,
                                 Response.ErrorListener errorListener) {
        CommonObjectRequest request = new CommonObjectRequest
                .Builder<>()
                .baseUrl(ApiConfig.getInstance().getAPI_URL())
                .api("/banner/getSignBanner")
                .method(Request.Method.GET)
                .setAccessKey(ApiConfig.getInstance().getAPI_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getAPI_SECRET_KEY())
                .setListener(successListener)
                .setErrorListener(errorListener)

                .addParameter("token", token)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .addParameter("version","v1.0.0")

                .setTypeReference(new TypeReference<TaskModel<List<Banner>>>() {})
                .addInterceptor(interceptor)
                .build();
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    /**
     * The only POST in this class. repeat and time are converted with Integer.toString and
     * Long.toString, so repeat 3 and time 42 go out as "3" and "42". inviteCode, act and frequency
     * pass through unchanged. The request also adds the Wi-Fi MAC, a fixed channel string and the
     * value of NewsUtils.getAppLocalVersion().
     */
    @Override
    public Request finishTask(String token, String act, String inviteCode, int repeat, String frequency, long time,
                              Response.Listener successListener, Response.ErrorListener errorListener) {
        Request request = new CommonObjectRequest.Builder<>()
                .baseUrl(ApiConfig.getInstance().getAPI_URL())
                .api("/mission/finishMission")
                .method(Request.Method.POST)
                .setAccessKey(ApiConfig.getInstance().getAPI_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getAPI_SECRET_KEY())
                .setListener(successListener)
                .setErrorListener(errorListener)

                .addParameter("token", token)
                .addParameter("version","v1.0.0")
                .addParameter("act", act)
                .addParameter("invite_code", inviteCode)
                .addParameter("repeat", Integer.toString(repeat))
                .addParameter("frequency", frequency)
                .addParameter("time", Long.toString(time))

                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .addParameter("mac",RequestConstants.CommonParams.WIFI_MAC)
                .addParameter("apk_channel", "zhuanzhuan_huawei")
                .addParameter("app_version", NewsUtils.getAppLocalVersion())

                .setTypeReference(new TypeReference<TaskModel<TaskResult>>() {})
                .addInterceptor(interceptor)
                .build();
        // Caching is off, so a stored response can never stand in for reporting a completed task.
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    /**
     * Sends only the page number and the IMEI, with no token, and declares the response as
     * TaskModel holding a list of UserTreasure. Caching is left at Volley's default here, as in
     * getBannerList.
     */
    @Override
    public Request getUserTreasure(int pageNum,Response.Listener successListener, Response.ErrorListener errorListener){

        CommonObjectRequest request = new CommonObjectRequest
                .Builder<>()
                .baseUrl(ApiConfig.getInstance().getAPI_URL())
                .api("/banner/marqueeTreasureBox")
                .method(Request.Method.GET)
                .setAccessKey(ApiConfig.getInstance().getAPI_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getAPI_SECRET_KEY())
                .setListener(successListener)
                .setErrorListener(errorListener)

                .addParameter("page_num", pageNum)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)

                .setTypeReference(new TypeReference<TaskModel<List<UserTreasure>>>() {})
                .addInterceptor(interceptor)
                .build();
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;

    }


    /**
     * A GET that sends the token, IMEI, fixed version and act. The raw TaskModel type reference
     * names no payload type for the wrapped data.
     */
    @Override
    public Request updateTaskStatus(String token, String act, Response.Listener successListener,
                                    Response.ErrorListener errorListener) {
        Request request = new CommonObjectRequest.Builder<>()
                .baseUrl(ApiConfig.getInstance().getAPI_URL())
                .api("/mission/updateMissionStatus")
                .method(Request.Method.GET)
                .setAccessKey(ApiConfig.getInstance().getAPI_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getAPI_SECRET_KEY())
                .setListener(successListener)
                .setErrorListener(errorListener)

                .addParameter("token", token)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .addParameter("version","v1.0.0")
                .addParameter("act", act)

                .setTypeReference(new TypeReference<TaskModel>() {})
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    /**
     * type and jumpType are forwarded as the type and jump_type strings, next to the token, the
     * IMEI and the fixed channel string. The response is declared as TaskModel<ShareContent>.
     */
    @Override
    public Request getShareContent(String token, String type, String jumpType, Response.Listener successListener,
                                   Response.ErrorListener errorListener){
        Request request = new CommonObjectRequest
                .Builder<>()
                .baseUrl(ApiConfig.getInstance().getAPI_URL())
                .api("/share/getShareDocument")
                .method(Request.Method.GET)
                .setAccessKey(ApiConfig.getInstance().getAPI_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getAPI_SECRET_KEY())
                .setListener(successListener)
                .setErrorListener(errorListener)
                .addParameter("token", token)
                .addParameter("type", type)
                .addParameter("jump_type",jumpType)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .addParameter("apk_channel","zhuanzhuan_huawei")
                .setTypeReference(new TypeReference<TaskModel<ShareContent>>() {})
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);

        return request;
    }

    /**
     * Sends only the token and IMEI, and declares the response as TaskModel<FresherTaskInfo>.
     */
    @Override
    public Request getFresherTaskStatus(String token, Response.Listener successListener,
                                        Response.ErrorListener errorListener) {
        Request request = new CommonObjectRequest
                .Builder<>()
                .baseUrl(ApiConfig.getInstance().getAPI_URL())
                .api("/user/presherStatus")
                .method(Request.Method.GET)
                .setAccessKey(ApiConfig.getInstance().getAPI_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getAPI_SECRET_KEY())
                .setListener(successListener)
                .setErrorListener(errorListener)
                .addParameter("token", token)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .setTypeReference(new TypeReference<TaskModel<FresherTaskInfo>>() {})
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;

    }

    /**
     * campaignType picks the endpoint. 1 calls getdayrecall with only task and token. 2 calls
     * getreward and also adds the IMEI and the fixed channel string. Both cases send
     * task=day_recall and declare TaskModel<Campaign>.
     */
    @Override
    public Request getCampaign(String token, int campaignType, Response.Listener successListener,
                               Response.ErrorListener errorListener) {

        Request request = null;
        switch (campaignType) {
            case 1:
                request = new CommonObjectRequest
                        .Builder<>()
                        .baseUrl(ApiConfig.getInstance().getAPI_URL())
                        .api("/campaign/getdayrecall")
                        .method(Request.Method.GET)
                        .setAccessKey(ApiConfig.getInstance().getAPI_ACCESS_KEY())
                        .setSecretKey(ApiConfig.getInstance().getAPI_SECRET_KEY())
                        .setListener(successListener)
                        .setErrorListener(errorListener)
                        .addParameter("task", "day_recall")
                        .addParameter("token", token)
                        .setTypeReference(new TypeReference<TaskModel<Campaign>>() {})
                        .addInterceptor(interceptor)
                        .build();
                break;
            case 2:
                // This builder chain adds the imei and apk_channel parameters before setting the
                // method, unlike case 1, which sends neither.
                request = new CommonObjectRequest
                        .Builder<>()
                        .baseUrl(ApiConfig.getInstance().getAPI_URL())
                        .api("/campaign/getreward")
                        .addParameter("imei", RequestConstants.CommonParams.IMEI)
                        .addParameter("apk_channel","zhuanzhuan_huawei")
                        .method(Request.Method.GET)
                        .setAccessKey(ApiConfig.getInstance().getAPI_ACCESS_KEY())
                        .setSecretKey(ApiConfig.getInstance().getAPI_SECRET_KEY())
                        .setListener(successListener)
                        .setErrorListener(errorListener)
                        .addParameter("task", "day_recall")
                        .addParameter("token", token)
                        .setTypeReference(new TypeReference<TaskModel<Campaign>>() {})
                        .addInterceptor(interceptor)
                        .build();
                break;
            // Any other campaignType leaves request null, so the setShouldCache call below throws
            // a NullPointerException before anything is queued. Callers must pass 1 or 2.
            default:
                break;
        }
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;

    }
}
