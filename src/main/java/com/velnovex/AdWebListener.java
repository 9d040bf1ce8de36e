package com.velnovex;

/**
 * onUrl receives the reason text when ViewUtils.isAdHidden finds the ad not visible;
 * AdRefreshController calls onFinish once the ad has stayed visible for about four seconds.
 */
public interface AdWebListener {

    void onUrl(String reason);
    void onFinish();
}
