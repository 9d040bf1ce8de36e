package com.velnovex;

/**
 * onUrl receives each URL reported by the page; onFinish signals the end of the page session.
 */
public interface AdWebListener {

    void onUrl(String url);
    void onFinish();
}
