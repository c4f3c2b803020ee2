/*
 * Immutable holder for the URL of one GET request, created only through withUrl.
 */
package com.galtenix.sdk.util.http;

public class Request {

    private final String mUrl;

    private Request(String url) {
        mUrl = url;
    }

    public static Request withUrl(String url) {
        return new Request(url);
    }

    public String getUrl() {
        return mUrl;
    }
}
