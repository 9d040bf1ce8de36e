package com.velnovex;

/**
 * onUrl receives the reason text when ViewUtils.checkAdVisibility finds the ad not visible;
 * AdRefreshController calls onFinish once the ad has stayed visible for about four seconds.
 */
public interface AdWebListener {

    void onUrl(String reason);
    void onFinish();
}
