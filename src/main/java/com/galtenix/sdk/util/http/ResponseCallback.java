/*
 * Receives the result of HttpUtils.call on the main thread: either the fully read body or the
 * exception that ended the request.
 */
package com.galtenix.sdk.util.http;

public interface ResponseCallback {

    void onResponse(Response response);

    void onFailed(Exception e);
}
