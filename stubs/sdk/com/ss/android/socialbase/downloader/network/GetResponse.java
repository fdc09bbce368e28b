/*
 * Stand-in for the download library inside the TT ad SDK, which is not served: the types that the
 * app's OkHttp fetchers (com.ss.android.socialbase.downloader.impls) plug into.
 */
package com.ss.android.socialbase.downloader.network;

import java.io.IOException;
import java.io.InputStream;

public interface GetResponse {
    InputStream getInputStream() throws IOException;

    String getResponseHeaderField(String name);

    int getResponseCode() throws IOException;

    void cancel();

    void end();
}
