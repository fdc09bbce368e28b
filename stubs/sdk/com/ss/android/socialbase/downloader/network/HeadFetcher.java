/*
 * Stand-in for the download library inside the TT ad SDK, which is not served: the types that the
 * app's OkHttp fetchers (com.ss.android.socialbase.downloader.impls) plug into.
 */
package com.ss.android.socialbase.downloader.network;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.IOException;
import java.util.List;

public interface HeadFetcher {
    HeadResponse requestHead(String url, List<HttpHeader> headerList) throws IOException;
}
