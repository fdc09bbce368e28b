/*
 * Runs a blocking GET for the downloader through the OkHttpClient shared by DownloadManager2,
 * adding each HttpHeader after HeaderUtils.formatHeaderValue. The Response is wrapped in a
 * GetResponse whose stream, headers and status all come from that one call. Callers read
 * getInputStream and then call end() to close the body, or call cancel() to abort. A response
 * without a body yields null instead of an exception.
 */
package com.ss.android.socialbase.downloader.impls;

import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.network.GetFetcher;
import com.ss.android.socialbase.downloader.network.GetResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpGetFetcher implements GetFetcher {

    @Override
    public GetResponse request(int id, String url, List<HttpHeader> headerList) throws IOException {
        OkHttpClient client = com.ss.android.socialbase.downloader.downloader.DownloadManager2.getHttpClient();
        // A missing client is reported as an IOException, the same type the request itself throws.
        if (client == null) {
            throw new IOException("can't get httpClient");
        }
        Request.Builder request = new Request.Builder().url(url);
        if (headerList != null && headerList.size() > 0) {
            for (HttpHeader header : headerList) {
                request.addHeader(header.getName(),
                        com.ss.android.socialbase.downloader.utils.HeaderUtils.formatHeaderValue(header.getValue()));
            }
        }
        final Call call = client.newCall(request.build());
        // execute() blocks the calling thread until the response headers arrive.
        final Response response = call.execute();
        if (response == null) {
            throw new IOException("can't get response");
        }
        GetResponse getResponse;
        final ResponseBody body = response.body();
        if (body != null) {
            InputStream is = body.byteStream();
            String contentEncoding = response.header("Content-Encoding");
            // Wraps the stream only when the server declared gzip and the stream is not already a
            // GZIPInputStream. OkHttp decompresses by itself, and removes this header, only when
            // it added Accept-Encoding itself, so a caller-supplied Accept-Encoding header leaves
            // the body compressed.
            if (contentEncoding != null && "gzip".equalsIgnoreCase(contentEncoding) && !(is instanceof GZIPInputStream)) {
                is = new GZIPInputStream(is);
            }
            final InputStream inputStream = is;
            // The wrapper captures the final call, response, body and stream, so every method
            // reads from this one request.
            getResponse = new GetResponse() {

                @Override
                public InputStream getInputStream() throws IOException {
                    return inputStream;
                }

                @Override
                public String getResponseHeaderField(String str) {
                    // Response.header gives the last value for a repeated name and null when the
                    // header is absent.
                    return response.header(str);
                }

                @Override
                public int getResponseCode() throws IOException {
                    return response.code();
                }

                @Override
                public void cancel() {
                    if (call != null && !call.isCanceled()) {
                        call.cancel();
                    }
                }

                @Override
                public void end() {
                    // Closes the body first, then cancels the call if it is still live; any
                    // Throwable is swallowed, so end() never throws.
                    try {
                        if (body != null) {
                            body.close();
                        }
                        if (call != null && !call.isCanceled()) {
                            call.cancel();
                        }
                    } catch (Throwable e) {
                    }
                }
            };
        } else {
            getResponse = null;
        }
        return getResponse;
    }
}
