/*
 * Declares the account requests the app can issue: picture and SMS codes, registration, password,
 * mobile and third-party login, profile and avatar edits, account binding, and sync of CollectSet
 * items. Each method takes plain arguments, a Volley success listener and an error listener, and
 * returns a T chosen by the implementation. Of the twenty-one methods, nineteen deliver a Model
 * wrapper to their listener; getPicCode delivers a Bitmap and getWXToken a TencentAuth. Most
 * parameters are Strings, so the compiler cannot catch arguments passed in the wrong order.
 */
package com.alvonix.news.request.api;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.login.CollectSet;
import com.alvonix.news.data.login.TencentAuth;
import com.alvonix.news.data.login.User;
import com.alvonix.news.data.login.UserPhoto;

import java.util.List;

/**
 * T has no bound, so the interface fixes nothing about the returned handle. Outcomes reach the
 * caller through the two listeners.
 */
public interface AccountApi<T> {

    /***
     * 获取短信验证码
     * @param countryCode 国家码
     * @param mobile      手机号
     * @param captchaType 图片验证类型
     * @param captchaCode 图片验证码
     * @param listener    成功回调
     * @param errorListener 异常回调
     */
    T getMobileCode(String captchaType,
                    String captchaCode,
                    String countryCode,
                    String mobile,
                    String type,
                    String token,
                    String signature,
                    String xWebUa,
                    String xDeviceId,
                    String xNetwork,
                    String xClientId,
                    String xAppId,
                    Response.Listener<Model> listener,
                    Response.ErrorListener errorListener);

    /***
     * 获取图片验证码
     * @param captchaType   验证类型
     * @param listener      成功回调
     * @param errorListener 异常回调
     */
    T getPicCode(String captchaType, String signature,
                 Response.Listener<Bitmap> listener,
                 Response.ErrorListener errorListener);

    /**
     * Takes the userId and authToken pair used by the session-bound calls below, and hands the
     * listener a Model carrying a User.
     */
    T getOauthList(String userId, String authToken, Response.Listener<Model<User>> listener, Response.ErrorListener errorListener);

    /**
     * Takes the same credential pair as getOauthList, but its listener gets an untyped Model with
     * no payload type declared.
     */
    T logout(String userId, String authToken, Response.Listener<Model> listener, Response.ErrorListener errorListener);

    /**
     * 注册
     *
     * @param password    用户密码
     * @param countryCode 国家码
     * @param mobile      手机号
     * @param code        验证码
     * @param listener    成功回调
     * @param errorListener 异常回调
     */
    T register(String captchaType,
               String captchaCode,
               String countryCode,
               String mobile,
               String nickname,
               String code,
               String password,
               String signature,
               String xWebUa,
               String xDeviceId,
               String xNetwork,
               String xClientId,
               String xAppId,
               Response.Listener<Model<User>> listener,
               Response.ErrorListener errorListener);

    /***
     * 登录
     * @param username      用户名
     * @param password      用户密码
     * @param listener      成功回调
     * @param errorListener 异常回调
     */
    T login(String captchaType,
            String captchaCode,
            String username,
            String password,
            String signature,
            String xWebUa,
            String xDeviceId,
            String xNetwork,
            String xClientId,
            Response.Listener<Model<User>> listener,
            Response.ErrorListener errorListener);

    /***
     * 验证ticket
     * @param userId        用户id
     * @param ticket        ticket
     * @param appId         当前应用ID
     * @param platform      账号类型
     * @param channelId     渠道ID
     * @param listener      成功回调
     * @param errorListener 异常回调
     */
    T checkTicket(String userId,
                  String ticket,
                  int appId,
                  int platform,
                  int channelId,
                  Response.Listener<Model> listener,
                  Response.ErrorListener errorListener);

    /**
     * 上传用户头像
     *
     * @param userId        用户id
     * @param authToken     用户 token
     * @param file          头像文件
     * @param listener      成功回调
     * @param errorListener 异常回调
     */
    T uploadUserPhoto(String userId,
                      String authToken,
                      String file,
                      Response.Listener<Model<UserPhoto>> listener,
                      Response.ErrorListener errorListener);

    /**
     * 修改用户信息
     *
     * @param userId        用户ID
     * @param authToken     用户 token
     * @param listener      成功回调
     * @param errorListener 异常回调
     */
    T modifyUserInfo(String userId,
                     String authToken,
                     String nickname,
                     String gender,
                     String birthDay,
                     String profession,
                     String province,
                     String city,
                     String area,
                     String street,
                     String bio,
                     String residence,
                     String school,
                     String company,
                     String word,
                     String wx,
                     Response.Listener<Model> listener,
                     Response.ErrorListener errorListener);

    /**
     * 修改用户密码
     *
     * @param userId        用户id
     * @param newPassword   新密码
     * @param oldPassword   旧密码(用户非首次设置密码时必传)
     * @param listener      成功回调
     * @param errorListener 异常回调
     */
    T changeUserPassword(String userId,
                         String newPassword,
                         String oldPassword,
                         String authToken,
                         String signature,
                         Response.Listener<Model> listener,
                         Response.ErrorListener errorListener);

    /**
     * 修改用户头像
     *
     * @param userId        用户id
     * @param avator        头像
     * @param authToken     token
     * @param listener      成功回调
     * @param errorListener 异常回调
     */
    T modifyUserAvatar(String userId,
                       String authToken,
                       String avator,
                       Response.Listener<Model> listener,
                       Response.ErrorListener errorListener);

    /**
     * The parameter order matches getMobileCode exactly, except that the sixth argument is code
     * where getMobileCode takes token. A caller that swaps the two still compiles, because both
     * are Strings.
     */
    T mobileLogin(String captchaType,
                  String captchaCode,
                  String countryCode,
                  String mobile,
                  String type,
                  String code,
                  String signature,
                  String xWebUa,
                  String xDeviceId,
                  String xNetwork,
                  String xClientId,
                  String xAppId,
                  Response.Listener<Model<User>> listener,
                  Response.ErrorListener errorListener);

    /**
     * Unlike the other login methods, it takes no captcha or country code. It is the only method
     * that adds xIp and xNetMode to the x-prefixed header values.
     */
    T mobileOneKeyLogin(String appId,
                        String token,
                        String signature,
                        String mobile,
                        String xWebUa,
                        String xDeviceId,
                        String xNetwork,
                        String xClientId,
                        String xAppId,
                        String xIp,
                        String xNetMode,
                        Response.Listener<Model<User>> listener,
                        Response.ErrorListener errorListener);
    /**
     * 绑定或验证手机
     *
     * @param userId        用户id
     * @param authToken     token
     * @param mobile        手机号
     * @param code          验证码
     * @param signature     数字签名 （以上参数数据按规则生成的签名数据.）
     * @param listener      成功回调
     * @param errorListener 异常回调
     */
    T bindUserMobile(String userId,
                     String authToken,
                     String mobile,
                     String code,
                     String signature,
                     Response.Listener<Model> listener,
                     Response.ErrorListener errorListener);

    /**
     * Here type is an int, while the mobile methods take type as a String. Like login, it carries
     * no xAppId among the x-prefixed values. nikName is used as spelled.
     */
    T thirdPartyLogin(String openid,
                      String token,
                      String countryCode,
                      int type,
                      String unionid,
                      String nikName,
                      String signature,
                      String xWebUa,
                      String xDeviceId,
                      String xNetwork,
                      String xClientId,
                      Response.Listener<Model<User>> listener,
                      Response.ErrorListener errorListener);

    /**
     * Needs an existing session (userId, authToken) plus the third-party identifiers and a mobile
     * number with its code. Its order (openId, tk, unionId, type) differs from thirdPartyLogin
     * (openid, token, countryCode, type, unionid), so arguments can't be copied across
     * positionally.
     */
    T bindThirdParty(String userId,
                     String authToken,
                     String openId,
                     String tk,
                     String unionId,
                     int type,
                     String mobile,
                     String code,
                     String signature,
                     Response.Listener<Model> listener,
                     Response.ErrorListener errorListener);

    /**
     * Takes password and rePassword as separate values; nothing in this interface checks that they
     * match. Unlike changeUserPassword, it takes no signature, and authToken sits second rather
     * than after the passwords.
     */
    T bindUserPassword(String userId,
                       String authToken,
                       String password,
                       String rePassword,
                       Response.Listener<Model> listener,
                       Response.ErrorListener errorListener);

    /**
     * The only method here that needs neither a user session nor the x-prefixed values. Its
     * listener receives a TencentAuth directly, not a Model.
     */
    T getWXToken(String appId,
                 String secret,
                 String code,
                 String grantType,
                 Response.Listener<TencentAuth> listener,
                 Response.ErrorListener errorListener);

    /**
     * Takes the session pair plus a sync string, and returns the resulting list of
     * CollectSet.CollectItem inside a Model.
     */
    T syncInit(String userId,
               String authToken,
               String sync,
               Response.Listener<Model<List<CollectSet.CollectItem>>> listener,
               Response.ErrorListener errorListener);

    /**
     * syncFetch and syncPushUpdate have the same parameter list and listener type. Only the method
     * called tells the two requests apart.
     */
    T syncFetch(String userId,
                String authToken,
                Response.Listener<Model<List<CollectSet.CollectItem>>> listener,
                Response.ErrorListener errorListener);

    /**
     * Takes the session pair alone, with no payload argument; the listener gets the item list in a
     * Model, as with syncFetch.
     */
    T syncPushUpdate(String userId,
                     String authToken,
                     Response.Listener<Model<List<CollectSet.CollectItem>>> listener,
                     Response.ErrorListener errorListener);
}
