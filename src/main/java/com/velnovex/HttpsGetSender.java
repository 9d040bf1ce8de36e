/*
 * A new HttpGetRequest is created for every send, so no request object is shared between calls.
 */
package com.velnovex;

/**
 * Sends an https GET through HttpGetRequest, whose HttpURLConnection covers https.
 */
public final class HttpsGetSender implements BaseSender {
    @Override
    public final void send(AdConfig config, ResponseCallback callback) {
        new HttpGetRequest().onLoad(config, callback);
    }
}
