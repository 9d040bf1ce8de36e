/*
 * Receives the outcome of an ad request, and through a boolean decides whether it handles a
 * clicked URL.
 */
package com.velnovex;

public interface AdEventListener {


    void onSuccess(Object action);
    void onNetWorkError();
    void threadError(int id, String url, Exception ex);
    void noneDisplay();

    boolean handleClick(String url);
}
