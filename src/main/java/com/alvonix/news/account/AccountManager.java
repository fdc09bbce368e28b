/*
 * Keeps the signed-in account for the app: the user object and SSO token are cached in fields and
 * loaded lazily from preferences under "user_storage" and "user_sso_token". Each login path (SMS
 * code, one-key, visitor, password, third-party) sends a Volley or Retrofit/RxJava request. On
 * success it stores the token and user, starts an initial collect sync through directInit, and
 * posts an AccountChangeEvent on EventBus whose integer tag names the operation. Local Collect
 * rows (LitePal) are synced with the server: init replaces them, fetch pulls rows newer than the
 * local max anchor, and push sends rows with status below 9. Push and fetch can be delayed by a
 * shared Timer, guarded by the pushQueued and fetchQueued flags. Logout clears the cached account
 * and deletes every collect whose status is not 0.
 */
package com.alvonix.news.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.newsflow.guessthemarket.GuessTheMarketRefreshUIEvent;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.NewsApplication;
import com.alvonix.news.config.AppContext;
import com.alvonix.news.data.Collect;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.login.CollectSet;
import com.alvonix.news.data.login.TencentAuth;
import com.alvonix.news.data.login.User;
import com.alvonix.news.data.login.UserPhoto;
import com.alvonix.news.account.LogoutEvent;
import com.alvonix.news.event.ThirdPartyLoginFailedEvent;
import com.alvonix.news.request.RequestConstants;
import com.alvonix.news.request.api.AccountRequest;
import com.alvonix.news.request.retrofit_request.RetrofitNetworkManager;
import com.alvonix.news.util.PreferenceUtil;
import com.alvonix.news.util.ToastUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

/**
 * Only one instance exists, reached through getInstance, so the user, token, captchaId and queue
 * flags are shared by every caller in the process.
 */
public class AccountManager {
    private static final String LOG_TAG = "AccountManager";
    /**
     * Passed as the account argument to most AccountRequest calls here. It is not passed to
     * getPicCode, getWXToken or the three sync requests.
     */
    private static final String ACCOUNT = "phone_alvonix_news";
    /**
     * Cached account. getUser loads it from "user_storage" when null, saveUser and the login
     * handlers set it, and clearUserInfo nulls it.
     */
    private User user;
    /**
     * Cached token. Null or empty means "not read yet", so isLogin and getSsoToken read
     * "user_sso_token" from preferences again whenever it is empty.
     */
    private String ssoToken;
    /**
     * Stored by setCaptchaId and sent with getVerifyCode, so it must be set before a code is
     * requested, or null is sent.
     */
    private String captchaId;
    private AccountRequest requestManager;

    /**
     * Private so that only SingletonHolder can build the instance. The request helper is created
     * once and reused for every Volley call.
     */
    private AccountManager() {
        requestManager = new AccountRequest();

    }

    /**
     * One Timer thread runs both the delayed push and the delayed fetch tasks, so a slow task
     * delays the other.
     */
    private Timer timer = new Timer();
    /**
     * True while a push task is scheduled but has not started yet. queuePush uses it to keep at
     * most one push pending; fetchQueued does the same for queueFetch.
     */
    boolean pushQueued = false;
    boolean fetchQueued = false;

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * makes sure INSTANCE is built exactly once, even with concurrent callers.
     */
    private static final class SingletonHolder {
        private static final AccountManager INSTANCE = new AccountManager();
    }

    public static AccountManager getInstance() {
        return com.alvonix.news.account.AccountManager.SingletonHolder.INSTANCE;
    }

    /**
     * Holds the captcha id for the next getVerifyCode call; it is not cleared after use.
     */
    public void setCaptchaId(String captchaId){
        this.captchaId=captchaId;
    }
    /**
     * 判断用户是否登陆， 如果本地 ssoToken 非空， 表示已经登陆
     */
    public boolean isLogin() {
        // When no token is cached, the one persisted in a previous session is read and cached, so
        // a stored non-empty token counts as logged in without any server check.
        if (TextUtils.isEmpty(ssoToken)) {
            this.ssoToken = PreferenceUtil.getString("user_sso_token", "");
            return !TextUtils.isEmpty(this.ssoToken);
        }
        return true;
    }

    /**
     * Same lazy read as isLogin; when nothing is stored, the result is the default given here, an
     * empty string, not null.
     */
    public String getSsoToken() {
        if (TextUtils.isEmpty(this.ssoToken)) {
            this.ssoToken = PreferenceUtil.getString("user_sso_token", "");
        }
        return this.ssoToken;
    }

    /**
     * Only updates memory. The login handlers also write "user_sso_token" to preferences so the
     * token survives a restart.
     */
    void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    /**
     * Both leading arguments are empty strings. On a network error the stack trace is printed and
     * the response listener is never called, so the caller gets no failure signal.
     */
    void requestPicCode(Response.Listener<Bitmap> response) {
        requestManager.getPicCode("", "", response, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    // 获得注册/登陆验证码
    public void getVerifyCode(String mobileNumber, String captcha, String codeType, final ResultCallback callback) {
        // The captchaId field and the common device parameters are sent with the number. The
        // callback gets onSuccess only for errno 10000 and onFail with the server errno and
        // message otherwise. On a transport error only the stack trace is printed and the callback
        // is not called.
        requestManager.getMobileCode(mobileNumber, ACCOUNT, captcha, "", codeType, captchaId,
                RequestConstants.CommonParams.PHONE_MODEL,RequestConstants.CommonParams.DEVICE_ID,
                RequestConstants.CommonParams.APP_VERSION,RequestConstants.CommonParams.IMEI,
                RequestConstants.CommonParams.WIFI_MAC,RequestConstants.CommonParams.LANGUAGE,
                new Response.Listener<Model>() {
            @Override
            public void onResponse(Model model) {
                Log.d(LOG_TAG, "onResponse: model = " + model);
                if (model.getErrno() == 10000) {
                    callback.onSuccess();
                } else {
                    callback.onFail(model.getErrno(), model.getErrmsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
    }


    /**
     * single_edition is 1 only when a cached user exists and its user_level is 0. For example, a
     * cached user with level 0 sends 1, while no cached user or a user with level 2 sends 0.
     */
    void mobileRegAndLogin(String mobile, String smsCode, final ResultCallback callback) {
        User lastUser = AccountManager.getInstance().getUser();
        int single_edition = 0;
        if (lastUser != null && lastUser.getUser_level() == 0) {
            single_edition = 1;
        }
        // The request runs on the io scheduler and the result is observed on the main thread, so
        // handleLoginResult and the callback run on the UI thread. The disposable goes into the
        // application's composite so it can be disposed with it.
        Disposable disposable = RetrofitNetworkManager.getInstance()
                .mobileShortRegAndLogin(mobile, smsCode, single_edition)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Model<User>>() {
                    @Override
                    public void accept(Model<User> userModel) throws Exception {
                        handleLoginResult(userModel, callback);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A thrown error is only logged; the ResultCallback gets neither onSuccess
                        // nor onFail in this case.
                        if (throwable != null) {
                            Log.e(LOG_TAG, "mobileLogin " + throwable.getMessage());
                        }
                    }
                });
        ((NewsApplication) AppContext.get()).getCompositeDisposable().
                add(disposable);
    }

    //静默登录  uid和ssotoken存储下来
    public void visitorRegAndLogin() {
        // Takes no callback: the outcome goes through handleLogin, so listeners learn it from
        // AccountChangeEvent tag 0, and a level-0 user also sees the toast.
        Disposable disposable = RetrofitNetworkManager.getInstance()
                .visitorRegAndLogin()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Model<User>>() {
                    @Override
                    public void accept(Model<User> userModel) throws Exception {
                        handleLogin(userModel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable != null) {
                            Log.e(LOG_TAG, "visitorRegAndLogin " + throwable.getMessage());
                        }
                    }
                });
        ((NewsApplication) AppContext.get()).getCompositeDisposable().add(disposable);
    }

    //一键登录  uid和ssotoken存储下来
    public void mobileOneKeyLogin(String token, final ResultCallback callback) {
        // Same single_edition rule as mobileRegAndLogin: 1 only when the previous cached user has
        // user_level 0.
        User lastUser = AccountManager.getInstance().getUser();
        int single_edition = 0;
        if (lastUser != null && lastUser.getUser_level() == 0) {
            single_edition = 1;
        }
        Disposable disposable = RetrofitNetworkManager.getInstance()
                .mobileOneKeyLogin(token, single_edition)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Model<User>>() {
                    @Override
                    public void accept(Model<User> userModel) throws Exception {
                        handleLoginResult(userModel, callback);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable != null) {
                            Log.e(LOG_TAG, "mobileOneKeyLogin " + throwable.getMessage());
                        }
                    }
                });
        ((NewsApplication) AppContext.get()).getCompositeDisposable().
                add(disposable);
    }

    /**
     * Shared by the SMS and one-key logins. Unlike handleLogin, it posts no event on failure,
     * shows no toast and posts no GuessTheMarketRefreshUIEvent; the caller's callback carries the
     * result.
     */
    private void handleLoginResult(Model<User> userModel, ResultCallback callback) {
        int errno = userModel.getErrno();
        if (errno == 10000) {// 登陆成功
            User user = userModel.getData();
            String ssoToken = user.getSsoToken();
            // The token must be in memory before directInit runs, because directInit reads
            // getSsoToken and returns without syncing when it is empty.
            AccountManager.getInstance().setSsoToken(ssoToken);
            // Persisting the token makes isLogin true after a restart. Without it, only the
            // in-memory field would hold the login.
            PreferenceUtil.put("user_sso_token", ssoToken);
            AccountManager.getInstance().saveUser(user);
            directInit();
            this.user = user;
            // Tag 0 marks a login event. It is posted before callback.onSuccess, so EventBus
            // subscribers see the new account first.
            postAccountChange(userModel, 0);
            callback.onSuccess();
        } else {
            // errno is whatever the server returned other than 10000; the message goes to the
            // caller unchanged.
            callback.onFail(errno, userModel.getErrmsg());
            Log.d(LOG_TAG, "onLogin: login error = " + errno + "," + userModel.getErrmsg());
        }
    }
    //    loginWithPassword--------------------------------------------------------------------------

    //uid 和ssotoken存储下来
    void loginWithPassword(String userId, String pwd, final ResultCallback callback1) {
        // callback1 is never called here. The result goes through handleLogin, so it is reported
        // as AccountChangeEvent tag 0, just like a visitor login.
        requestManager.login(userId, pwd, ACCOUNT, RequestConstants.CommonParams.PHONE_MODEL,
                RequestConstants.CommonParams.DEVICE_ID,RequestConstants.CommonParams.APP_VERSION,
                RequestConstants.CommonParams.IMEI,RequestConstants.CommonParams.WIFI_MAC,
                RequestConstants.CommonParams.LANGUAGE,
                new Response.Listener<Model<User>>() {
            @Override
            public void onResponse(Model<User> userModel) {
                handleLogin(userModel);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    //    bindUserPassword--------------------------------------------------------------------------
    void bindUserPassword(String username, String password) {
        // Only reports the result as tag 4; the local user object is not changed.
        // postAccountChange derives success from errno 10000.
        requestManager.bindUserPassword(getSsoToken(), username, password, ACCOUNT,
                new Response.Listener<Model>() {
            @Override
            public void onResponse(Model model) {
                postAccountChange(model, 4);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }
        );
    }
    //    changeUserPassword--------------------------------------------------------------------------
    void changeUserPassword(String password, String newpassword) {
        // The old and new passwords are sent with the literal flag "true". The response is
        // reported as tag 5, and no local state changes.
        requestManager.changeUserPassword(getSsoToken(), password, newpassword, ACCOUNT, "true",
                new Response.Listener<Model>() {
            @Override
            public void onResponse(Model model) {
                postAccountChange(model, 5);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
    }
    //    bindMobile--------------------------------------------------------------------------
    void bindMobile(final String mobileNumber, String smsCode, String pin, final boolean fomMain) {
        // The response goes to onMobileBound, which saves the number locally on success and
        // reports tag 3 with the fomMain flag in a bundle.
        requestManager.bindUserMobile(mobileNumber, smsCode, pin, getSsoToken(), ACCOUNT,
                new Response.Listener<Model>() {
            @Override
            public void onResponse(Model model) {
                onMobileBound(model, mobileNumber, fomMain);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
    }
    //    uploadUserPhoto--------------------------------------------------------------------------
    void uploadUserPhoto(String photo) {
        // On errno 10000 the returned photo URL becomes the cached user's picture and is
        // persisted. Tag 6 is posted whatever the errno, with success taken from errno.
        requestManager.uploadUserPhoto(getSsoToken(), ACCOUNT, photo,
                new Response.Listener<Model<UserPhoto>>() {
            @Override
            public void onResponse(Model<UserPhoto> model) {
                User user = getUser();
                if (model.getErrno() == 10000) {
                    user.setPicture(model.getData().getPhoto());
                    AccountManager.getInstance().saveUser(user);
                }
                postAccountChange(model, 6);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * called when the bind mobile phone number request returns
     *
     * @param model        model
     * @param mobileNumber user mobile number to be bound
     */
    private void onMobileBound(Model model, String mobileNumber, boolean fromMain) {
        // The number is written to the cached user and persisted only when the server accepts the
        // bind. The event is posted either way, so listeners tell the two cases apart by the
        // success flag.
        if (model.getErrno() == 10000) {
            User user = AccountManager.getInstance().getUser();
            user.setMobile(mobileNumber);
            AccountManager.getInstance().saveUser(user);
        }
        Bundle bundle = new Bundle();
        // Stored under "fromMain" so AccountChangeEvent subscribers can tell where the bind was
        // started.
        bundle.putBoolean("fromMain", fromMain);
        postAccountChangeWithBundle(model, 3, bundle);
    }
    //    updateUserInfo--------------------------------------------------------------------------
    void updateUserInfo(final String gender, final String birth, final String nickName) {
        // Only gender, birth and nickName are sent; every other profile field is sent as an empty
        // string.
        requestManager.modifyUserInfo(getSsoToken(), ACCOUNT, gender, "", birth, nickName, "", ""
                , "", "", "", "", "", "", "", "",
                new Response.Listener<Model>() {
            @Override
            public void onResponse(Model model) {
                // The local fields are applied whatever the errno; the tag 6 event still carries
                // success based on errno 10000.
                User user = getUser();
                // Only non-empty values change the cached user. Gender must parse as an integer:
                // "1" sets 1, while "male" prints a stack trace and leaves gender as it was, and
                // birth and nickname are still applied.
                if (!TextUtils.isEmpty(gender)) {
                    try {
                        user.setGender(Integer.valueOf(gender));
                    } catch (NumberFormatException exception) {
                        exception.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(birth)) {
                    user.setBirthday(birth);
                }

                if (!TextUtils.isEmpty(nickName)) {
                    user.setNickname(nickName);
                }
                AccountManager.getInstance().saveUser(user);
                postAccountChange(model, 6);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * judge if user logged in with a mobile phone number
     *
     * @return false if not, true if yes
     */
    public boolean isMobileLogin() {
        // Token types 2 and 5 both count as a mobile login, so every one-key login (type 5) is
        // also a mobile login. With no cached user the result is false.
        User user = getUser();
        if (user != null) {
            int tokenType = user.getTokenType();
            return tokenType == 2 || tokenType == 5;
        }
        return false;
    }

    /**
     * Narrower than isMobileLogin: only token type 5 matches.
     */
    public boolean isMobileOneKeyLogin() {
        User user = getUser();
        if (user != null) {
            int tokenType = user.getTokenType();
            return tokenType == 5;
        }
        return false;
    }

    //    checkTokenExpired----------------------------------------------------------------------
    public void checkTokenExpired() {
        // Sends the current token with three zero arguments. The server's verdict is reported as
        // tag 2, with success meaning errno 10000.
        requestManager.checkTicket(getSsoToken(), ACCOUNT, 0, 0, 0,
                new Response.Listener<Model>() {
            @Override
            public void onResponse(Model model) {
                postAccountChange(model, 2);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * success is errno == 10000. The tags used in this class are 0 login, 1 logout, 2 token check,
     * 3 mobile bind, 4 password bind, 5 password change, 6 photo or profile update, and 7
     * third-party bind.
     */
    private void postAccountChange(Model model, int tag) {
        EventBus.getDefault().post(new AccountChangeEvent(
                model.getErrno() == 10000, tag, model.getErrno(), model.getErrmsg()));
    }

    /**
     * Same as postAccountChange, with the bundle attached; only onMobileBound uses it.
     */
    private void postAccountChangeWithBundle(Model model, int tag, Bundle bundle) {
        EventBus.getDefault().post(new AccountChangeEvent(
                model.getErrno() == 10000, tag, model.getErrno(), model.getErrmsg(), bundle));
    }

    //login handle
    private void handleLogin(Model<User> userModel) {
        // Used by the visitor, password and third-party logins. The success branch stores the
        // token and user in the same order as handleLoginResult, so directInit can see the token.
        int errno = userModel.getErrno();
        if (errno == 10000) {// 登陆成功
            User user = userModel.getData();
            String ssoToken = user.getSsoToken();
            AccountManager.getInstance().setSsoToken(ssoToken);
            PreferenceUtil.put("user_sso_token", ssoToken);
            AccountManager.getInstance().saveUser(user);
            directInit();
            this.user = user;
            postAccountChange(userModel, 0);
            // A level-0 user is told by toast that the visitor account is in use.
            if (this.user != null && this.user.getUser_level() == 0) {
                ToastUtil.show(AppContext.get(), "已使用游客账号，不登录也能拿金币", Toast.LENGTH_SHORT);
            }
        } else {
            // Failures are also posted as tag 0, with success false and the server errno and
            // message.
            postAccountChange(userModel, 0);
            Log.d(LOG_TAG, "onLogin: login error = " + errno + "," + userModel.getErrmsg());
        }
        // Posted after every login response, successful or not.
        EventBus.getDefault().post(new GuessTheMarketRefreshUIEvent());
    }
    //logout--------------------------------------------------------------------------------------

    public void logout() {
        // A server answer, whatever its errno, goes to handleLogout, so the local account is
        // cleared even if the server refuses.
        requestManager.logout(getSsoToken(), ACCOUNT, new Response.Listener<Model>() {
            @Override
            public void onResponse(Model logoutModel) {
                handleLogout(logoutModel);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // On a network error the local account and non-zero-status collects are still
                // cleared, and tag 1 is posted with errno 0. Unlike handleLogout, this path leaves
                // "can_login_as_visitor" unchanged and posts no LogoutEvent.
                clearUserInfo();
                EventBus.getDefault().post(new AccountChangeEvent(false, 1, 0, null));
                clearCollects();
            }
        });
    }

    /**
     * Clears the cached user and token before posting tag 1, so subscribers that call isLogin
     * already see the logged-out state.
     */
    private void handleLogout(Model model) {
        AccountManager.getInstance().clearUserInfo();
        postAccountChange(model, 1);
        this.clearCollects();
        // After an explicit logout, the "can_login_as_visitor" preference is stored as false.
        PreferenceUtil.putBoolean("can_login_as_visitor", false);
        EventBus.getDefault().post(new LogoutEvent());
        EventBus.getDefault().post(new GuessTheMarketRefreshUIEvent());
    }

    //thirdPartyLogin--------------------------------------------------------------------------------------
    public void thirdPartyLogin(String uniqueid, String accesstoken, int source) {
        // Same as the four-argument form with a null deviceId.
        thirdPartyLoginRefactoring(uniqueid, accesstoken, source, null);
    }

    public void thirdPartyLogin(String uniqueid, String accesstoken, int source, String deviceId) {
        thirdPartyLoginRefactoring(uniqueid, accesstoken, source, deviceId);
    }

    /**
     * single_edition follows the same level-0 rule as the mobile logins. The empty string is
     * passed as a fixed argument to oauthUserLogin.
     */
    public void thirdPartyLoginRefactoring(String uniqueid, String accesstoken, int source, String deviceId) {
        User lastUser = AccountManager.getInstance().getUser();
        int single_edition = 0;
        if (lastUser != null && lastUser.getUser_level() == 0) {
            single_edition = 1;
        }
        Disposable disposable = RetrofitNetworkManager.getInstance()
                .oauthUserLogin(single_edition, accesstoken, uniqueid, "",
                        source, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Model<User>>() {
                    @Override
                    public void accept(Model<User> userModel) throws Exception {
                        // Server-level errors also arrive here and are reported by handleLogin as
                        // a tag 0 event with success false.
                        handleLogin(userModel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only a thrown error, such as a failed request, posts
                        // ThirdPartyLoginFailedEvent; the error itself is only logged.
                        EventBus.getDefault().post(new ThirdPartyLoginFailedEvent());
                        if (throwable != null) {
                            Log.e(LOG_TAG, "thirdPartyLoginRefactoring " + throwable.getMessage());
                        }
                    }
                });
        ((NewsApplication) AppContext.get()).getCompositeDisposable().
                add(disposable);

    }

    // wexin get wxtoken  ------------------------------------------------------------------------
    public void getWXTokenAndLogin(String code, Response.Listener<TencentAuth> listener) {
        // Exchanges the authorization code for a token, using the app id and secret from string
        // resources and grant type "authorization_code". No login request is made here; the
        // caller's listener receives the TencentAuth result.
        requestManager.getWXToken(AppContext.get().getResources().getString(R.string.weixin_app_id),
                AppContext.get().getResources().getString(R.string.weixin_secret),
                code, "authorization_code",
                listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
    }



    //  bindThirdParty   ------------------------------------------------------------------------
    public void bindThirdParty(String openid, String accesstoken, int source, String expireIn) {

        // The empty strings fill fixed arguments of bindThirdParty. The result is reported as tag
        // 7, with no change to the cached user.
        requestManager.bindThirdParty(getSsoToken(), expireIn, accesstoken, openid, "",
                source, "", "",
                ACCOUNT, new Response.Listener<Model>() {
            @Override
            public void onResponse(Model logoutModel) {
                postAccountChange(logoutModel, 7);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * save user info to local storage
     *
     * @param user user
     */
    void saveUser(User user) {
        // Null is rejected, so every caller must pass a real user; a null cached user would
        // otherwise wipe the stored copy.
        if (user == null) {
            throw new IllegalArgumentException("user must not be null");
        }
        this.user = user;
        // The object is written under "user_storage", where getUser reads it back after a restart.
        PreferenceUtil.putObject("user_storage", user);
    }

    /**
     * Both fields and both preference keys are cleared. The next isLogin or getUser reads
     * preferences again and finds nothing stored under these keys.
     */
    public void clearUserInfo() {
        this.user = null;
        this.ssoToken = null;
        PreferenceUtil.remove("user_storage", "user_sso_token");
    }

    /**
     * Clears the account first, then shows the login dialog on the given context.
     */
    public void clearUserInfoAndShowLogin(Context context) {
        clearUserInfo();
        LoginDialog.show(context);
    }

    /**
     * get user info, null if have not login yet
     *
     * @return null or User instance
     */
    public User getUser() {
        // Returns the cached user, or the copy stored under "user_storage" when the field is null,
        // and keeps the loaded copy for later calls.
        if (user == null) {
            user = PreferenceUtil.getObject("user_storage", User.class);
        }
        return user;
    }

    /**
     * initial sync: sends the local collects to the server
     */
    public void syncInit(String ssoToken,
                         Response.Listener<Model<List<CollectSet.CollectItem>>> listener,
                         Response.ErrorListener errorListener) {
        // Always sends anchor "0", together with every local collect whose status is below 9.
        Log.e("TAGsyncInit", "start to syncInit");
        String json = getCollectJson();
        requestManager.syncInit(ssoToken, "0", json, listener, errorListener);
    }

    /**
     * fetches the collects newer than the local max anchor
     */
    public void syncFetch(String ssoToken,
                          Response.Listener<Model<List<CollectSet.CollectItem>>> listener,
                          Response.ErrorListener errorListener) {
        Log.e("TAGsyncPushUpdate", "start to syncFetch");
        // Only collects with an anchor above the largest local anchor are requested, so a second
        // fetch does not download rows already stored.
        String anchor = getMaxAnchor().toString();
        requestManager.syncFetch(ssoToken, anchor, listener, errorListener);
    }

    /**
     * pushes the local collects with status below 9
     */
    public void syncPushUpdate(String ssoToken,
                               Response.Listener<Model<List<CollectSet.CollectItem>>> listener,
                               Response.ErrorListener errorListener) {
        Log.e("TAGsyncPushUpdate", "start to syncPush");
        // Sends every local collect with status below 9, the same set as syncInit.
        String json = getCollectJson();
        requestManager.syncPushUpdate(ssoToken, json, listener, errorListener);
    }

    private String getCollectJson() {
        // Queries LitePal for rows with status below 9 and serializes the list with fastjson; no
        // rows gives an empty JSON array.
        String json = JSON.toJSONString(DataSupport.where("status < ?", "9").find(Collect.class));
        return json;
    }

    private Long getMaxAnchor() {
        // Takes the largest "anchor" column value over all Collect rows.
        long maxanchor = DataSupport.max(Collect.class, "anchor", long.class);
        Log.e("TAGSYNC", "result=" + maxanchor);
        return maxanchor;
    }

    private void clearCollects() {
        Log.e("TAGSYNC", "syncLogout");
        // Runs in the background and keeps rows with status 0; every other row is removed.
        DataSupport.deleteAllAsync(Collect.class, "status != 0").listen(
                new UpdateOrDeleteCallback() {

                    @Override
                    public void onFinish(int rowsAffected) {
                        Log.e("TAG", "delete number when logout with = " + rowsAffected);
                    }
                });
    }

    /**
     * The context is not used here. A call returns at once when a push is already pending or there
     * is no token. Otherwise directPush runs 60000 ms later on the timer thread, so calls at 0 s,
     * 10 s and 50 s all fold into one push at 60 s.
     */
    public void queuePush(final Context context) {
        Log.e("TAG", "hasalreadyqueuePush" + pushQueued + ", islogin =" + getInstance().isLogin());
        if (pushQueued || !getInstance().isLogin()) {
            //do nothing
            return;
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.e("TAG", "queuePUsh, run run run ...");
                // The flag is cleared before pushing, so a queuePush made while the push request
                // is in flight can schedule the next one.
                pushQueued = false;
                directPush();
            }
        }, (long) (60000));
        pushQueued = true;
    }

    /**
     * Same 60-second fold as queuePush. Here the context is kept so directFetch can show the login
     * dialog when the server rejects the token.
     */
    public void queueFetch(final Context context) {
        Log.e("TAG", "hasalreadyqueueFetch=" + fetchQueued);
        if (fetchQueued || !getInstance().isLogin()) {
            //do nothing
            return;
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.e("TAG", "queueFetch, run run run run...");
                fetchQueued = false;
                directFetch(context);
            }
        }, (long) (60000));
        fetchQueued = true;
    }

    /**
     * initial sync: replaces the local collects with the server's
     */
    public void directInit() {
        // Returns without any request when there is no stored token.
        String ssoToken = getSsoToken();
        if (ssoToken == null || ssoToken.equalsIgnoreCase("")) {
            //do nothing
            return;
        }
        getInstance().syncInit(this.getSsoToken(), new Response.Listener<Model<List<CollectSet.CollectItem>>>() {
            @Override
            public void onResponse(Model<List<CollectSet.CollectItem>> serverModel) {
                if (serverModel != null) {
                    // On errno 10004 the cached account is cleared and the local collects are left
                    // untouched.
                    if (serverModel.getErrno() == 10004) {
                        AccountManager.getInstance().clearUserInfo();
                    } else if (serverModel.getData() != null) {
                        //delete the local items with status below 10
                        int rowsAffected = DataSupport.deleteAll(Collect.class, "status < ?", "10");
                        Log.e("TAG", "when init, delete number from server = " + rowsAffected);

                        List<CollectSet.CollectItem> collectItems = serverModel.getData();
                        // --> send the data to  local DB
                        // 根据uid 和cid serverCollect一个新的Collect  insert到localdb 更新status=9   for init
                        int updateSize = (collectItems != null && !collectItems.isEmpty())
                                ? collectItems.size() : 0;
                        for (int indexAll = 0; indexAll <= updateSize - 1; indexAll++) {
                            // An item that converts to null is skipped. Each saved row is given
                            // status 9 and saved in the background, and failures are only logged.
                            Collect newCollect = collectItems.get(indexAll).web2CollectforInit();
                            if (newCollect != null) {
                                newCollect.setStatus(9);
                                newCollect.saveAsync()
                                        .listen(new SaveCallback() {
                                            @Override
                                            public void onFinish(boolean success) {
                                                if (success) {
                                                    Log.e("TAGSYNCINIT", "INIT suc");
                                                } else {
                                                    Log.e("TAGSYNCINIT", "INIT shibai ");
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("TAGSyncINIT", "onErrorResponse: volleyError = " + volleyError);
                volleyError.printStackTrace();
            }
        });
    }


    /**
     * fetches collects from the server and saves them locally
     */
    public void directFetch(final Context context) {
        // Returns without any request when there is no stored token, so a pending fetch is dropped
        // after logout.
        String ssoToken = getSsoToken();
        if (ssoToken == null || ssoToken.equalsIgnoreCase("")) {
            //do nothing
            return;
        }
        getInstance().syncFetch(ssoToken, new Response.Listener<Model<List<CollectSet.CollectItem>>>() {
            @Override
            public void onResponse(Model<List<CollectSet.CollectItem>> serverModel) {
                if (serverModel != null) {
                    // On errno 10004 the cached account is cleared and the login dialog is shown
                    // on the context passed to queueFetch or directFetch.
                    if (serverModel.getErrno() == 10004) {
                        AccountManager.getInstance().clearUserInfo();
                        LoginDialog.show(context);
                    } else if (serverModel.getData() != null) {
                        List<CollectSet.CollectItem> collectItems = serverModel.getData();
                        // --> send the data to local DB
                        // 根据uid 和cid serverCollect一个新的Collect  insert到localdb 更新status=9   for fetch
                        if (collectItems != null && !collectItems.isEmpty()) {
                            int updateSize = collectItems.size();
                            // Each item is saved or updated keyed by its cid. A local row with the
                            // same cid is updated in place; otherwise a new row is inserted.
                            for (int indexAll = 0; indexAll <= updateSize - 1; indexAll++) {
                                Collect newCollect = collectItems.get(indexAll).web2CollectforFetch();
                                Log.e("TAGSyncFetch", "upadte id = " + indexAll);
                                newCollect.saveOrUpdateAsync("cid = ?", Long.toString(newCollect.getCid()))
                                        .listen(new SaveCallback() {
                                            @Override
                                            public void onFinish(boolean success) {
                                                if (success) {
                                                    Log.e("TAGSYNCFETCH", "save suc");
                                                } else {
                                                    Log.e("TAGSYNCFETCH", "shibai ");
                                                }
                                            }
                                        });
                            }
                            //delete the items with status 10
                            DataSupport.deleteAllAsync(Collect.class, "status = ?", "10")
                                    .listen(new UpdateOrDeleteCallback() {

                                        @Override
                                        public void onFinish(int rowsAffected) {

                                        }
                                    });
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("TAGSyncFetch", "onErrorResponse: volleyError = " + volleyError);
                volleyError.printStackTrace();
            }
        });
    }

    public void directPush() {
        // Pushes every local collect with status below 9 under the current token. Unlike
        // directInit and directFetch, there is no early return when the token is empty.
        getInstance().syncPushUpdate(getSsoToken(), new Response.Listener<Model<List<CollectSet.CollectItem>>>() {
            @Override
            public void onResponse(Model<List<CollectSet.CollectItem>> serverModel) {
                if (serverModel != null) {
                    // On errno 10004 the cached account is cleared; nothing is written to the
                    // local table.
                    if (serverModel.getErrno() == 10004) {
                        Log.e("TAG", "userModel.getErrno()=" + serverModel.getErrno());
                        AccountManager.getInstance().clearUserInfo();
                    } else if (serverModel.getData() != null) {
                        List<CollectSet.CollectItem> collectItems = serverModel.getData();
                        // --> send the data to local DB
                        // 根据uid 和cid serverCollect一个新的Collect  insert到localdb 更新status=9   for push
                        if (collectItems != null && !collectItems.isEmpty()) {
                            int updateSize = collectItems.size();
                            for (int indexAll = 0; indexAll <= updateSize - 1; indexAll++) {
                                Collect newCollect = collectItems.get(indexAll).web2CollectforPush();
                                if (newCollect != null) {
                                    // The server item's id is copied onto the new row. The cid is
                                    // then looked up to choose how the row is stored.
                                    String cid = Integer.toString(collectItems.get(indexAll).getCid());
                                    int oldId = collectItems.get(indexAll).getId();
                                    newCollect.setId(oldId);
                                    // If a local row with this cid exists, that row is updated.
                                    // Otherwise the row whose id equals the server id is updated,
                                    // or a new row is inserted. For example, with item cid 42 and
                                    // id 7 and no local cid 42, the row with id 7 receives the
                                    // item's data.
                                    List<Collect> collects = DataSupport.where("cid = ?", cid).find(Collect.class);
                                    if (collects != null && collects.size() > 0) {
                                        newCollect.saveOrUpdateAsync("cid = ?", Integer.toString(collectItems.get(indexAll).getCid()))
                                                .listen(new SaveCallback() {
                                                    @Override
                                                    public void onFinish(boolean success) {
                                                        if (!success) {
                                                            Log.e("TAGSYNCPUSH", "push shibai ");
                                                        }
                                                    }
                                                });
                                    } else {
                                        newCollect.saveOrUpdateAsync("id = ?", Integer.toString(oldId))
                                                .listen(new SaveCallback() {
                                                    @Override
                                                    public void onFinish(boolean success) {
                                                        if (!success) {
                                                            Log.e("TAGSYNCPUSH", "insert shibai ");
                                                        }
                                                    }
                                                });
                                    }
                                }
                            }
                            // delete the items with status 10
                            DataSupport.deleteAllAsync(Collect.class, "status = ?", "10")
                                    .listen(new UpdateOrDeleteCallback() {

                                        @Override
                                        public void onFinish(int rowsAffected) {

                                        }
                                    });

                            // With errno 10003, errmsg is used as an anchor: every status-9 row
                            // with anchor at or below it is deleted. For example, "500" removes
                            // status-9 rows with anchors up to 500. This only happens when the
                            // response list is non-empty.
                            if (serverModel.getErrno() == 10003) {
                                // delete the synchronized items up to the anchor returned by the server
                                DataSupport.deleteAllAsync(Collect.class, "anchor <= ? and status = 9", serverModel.getErrmsg())
                                        .listen(
                                                new UpdateOrDeleteCallback() {

                                                    @Override
                                                    public void onFinish(int rowsAffected) {
                                                        Log.e("TAG", "delete number from server which exceed max = " + rowsAffected);
                                                    }
                                                });
                            }
                        }
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("TAGSyncUpdate", "onErrorResponse: volleyError = " + volleyError);
                volleyError.printStackTrace();
            }
        });
    }

    /**
     * Pushes the status-below-9 collects like directPush. When the server returns data, it deletes
     * every local row whose status is not "0" instead of merging. The cached account is cleared
     * here only on errno 10004.
     */
    public void directPushAndLogout() {
        getInstance().syncPushUpdate(getSsoToken(), new Response.Listener<Model<List<CollectSet.CollectItem>>>() {
            @Override
            public void onResponse(Model<List<CollectSet.CollectItem>> serverModel) {
                if (serverModel != null) {
                    if (serverModel.getErrno() == 10004) {
                        Log.e("TAG", "userModel.getErrno()=" + serverModel.getErrno());
                        AccountManager.getInstance().clearUserInfo();
                    } else if (serverModel.getData() != null) {
                        DataSupport.deleteAllAsync(Collect.class, "status != ?", "0")
                                .listen(new UpdateOrDeleteCallback() {

                                    @Override
                                    public void onFinish(int rowsAffected) {
                                        Log.e("TAG", "delete number when logout with = " + rowsAffected);
                                    }
                                });
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("TAGSyncUpdate", "onErrorResponse: volleyError = " + volleyError);
                volleyError.printStackTrace();
            }
        });
    }

    /**
     * onSuccess follows errno 10000, and onFail gets any other errno with the server message.
     * Neither method is called on transport errors.
     */
    public interface ResultCallback {
        void onSuccess();

        void onFail(int errNo, String errMsg);
    }
}
