/*
 * HttpsGetSender implements it. send returns nothing, so the outcome reaches the caller only
 * through callback.
 */
package com.velnovex;

/**
 * Sends an https GET.
 */
public interface BaseSender {
    void send(AdConfig config, ResponseCallback callback);
}
