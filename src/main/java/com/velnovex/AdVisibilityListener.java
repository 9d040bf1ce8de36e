/*
 * Both callbacks return nothing. The two loggers in this package leave onStayedVisible empty and
 * use onNotVisible to log and then reinitialise config.
 */
package com.velnovex;

/**
 * onNotVisible receives the reason text when ViewUtils.isAdHidden finds the ad not visible;
 * AdRefreshController calls onStayedVisible once the ad has stayed visible for about four seconds.
 */
public interface AdVisibilityListener {

    void onNotVisible(String reason);
    void onStayedVisible();
}
