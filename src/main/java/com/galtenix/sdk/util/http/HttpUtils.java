/*
 * Runs blocking GET requests on a thread pool and hands each result to the callback on the main
 * thread. get opens the connection, sets both timeouts and checks the status. It then reads the
 * whole body into a Response and finally disconnects. Any Exception thrown while fetching goes to
 * onFailed; a fully read body goes to onResponse.
 */
package com.galtenix.sdk.util.http;

import com.galtenix.sdk.util.FileIOUtils;
import com.galtenix.sdk.util.ThreadUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    /**
     * In milliseconds, and used for both connecting and reading, so each phase can stall for at
     * most about 15 seconds.
     */
    private static final int TIMEOUT = 15000;
    /**
     * A cached pool creates threads as needed and reuses idle ones, so concurrent calls do not
     * wait for each other.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    /**
     * GETs the request's URL off the main thread and answers on the main thread. An answer
     * outside 2xx is a failure.
     */
    public static void call(final Request request, final ResponseCallback callback) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Response response = get(request.getUrl());
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The Response is fully read on the worker thread, so this main-thread
                            // callback does no I/O.
                            callback.onResponse(response);
                        }
                    });
                } catch (final Exception e) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(e);
                        }
                    });
                }
            }
        });
    }

    private static Response get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // getResponseCode sends the request and waits for the status. A 404, for example,
            // throws "HTTP 404 " plus the URL, which then reaches onFailed.
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " " + url);
            }
            InputStream is = connection.getInputStream();
            try {
                return new Response(FileIOUtils.readAll(is));
            } finally {
                // This inner finally runs before the outer one, so the stream is closed before
                // disconnect.
                is.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
