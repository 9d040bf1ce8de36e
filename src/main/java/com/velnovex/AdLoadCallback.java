/*
 * Single-method callback that receives an ad config along with the response callback to use.
 */
package com.velnovex;

public interface AdLoadCallback {
    void onLoad(AdConfig conf, ResponseCallback callback);
}
