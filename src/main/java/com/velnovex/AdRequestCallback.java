/*
 * One-method hook invoked with an ad config and the response callback for a request.
 */
package com.velnovex;

public interface AdRequestCallback {

    void onRequest(AdConfig conf, ResponseCallback callback);
}
