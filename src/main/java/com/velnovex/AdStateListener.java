package com.velnovex;

/**
 * Callbacks for the ad being opened and later closed.
 */
public interface AdStateListener {

    void onOpen();

    void onClose();
}
