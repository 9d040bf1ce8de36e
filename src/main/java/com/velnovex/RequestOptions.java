package com.velnovex;

/**
 * The loading indicator of one request.
 */
public interface RequestOptions {
    boolean isShowProgress();

    RequestOptions copy();

    RequestOptions build();

    RequestOptions withValue(String message);

    RequestOptions reset();
}
