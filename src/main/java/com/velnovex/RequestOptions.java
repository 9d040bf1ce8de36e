/*
 * Fluent loading-indicator settings: every mutator returns RequestOptions, and only isShowProgress
 * returns a plain value.
 */
package com.velnovex;

/**
 * The loading indicator of one request.
 */
public interface RequestOptions {
    boolean isShowProgress();

    RequestOptions enableShowProgress();

    RequestOptions hideLoading();

    RequestOptions setMessage(String message);

    RequestOptions showLoading();
}
