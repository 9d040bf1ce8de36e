package com.velnovex;

/**
 * Which toasts a failed request shows.
 */
public interface CacheStore {
    boolean isNetworkToastEnabled();

    boolean isErrorToastEnabled();
}
