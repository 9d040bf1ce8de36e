package com.velnovex;

/**
 * Callbacks for the ad view becoming visible or being hidden.
 */
public interface AdShowListener {

    void onShow();

    void onHide();
}
