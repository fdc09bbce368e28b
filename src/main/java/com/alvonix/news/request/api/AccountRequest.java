/*
 * Implements the account API as Volley requests. Each method packs its arguments into named
 * parameters for a fixed path on the account server or the sync server. It attaches a
 * TypeReference so the JSON reply is parsed into the right Model type, adds the request to the
 * shared queue from NetworkManager, and returns at once; results reach the caller only through the
 * listener or error listener. Most calls are built with CommonObjectRequest.Builder and the shared
 * SignInterceptor. The captcha image, the WeChat token exchange and the photo upload use their own
 * request classes, and the captcha call stores the id from its response header in AccountManager.
 */
package com.alvonix.news.request.api;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.newsflow.network.NetworkManager;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.login.CollectSet;
import com.alvonix.news.data.login.TencentAuth;
import com.alvonix.news.data.login.User;
import com.alvonix.news.data.login.UserPhoto;
import com.alvonix.news.request.ApiConfig;
import com.alvonix.news.request.ClassRequest;
import com.alvonix.news.request.CommonObjectRequest;
import com.alvonix.news.request.ImageRequest;
import com.alvonix.news.request.JsonRequest;
import com.alvonix.news.request.RequestConstants;
import com.alvonix.news.request.SignInterceptor;
import com.alvonix.news.request.SignatureUtils;
import com.alvonix.news.util.CryptoUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds AccountApi to Volley by choosing Request as the handle type, so each method that issues a
 * call hands back the queued request object, which a caller can keep to cancel it. Apart from the
 * interceptor below, the instance holds no per-call state, so one instance can serve many calls.
 */
public class AccountRequest implements AccountApi<Request> {
    private static final String TAG = "AccountRequest";
    /**
     * One SignInterceptor is created per AccountRequest and attached to every builder-made
     * request, so all of those requests share this single instance.
     */
    private SignInterceptor interceptor = new SignInterceptor();

    @Override
    public Request register(String tel, String password, String plat, String verifyCode,
                            String deviceId, String countryCode, String imei,
                            String os, String macAddress, String lang,
                            String version_code, String version_name, String apk_channel,
                            Response.Listener<Model<User>> listener, Response.ErrorListener errorListener) {
        // Only the phone number, password, plat, verification code, device id and the global IMEI
        // go into the request. The anonymous TypeReference subclass keeps the generic type
        // Model<User> at run time so the reply can be parsed into it.
        Request request = new CommonObjectRequest.Builder<User>()
                .baseUrl(ApiConfig.getInstance().getACCOUNT_URL())
                .api("/user/addUser")
                .method(Request.Method.POST)
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("mobile", tel)
                .addParameter("password", password)
                .addParameter("plat", plat)
                .addParameter("code", verifyCode)  // verifyCode
                .addParameter("email", deviceId)  // deviceId
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .setTypeReference(new TypeReference<Model<User>>() {
                })
                .addInterceptor(interceptor)
                .build();
        // With caching off, a repeated registration always reaches the server instead of being
        // answered from Volley's cache.
        request.setShouldCache(false);
        // Adding to the queue starts the request asynchronously. The method returns before any
        // response, and the outcome arrives only through listener or errorListener.
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    @Override
    public Request login(String tel, String password, String plat, String countryCode, String os, String version, String deviceKey, String macAddress, String lang,
                         Response.Listener<Model<User>> listener, Response.ErrorListener errorListener) {
        // Password login: phone number, password, plat and the global IMEI are posted to the
        // client login path, and the reply is parsed into Model<User>.
        Request request = new CommonObjectRequest.Builder<User>()
                .baseUrl(ApiConfig.getInstance().getACCOUNT_URL())
                .api("/user/clientLogin")
                .method(Request.Method.POST)
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("mobile", tel)
                .addParameter("password", password)
                .addParameter("plat", plat)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .addInterceptor(new SignInterceptor())
                .setTypeReference(new TypeReference<Model<User>>() {
                })
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    @Override
    public Request mobileLogin(String tel, String code, String plat, String equipType, String equipId, String softId, String imei, String mac,
                               String longitude, String latitude, String cellId, String lac,
                               Response.Listener<Model<User>> listener, Response.ErrorListener errorListener) {
        // SMS login: the code takes the place of a password, and singleLogin is always sent as the
        // string "true". Device, location and cell values are handed to the builder exactly as the
        // caller passed them.
        Request request = new CommonObjectRequest.Builder<User>()
                .baseUrl(ApiConfig.getInstance().getACCOUNT_URL())
                .api("/user/mobileShortRegAndLogin")
                .method(Request.Method.POST)
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("mobile", tel)
                .addParameter("code", code)
                .addParameter("plat", plat)
                .addParameter("singleLogin", "true")
                .addParameter("equipType", equipType)
                .addParameter("equipID", equipId)
                .addParameter("softID", softId)
                .addParameter("imei", imei)
                .addParameter("mac", mac)
                .addParameter("longitude", longitude)
                .addParameter("latitude", latitude)
                .addParameter("cid", cellId)
                .addParameter("lac", lac)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .addParameter("version_code", 57)
                .addParameter("version_name", "2.7.2.57")
                .addParameter("apk_channel", "zhuanzhuan_huawei")
                .setTypeReference(new TypeReference<Model<User>>() {
                })
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    @Override
    public Request mobileOneKeyLogin(String mobile, String
            plat, String equipType, String equipId, String softId, String imei, String mac,
                                     String longitude, String latitude, String cellId, String lac,
                                     Response.Listener<Model<User>> listener, Response.ErrorListener errorListener) {
        // Dividing milliseconds by 1000 truncates to whole seconds; for example 5999 ms becomes
        // "5".
        String ltime = Long.toString(System.currentTimeMillis() / 1000);
        // The signed text is the mobile number with the seconds appended and no separator: mobile
        // "123" at 5 seconds gives "1235".
        String info = mobile + ltime;
        // HMAC-SHA1 over the mobile number followed by the time in seconds
        String clientSign = CryptoUtil.encryptHmacSHA1ToString(info, "YOUR_CLIENT_SIGN_SECRET");
        // The same ltime string that was signed is sent beside clientSign, so the two always
        // agree. Unlike mobileLogin, neither the fixed version fields nor the global IMEI are
        // added here.
        Request request = new CommonObjectRequest.Builder<User>()
                .baseUrl(ApiConfig.getInstance().getACCOUNT_URL())
                .api("/user/mobileOneKeyLogin")
                .method(Request.Method.POST)
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("mobile", mobile)
                .addParameter("ltime", ltime)
                .addParameter("clientSign", clientSign)
                .addParameter("plat", plat)
                .addParameter("singleLogin", "true")
                .addParameter("equipType", equipType)
                .addParameter("equipID", equipId)
                .addParameter("softID", softId)
                .addParameter("imei", imei)
                .addParameter("mac", mac)
                .addParameter("longitude", longitude)
                .addParameter("latitude", latitude)
                .addParameter("cid", cellId)
                .addParameter("lac", lac)
                .setTypeReference(new TypeReference<Model<User>>() {
                })
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    @Override
    public Request logout(String tk, String plat, Response.Listener<Model> listener, Response.ErrorListener errorListener) {
        // Ends the session named by tk. The reply is read as a raw Model with no typed payload,
        // matching the Model listener.
        Request request = new CommonObjectRequest.Builder<User>()
                .baseUrl(ApiConfig.getInstance().getACCOUNT_URL())
                .api("/user/clientlogout")
                .method(Request.Method.POST)
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("tk", tk)
                .addParameter("plat", plat)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .setTypeReference(new TypeReference<Model>() {
                })
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    /**
     * @param tk            查询token
     * @param plat          平台
     * @param need_expire   是否需要到期时间
     * @param need_profile  是否需求用户信息
     */
    @Override
    public Request checkTicket(String tk, String plat, int need_expire, int need_profile, int imei, Response.Listener<Model> listener, Response.ErrorListener errorListener) {
        // Unlike most account calls, this check uses GET. The two need_ flags are passed as the
        // integers given, and the reply is read as a raw Model.
        Request request = new CommonObjectRequest.Builder<User>()
                .baseUrl(ApiConfig.getInstance().getACCOUNT_URL())
                .api("/user/checkTicket")
                .method(Request.Method.GET)
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("tk", tk)
                .addParameter("plat", plat)
                .addParameter("need_expire", need_expire)
                .addParameter("need_profile", need_profile)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .setTypeReference(new TypeReference<Model>() {
                })
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    @Override
    public Request getPicCode(String deviceID, String countryCode, Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
        //注册验证码
        String url = RequestConstants.ApiPaths.VERIFY_CREATE_URL;
        // The anonymous ImageRequest subclass hooks into parsing so the captcha id can be read
        // from the headers of the same reply that carries the image. RGB_565 decodes without
        // alpha, at two bytes per pixel.
        Request request = new ImageRequest(url, listener, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, errorListener) {
            @Override
            protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
                // Volley runs parseNetworkResponse on a network thread, so the id is handed to
                // AccountManager before the bitmap reaches the listener. If the header is absent,
                // get returns null and null is passed to setCaptchaId.
                String captchaId = response.headers.get("captchaId");
                AccountManager.getInstance().setCaptchaId(captchaId);
                // Decoding the bitmap is left to the parent, so the result and any decode error
                // are handled as for a plain image request.
                return super.parseNetworkResponse(response);
            }
        };
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    @Override
    public Request getMobileCode(String mobile, String plat, String action, String codeExpire, String captchaValue,
                                 String captchaId, String equipType, String equipId, String softId, String imei, String mac, String lang,
                                 Response.Listener<Model> listener, Response.ErrorListener errorListener) {
        // Asks the server, over GET, to send a verification code. captchaValue and captchaId are
        // sent as given; getPicCode is where this class obtains such an id, storing it in
        // AccountManager.
        Request request = new CommonObjectRequest.Builder<User>()
                .baseUrl(ApiConfig.getInstance().getACCOUNT_URL())
                .api("/user/sendMobileCode")
                .method(Request.Method.GET)
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("mobile", mobile)
                .addParameter("plat", plat)
                .addParameter("action", action)
                .addParameter("codeExpire", codeExpire)
                .addParameter("captchaValue", captchaValue)
                .addParameter("captchaId", captchaId)
                .addParameter("equipType", equipType)
                .addParameter("equipID", equipId)
                .addParameter("softID", softId)
                .addParameter("imei", imei)
                .addParameter("mac", mac)
                .addParameter("lang", lang)
                .addParameter("version_code", 57)
                .addParameter("version_name", "2.7.2.57")
                .addParameter("apk_channel", "zhuanzhuan_huawei")
                .setTypeReference(new TypeReference<Model>() {
                })
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    @Override
    public Request bindUserPassword(String tk, String code, String pwd, String plat,
                                    Response.Listener<Model> listener, Response.ErrorListener errorListener) {
        // Sets a password for the account named by tk, confirmed by code. The password travels in
        // the pwd field.
        Request request = new CommonObjectRequest.Builder<User>()
                .baseUrl(ApiConfig.getInstance().getACCOUNT_URL())
                .api("/user/bindUserPwd")
                .method(Request.Method.POST)
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("tk", tk)
                .addParameter("code", code)
                .addParameter("pwd", pwd)
                .addParameter("plat", plat)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .setTypeReference(new TypeReference<Model>() {
                })
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    @Override
    public Request changeUserPassword(String tk, String oldPwd, String newPwd, String plat, String need_tk,
                                      Response.Listener<Model> listener, Response.ErrorListener errorListener) {
        // On the wire the fields are lowercase oldpwd and newpwd, and need_tk is passed through as
        // a string.
        Request request = new CommonObjectRequest.Builder<User>()
                .baseUrl(ApiConfig.getInstance().getACCOUNT_URL())
                .api("/user/modifyPwd")
                .method(Request.Method.POST)
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("tk", tk)
                .addParameter("oldpwd", oldPwd)
                .addParameter("newpwd", newPwd)
                .addParameter("plat", plat)
                .addParameter("need_tk", need_tk)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .setTypeReference(new TypeReference<Model>() {
                })
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    @Override
    public Request syncPushUpdate(String tk, String record, Response.Listener<Model<List<CollectSet.CollectItem>>> listener, Response.ErrorListener errorListener) {
        // Sync calls go to the sync server rather than the account server. They are given the sync
        // access and secret keys, which the account calls never set, and they name the session
        // parameter token instead of tk. The reply is a list of CollectItem.
        CommonObjectRequest commonRequest = new CommonObjectRequest.Builder<List<CollectSet.CollectItem>>()
                .baseUrl(ApiConfig.getInstance().getSYNC_URL())
                .api("/sync/PushUpdate")
                .method(Request.Method.POST)
                .setSecretKey(ApiConfig.getInstance().getSYNC_SECRET_KEY())
                .setAccessKey(ApiConfig.getInstance().getSYNC_ACCESS_KEY())
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("token", tk)
                .addParameter("record", record)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .addInterceptor(new SignInterceptor())
                .setTypeReference(new TypeReference<Model<List<CollectSet.CollectItem>>>() {
                })
                .addInterceptor(interceptor)
                .build();
        // None of the three sync methods calls setShouldCache(false), so these requests keep the
        // request class's default caching setting.
        NetworkManager.getInstance().getVolleyRequestQueue().add(commonRequest);
        return commonRequest;
    }

    @Override
    public Request bindUserMobile(String mobile, String code, String password, String ssoTk, String plat,
                                  Response.Listener<Model> listener,
                                  Response.ErrorListener errorListener) {
        // The account is named by the sso_tk field, not tk; mobile, code and password are then
        // bound to it.
        Request request = new CommonObjectRequest.Builder<User>()
                .baseUrl(ApiConfig.getInstance().getACCOUNT_URL())
                .api("/user/setMobile")
                .method(Request.Method.POST)
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("sso_tk", ssoTk)
                .addParameter("code", code)
                .addParameter("mobile", mobile)
                .addParameter("password", password)
                .addParameter("plat", plat)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .setTypeReference(new TypeReference<Model>() {
                })
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    @Override
    public Request syncFetch(String tk, String max, Response.Listener<Model<List<CollectSet.CollectItem>>> listener, Response.ErrorListener errorListener) {
        // Besides the token and the global IMEI, max is the only input, and it is sent as a
        // string.
        CommonObjectRequest commonRequest = new CommonObjectRequest.Builder<List<CollectSet.CollectItem>>()
                .baseUrl(ApiConfig.getInstance().getSYNC_URL())
                .api("/sync/Fetch")
                .method(Request.Method.POST)
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("token", tk)
                .addParameter("max", max)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .setAccessKey(ApiConfig.getInstance().getSYNC_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getSYNC_SECRET_KEY())
                .addInterceptor(new SignInterceptor())
                .setTypeReference(new TypeReference<Model<List<CollectSet.CollectItem>>>() {
                })
                .addInterceptor(interceptor)
                .build();
        NetworkManager.getInstance().getVolleyRequestQueue().add(commonRequest);
        return commonRequest;
    }

    @Override
    public Request syncInit(String tk, String max, String record,
                            Response.Listener<Model<List<CollectSet.CollectItem>>> listener,
                            Response.ErrorListener errorListener) {
        // Combines Fetch's max with PushUpdate's record in one call to the init path.
        CommonObjectRequest commonRequest = new CommonObjectRequest.Builder<List<CollectSet.CollectItem>>()
                .baseUrl(ApiConfig.getInstance().getSYNC_URL())
                .api("/sync/init")
                .method(Request.Method.POST)
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("token", tk)
                .addParameter("max", max)
                .addParameter("record", record)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .setAccessKey(ApiConfig.getInstance().getSYNC_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getSYNC_SECRET_KEY())
                .addInterceptor(new SignInterceptor())
                .setTypeReference(new TypeReference<Model<List<CollectSet.CollectItem>>>() {
                })
                .addInterceptor(interceptor)
                .build();
        NetworkManager.getInstance().getVolleyRequestQueue().add(commonRequest);
        return commonRequest;
    }

    @Override
    public Request modifyUserAvatar(String loginCookie, String st, String file, Response.Listener<Model> listener, Response.ErrorListener errorListener) {
        return null;
    }

    @Override
    public Request modifyUserInfo(String tk, String plat, String gender, String qq, String birthday, String nickname,
                                  String msn, String province, String city, String postCode, String address, String education,
                                  String industry, String job, String income, String name,
                                  Response.Listener<Model> listener, Response.ErrorListener errorListener) {
        // Every profile field is added even when the caller changes only one. Whether the server
        // sees a null or empty field therefore depends on how the builder treats such values.
        Request request = new CommonObjectRequest.Builder<Object>()
                .baseUrl(ApiConfig.getInstance().getACCOUNT_URL())
                .api("/user/updateUserInfo")
                .method(Request.Method.POST)
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("tk", tk)
                .addParameter("plat", plat)
                .addParameter("gender", gender)
                .addParameter("qq", qq)
                .addParameter("birthday", birthday)
                .addParameter("nickname", nickname)
                .addParameter("msn", msn)
                .addParameter("province", province)
                .addParameter("city", city)
                .addParameter("postCode", postCode)
                .addParameter("address", address)
                .addParameter("education", education)
                .addParameter("industry", industry)
                .addParameter("job", job)
                .addParameter("income", income)
                .addParameter("name", name)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .setTypeReference(new TypeReference<Model>() {
                })
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    @Override
    public Request thirdPartyLogin(String oauthUid, String oauthToken, String oauthRefreshToken, int
            oauthType, String weixinUnionId, String equipType, String equipId, String softId, String imei,
                                   String mac, String plat, Response.Listener<Model<User>> listener, Response.ErrorListener errorListener) {
        // oauthType is an int and goes out as a number. singleLogin is fixed to "true", as in the
        // SMS logins.
        Request request = new CommonObjectRequest.Builder<User>()
                .baseUrl(ApiConfig.getInstance().getACCOUNT_URL())
                .api("/user/oauthUserLogin")
                .method(Request.Method.POST)
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("oauth_uid", oauthUid)
                .addParameter("oauth_token", oauthToken)
                .addParameter("oauth_refresh_token", oauthRefreshToken)
                .addParameter("singleLogin", "true")
                .addParameter("oauth_type", oauthType)
                .addParameter("equipType", equipType)
                .addParameter("equipID", equipId)
                .addParameter("softID", softId)
                .addParameter("imei", imei)
                .addParameter("mac", mac)
                .addParameter("plat", plat)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .setTypeReference(new TypeReference<Model<User>>() {
                })
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    @Override
    public Request bindThirdParty(String ssoTk, String weixinUnionId, String oauthUid,
                                  String oauthToken, String oauthRefreshToken, int oauthType, String nickname, String photo, String plat,
                                  Response.Listener<Model> listener,
                                  Response.ErrorListener errorListener) {
        // Links an OAuth identity, with its nickname and photo, to the account given by sso_tk.
        // This is the call that sends weixin_union_id.
        Request request = new CommonObjectRequest.Builder<User>()
                .baseUrl(ApiConfig.getInstance().getACCOUNT_URL())
                .api("/user/oauthBind")
                .method(Request.Method.POST)
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("oauth_uid", oauthUid)
                .addParameter("oauth_token", oauthToken)
                .addParameter("oauth_refresh_token", oauthRefreshToken)
                .addParameter("oauth_type", oauthType)
                .addParameter("weixin_union_id", weixinUnionId)
                .addParameter("sso_tk", ssoTk)
                .addParameter("nickname", nickname)
                .addParameter("photo", photo)
                .addParameter("plat", plat)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .setTypeReference(new TypeReference<Model>() {
                })
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    @Override
    public Request getWXToken(String appid, String secret, String code, String grantType, Response.Listener<TencentAuth> listener, Response.ErrorListener errorListener) {
        // This call goes straight to the WeChat OAuth token endpoint, not to the app's servers, so
        // it uses neither the builder nor the interceptor.
        String baseUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?";
        // Values are appended without URL encoding, so each must already be valid in a query
        // string. For example, code "abc" and grantType "authorization_code" end the URL with
        // &code=abc&grant_type=authorization_code.
        String url = baseUrl + "appid=" + appid + "&secret=" + secret + "&code=" + code + "&grant_type=" + grantType;
        // ClassRequest receives TencentAuth.class as the type to parse the reply into, and the
        // listener gets that object.
        Request request = new ClassRequest<>(url, TencentAuth.class, listener, errorListener);
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    @Override
    public Request getOauthList(String tk, String plat, Response.Listener<Model<User>> listener, Response.ErrorListener errorListener) {
        // Fetches the OAuth bindings for the session. The tk argument is sent under the name
        // sso_tk, and the reply is parsed as a User model.
        Request request = new CommonObjectRequest.Builder<User>()
                .baseUrl(ApiConfig.getInstance().getACCOUNT_URL())
                .api("/user/getOauthBindInfo")
                .method(Request.Method.POST)
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("sso_tk", tk)
                .addParameter("plat", plat)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .setTypeReference(new TypeReference<Model<User>>() {
                })
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }

    @Override
    public Request uploadUserPhoto(String tk, String plat, String path, Response.Listener<Model<UserPhoto>> listener, Response.ErrorListener errorListener) {
        // JsonRequest takes a full URL, so it is built here from the account base. The path must
        // stay identical to the one signed in buildSignature.
        String url = ApiConfig.getInstance().getACCOUNT_URL() + "/user/uploadPhoto";
        JsonRequest<Model<UserPhoto>> jsonRequest = new JsonRequest<Model<UserPhoto>>(Request.Method.POST, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // One timestamp feeds both the signature and the Date header, so they name the
                // same instant; reading the clock twice could let them fall in different seconds.
                // Volley asks for headers each time it performs the request, so a retry signs
                // again with a fresh time.
                long timestamp = System.currentTimeMillis();
                String signature = buildSignature(timestamp);
                Map<String, String> headers = new HashMap<String, String>();
                // The header value is a scheme word, the account access key and the signature,
                // separated by spaces. Only these two headers are returned, in a new map.
                headers.put("Authorization",   " LETV " + ApiConfig.getInstance().getACCOUNT_ACCESS_KEY() + " " + signature);
                headers.put("Date", SignatureUtils.formatDate(timestamp));
                return headers;
            }

            // The signed parameters are just plat and tk, the same two string fields added to the
            // body below. The file itself does not enter the signature, and plat and tk are the
            // method's own arguments captured by the anonymous class.
            private String buildSignature(long timestamp) {
                Map<String, Object> params = new HashMap<>();
                params.put("plat", plat);
                params.put("tk", tk);
                return SignatureUtils.getSignature1(ApiConfig.getInstance().getACCOUNT_SECRET_KEY(), "POST", "/user/uploadPhoto", null,
                        SignatureUtils.formatDate(timestamp), params);
            }

            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    // The charset comes from Content-Type; Volley's parseCharset falls back to
                    // ISO-8859-1 when none is named. The catch uses the platform default if the
                    // named charset is not supported.
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    parsed = new String(response.data);
                }
                Log.d(TAG, "uploadUserPhoto: parsed = " + parsed);
                Model<UserPhoto> data = null;
                // If the body is not valid JSON for Model<UserPhoto>, the exception is printed
                // and returned as a ParseError, so the error listener is called rather than the
                // listener receiving null.
                try {
                    data = JSON.parseObject(parsed, new TypeReference<Model<UserPhoto>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    return Response.error(new ParseError(e));
                }
                // On success, the parsed model goes to the listener with cache metadata taken from
                // the response headers.
                return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // Form fields and the file must be added before the request is queued, because the queue
        // may start sending it on another thread as soon as add returns. These field values must
        // match those signed in buildSignature.
        jsonRequest.addStringParam("plat", plat);
        jsonRequest.addStringParam("tk", tk);
        // The file at the local path is sent as the part named picture.
        jsonRequest.addFile("picture", path);
        NetworkManager.getInstance().getVolleyRequestQueue().add(jsonRequest);
        return jsonRequest;
    }
}
