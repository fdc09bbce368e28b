/*
 * Converts a Retrofit response body to the requested type with Gson, after checking the Model
 * envelope for the errno treated as token expiry. That errno clears the stored account and posts
 * an AccountChangeEvent on EventBus. Conversion still continues. A target-type parse failure
 * becomes a CustomRuntimeException that carries the raw body.
 */
package com.alvonix.news.request.retrofit_request;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.alvonix.news.account.AccountChangeEvent;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.data.Model;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Converter;

public class CustomGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private static final String TAG = CustomGsonResponseBodyConverter.class.getSimpleName();
    private final Gson gson;
    private final Type type;

    public CustomGsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // A ResponseBody can be read only once, so the text is kept and parsed twice: first as
        // Model for the errno, then as the target type.
        String body = value.string();
        Model base = gson.fromJson(body, Model.class);
        if (base.getErrno() == 14912) // token过期
        {
            Log.e(TAG, "token expired");
            AccountManager.getInstance().clearUserInfo();
            EventBus.getDefault().post(new AccountChangeEvent(true, 2, base.getErrno(), base.getErrmsg()));

        }
        try {
            return gson.fromJson(body, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            CustomRuntimeException runtimeException = new CustomRuntimeException("JsonSyntaxException", e);
            runtimeException.setBody(body);
            throw runtimeException;
        }

    }
}
