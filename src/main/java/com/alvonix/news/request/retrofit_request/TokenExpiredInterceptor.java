/*
 * Watches responses for the errno treated as token expiry; when it appears, the stored account is
 * cleared and an AccountChangeEvent is posted. Requests carrying any base64 header, whatever its
 * value, pass through with their body unread.
 */
package com.alvonix.news.request.retrofit_request;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.alvonix.news.account.AccountChangeEvent;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.data.Model;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class TokenExpiredInterceptor implements Interceptor {
    public static final String TAG = TokenExpiredInterceptor.class.getSimpleName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        List<String> base64s = request.headers("base64");
        Response response = chain.proceed(request);
        if (base64s == null || base64s.size() <= 0) {
            // Reading the body consumes it, hence the rebuilt body below with the same text; a
            // body that is not JSON is logged and forwarded unchanged.
            String body = response.body().string();
            Gson gson = new Gson();
            Model base = null;
            try {
                base = gson.fromJson(body, Model.class);
            } catch (JsonParseException e) {
                Log.w(TAG, "response body is not a JSON object", e);
            }
            // base stays null when parsing fails, and this guard skips the errno check in that
            // case.
            if (base != null && base.getErrno() == 14912) // token过期
            {
                Log.e(TAG, "token expired");
                AccountManager.getInstance().clearUserInfo();
                EventBus.getDefault().post(new AccountChangeEvent(true, 2, base.getErrno(), base.getErrmsg()));

            }
            response = response.newBuilder().body(ResponseBody.create(null, body)).build();
        }

        return response;
    }

}
