package com.velnovex;

/**
 * Default CacheStore; failed requests show no toast.
 */
public final class DefaultCacheStore implements CacheStore {
    @Override
    public final boolean isNetworkToastEnabled() {
        return false;
    }

    @Override
    public final boolean isErrorToastEnabled() {
        return false;
    }
}
