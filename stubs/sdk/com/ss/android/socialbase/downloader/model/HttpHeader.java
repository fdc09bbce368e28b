/*
 * Stand-in for the download library inside the TT ad SDK, which is not served: the types that the
 * app's OkHttp fetchers (com.ss.android.socialbase.downloader.impls) plug into.
 */
package com.ss.android.socialbase.downloader.model;

public class HttpHeader {

    private final String name;
    private final String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
