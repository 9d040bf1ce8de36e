/*
 * Runs POST requests described by an AdConfig. onRequest gives a PostTask to a new single-thread
 * executor. The task takes the body as is or builds it from the parameter map, writes it to an
 * HttpURLConnection with a 5 second read timeout, reads a 200 response as text in the configured
 * charset, and posts onSuccess or onError to the UI thread through SdkInit.getUiHandle. The
 * connection is released in a finally block on every path.
 */
package com.velnovex;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.init.SdkInit;
import com.dorrodor.util.LogUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpPostRequest implements AdRequestCallback {
    @Override
    public final void onRequest(AdConfig config, ResponseCallback callback) {
        // Only a weak reference is kept; if this object is collected before the task runs, no
        // request is sent and no callback is made.
        WeakReference<HttpPostRequest> ref = new WeakReference<>(this);
        PostTask task = new PostTask(ref, callback, config);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(task);
        // The thread ends once the task has run.
        executor.shutdown();
    }

    static final class PostTask implements Runnable {
        private WeakReference<HttpPostRequest> owner;
        private ResponseCallback callback;
        private AdConfig request;


        public PostTask(WeakReference<HttpPostRequest> owner, ResponseCallback callback, AdConfig request) {
            this.owner = owner;
            this.callback = callback;
            this.request = request;
        }

        @Override
        public final void run() {
            if (owner != null && owner.get() != null) {
                String url = request.getParams().getUrl();
                String params = "";
                if (request.getParams().getBody() != null) {
                    params = request.getParams().getBody();
                } else {
                    // The map is turned into a query string and the first "?" removed, e.g. if
                    // buildUrl returns "?a=1&b=2", the body becomes "a=1&b=2".
                    params = AdUtils.buildUrl("",request.getParams().getParams()).toString().replaceFirst("\\?", "");
                }
                HttpURLConnection conn = null;
                try {

                    URL mURL = new URL(url);
                    conn = (HttpURLConnection) mURL.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setReadTimeout(5000);
                    // Needed so getOutputStream can be used to send a body.
                    conn.setDoOutput(true);

                    OutputStream outputStream = conn.getOutputStream();
                    try {
                        if (params != null) {
                            // getBytes uses the platform default charset; the configured charset
                            // applies only to reading the response.
                            outputStream.write(params.getBytes());
                        }
                    } finally {
                        // The body stream is closed before getResponseCode, which then waits for
                        // the server's reply.
                        outputStream.close();
                    }

                    StringBuilder sb = new StringBuilder();

                    final int responseCode = conn.getResponseCode();
                    if (HttpURLConnection.HTTP_OK == responseCode) {
                        InputStream input = conn.getInputStream();
                        BufferedReader bufReader = new BufferedReader(new InputStreamReader(input, request.getParams().getCharset()));

                        try {
                            String line = "";
                            while ((line = bufReader.readLine()) != null) {
                                // Lines are joined without their terminators, so "a\nb" becomes
                                // "ab".
                                sb.append(line);
                            }
                        } finally {
                            bufReader.close();
                        }

                    } else {
                        // A non-200 status posts onError with the code in the message, then
                        // returns; the finally block still disconnects.
                        SdkInit.getUiHandle().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    RuntimeException e = new RuntimeException("网络请求失败" + responseCode);
                                    callback.onError(e, e.getMessage());
                                }
                            }
                        });
                        LogUtils.getNewInstance("HttpPostSend")
                                .eob("网络请求失败" + responseCode);
                        // This exception is only logged, never thrown.
                        RuntimeException e = new RuntimeException("" + responseCode + "网络异常");
                        Logger.error("HttpPostSend", "%s", e, "无法正常访问网络");
                        return;
                    }


                    LogUtils.getNewInstance("HttpCallBack")
                            .dob("这是返回" + sb.toString());
                    SdkInit.getUiHandle().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // The first argument is always null; the posted Runnable reads sb
                                // after this thread has finished filling it.
                                callback.onSuccess(null, sb.toString());
                            }
                        }
                    });

                } catch (final Exception e) {
                    // Covers a bad URL, connect or write failures, timeouts and an unknown
                    // charset, all reported on the UI thread.
                    SdkInit.getUiHandle().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(e, e.getMessage());
                            }
                        }
                    });
                } finally {
                    // conn stays null when URL parsing fails, so there is nothing to disconnect.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }
    }
}
