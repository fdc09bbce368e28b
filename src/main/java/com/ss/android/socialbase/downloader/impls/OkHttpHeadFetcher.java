/*
 * Sends a blocking HEAD request through the same shared OkHttpClient and header formatting as the
 * GET fetcher. It returns only the status code and headers, wrapped as a HeadResponse. The
 * returned object keeps the Response and the Call, so later header lookups read that response, and
 * cancel() aborts the call if it is not already cancelled.
 */
package com.ss.android.socialbase.downloader.impls;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpHeadFetcher implements com.ss.android.socialbase.downloader.network.HeadFetcher {


    @Override
    public com.ss.android.socialbase.downloader.network.HeadResponse requestHead(
            String url, List<com.ss.android.socialbase.downloader.model.HttpHeader> headerList) throws IOException {
        OkHttpClient client = com.ss.android.socialbase.downloader.downloader.DownloadManager2.getHttpClient();
        // A missing client is reported as an IOException, like the GET path.
        if (client == null) {
            throw new IOException("can't get httpClient");
        }
        // head() switches the request method, so the server sends headers and status only.
        Request.Builder request = new Request.Builder().url(url).head();
        if (headerList != null && headerList.size() > 0) {
            for (com.ss.android.socialbase.downloader.model.HttpHeader header : headerList) {
                request.addHeader(header.getName(),
                        com.ss.android.socialbase.downloader.utils.HeaderUtils.formatHeaderValue(header.getValue()));
            }
        }
        final Call call = client.newCall(request.build());
        final Response response = call.execute();
        if (response == null) {
            throw new IOException("can't get response");
        }
        return new com.ss.android.socialbase.downloader.network.HeadResponse() {
            @Override
            public String getResponseHeaderField(String str) {
                // Gives the last value for a repeated header name and null when the header is
                // absent.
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

        };
    }
}
