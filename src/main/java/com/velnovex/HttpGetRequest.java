/*
 * Runs GET requests described by an AdConfig on a new thread. onLoad starts a GetTask holding a
 * weak reference to this object; run builds the link from the URL plus the raw body, or from the
 * URL and parameter map through AdUtils.buildUrl, and calls fetch. fetch opens an
 * HttpURLConnection with a 5 second read timeout. On 200 it either decodes image bytes for
 * onImageLoaded or reads text for onSuccess, and any other status yields onError. Successes, HTTP
 * errors and exceptions escaping fetch are posted to the UI thread through SdkInit.getUiHandle.
 */
package com.velnovex;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.graphics.Rect;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.init.SdkInit;
import com.dorrodor.util.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpGetRequest implements AdLoadCallback {

    @Override
    public final void onLoad(AdConfig config, ResponseCallback callback) {
        // The task holds only a weak reference, so it does not keep this object alive while the
        // request waits to run.
        WeakReference<HttpGetRequest> ref = new WeakReference<>(this);
        GetTask task = new GetTask(ref, callback, config);
        new Thread(task).start();
    }

    static final class GetTask implements Runnable {

        private WeakReference<HttpGetRequest> owner;
        private ResponseCallback callback;
        private AdConfig request;


        public GetTask(WeakReference<HttpGetRequest> owner, ResponseCallback callback, AdConfig request) {
            this.owner = owner;
            this.callback = callback;
            this.request = request;
        }

        @Override
        public final void run() {
            // If this object was collected before the thread ran, nothing is sent and no callback
            // is made.
            if (owner != null && owner.get() != null) {
                String url = request.getParams().getUrl();
                String link = "";

                if (request.getParams().getBody() != null) {
                    link = url + request.getParams().getBody();
                } else {
                    // Without a body, the parameter map is added to the URL by AdUtils.buildUrl.
                    link = AdUtils.buildUrl(url,request.getParams().getParams()).toString();
                }

                try {
                    // Exceptions from fetch, such as a malformed URL, a timeout or an unknown
                    // charset, are caught below and posted as onError.
                    fetch(link, callback, request.getParams().isImageRequest(), request);
                } catch (final Exception e) {
                    e.printStackTrace();
                    SdkInit.getUiHandle().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(e, e.getMessage());
                            }
                        }
                    });
                }
            }
        }
    }


    private static void fetch(final String url, final ResponseCallback callback, boolean isImageRequest, AdConfig request) throws Exception {

        final HttpURLConnection conn;
        URL mURL = new URL(url);
        conn = (HttpURLConnection) mURL.openConnection();
        conn.setRequestMethod("GET");
        // Only the read timeout is set; the connect timeout keeps the HttpURLConnection default.
        conn.setReadTimeout(5000);
        String result = "";
        StringBuilder sb = new StringBuilder();

        // getResponseCode sends the request and blocks until the status line arrives.
        final int responseCode = conn.getResponseCode();
        if (HttpURLConnection.HTTP_OK == responseCode) {
            InputStream input = conn.getInputStream();

            // Image responses are read fully into memory in 1024-byte chunks before decoding.
            if (isImageRequest) {
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    byte[] data;

                    while ((len = input.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    data = baos.toByteArray();

                    boolean movie = false;
                    try {
                        // A non-null Movie means the bytes decode as an animation; then only the
                        // bounds are taken and the bitmap stays null, otherwise a Bitmap is
                        // decoded and the rect stays null.
                        movie = Movie.decodeByteArray(data, 0, data.length) != null;
                    } catch (Exception e) {
                        movie = false;
                    }

                    final Bitmap mBitmap;
                    final Rect mRect;
                    final boolean mMovie;

                    if (!movie) {
                        mBitmap = AdUtils.decodeBitmap(data);
                        mRect = null;
                    } else {
                        mRect = AdUtils.getImageBounds(data);
                        mBitmap = null;
                    }
                    // Final copies let the posted Runnable read the results; onImageLoaded also
                    // gets the raw bytes in both cases.
                    mMovie = movie;
                    SdkInit.getUiHandle().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onImageLoaded(mBitmap, mMovie, data, mRect);
                            }
                        }
                    });
                    return;
                } catch (final Exception e) {
                    // Here onError and then onImageError with code -1 are called directly on this
                    // worker thread, not posted.
                    if (callback != null) {
                        callback.onError(e, e.getMessage());
                        callback.onImageError(-1, e.getMessage(), e);
                    }
                    return;
                } finally {
                    // Runs after both returns above, so the stream is closed and the connection
                    // released for every image outcome.
                    input.close();
                    conn.disconnect();
                }
            }

            String charset = request.getParams().getCharset();
            // Text is decoded with the configured charset; an unknown charset name throws here and
            // ends in run's catch.
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(input, charset));

            try {
                String line = "";
                while ((line = bufReader.readLine()) != null) {
                    // readLine drops line terminators, so a body "a\nb" becomes "ab".
                    sb.append(line);
                }
            } finally {
                bufReader.close();
                conn.disconnect();
            }
            result = sb.toString();

            final String msg = result;
            SdkInit.getUiHandle().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // The first argument is always null for GET results; only the body text is
                        // passed.
                        callback.onSuccess(null, msg);
                    }
                }
            });

        } else {
            // A non-200 status posts onError whose message includes the code, e.g. 404.
            SdkInit.getUiHandle().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        RuntimeException e = new RuntimeException("网络请求失败" + "HttpGetSend" + responseCode);
                        callback.onError(e, e.getMessage());
                    }
                }
            });
            LogUtils.getNewInstance("HttpGetSend")
                    .eob("网络请求失败" + responseCode);
            // This exception is only logged, never thrown.
            RuntimeException e = new RuntimeException("" + responseCode + "网络异常");
            Logger.error("HttpGetSend", "%s", e, "无法正常访问网络");
            conn.disconnect();
        }
    }
}
