/*
 * Callback handed an ad config and a response callback when a result is ready.
 */
package com.velnovex;

public interface AdResultCallback {
    void onResult(AdConfig conf, ResponseCallback callback);
}
