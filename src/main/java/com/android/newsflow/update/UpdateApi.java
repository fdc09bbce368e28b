package com.android.newsflow.update;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The download of a new APK: a streamed GET of the URL that the update server gave.
 */
public interface UpdateApi {
    @Streaming
    @GET
    Observable<Response<ResponseBody>> downloadApk(@Url String url);
}
