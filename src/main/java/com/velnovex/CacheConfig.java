/*
 * useCache and apply return a CacheConfig, so setup can be chained; initCache returns nothing.
 */
package com.velnovex;

/**
 * Cache settings of one request.
 */
public interface CacheConfig {
    /**
     * 15728640 equals 15 × 1024 × 1024.
     */
    long DEFAULT_MAX_CACHE_SIZE = 15728640L;

    long getExpireTime();

    String getCacheDir();

    boolean isSaveToDisk();

    boolean isMemoryCacheEnabled();

    long getMemoryCacheSize();

    long getDiskCacheMaxSize();

    CacheConfig useCache();

    CacheConfig apply();

    void initCache();
}
