package com.velnovex;

/**
 * The collaborators of one request.
 */
public interface AdConfig {
    CacheConfig getCacheConfig();

    ImageLoader getImageLoader();

    CacheStore getCacheStore();

    RequestOptions getLoadingIndicator();

    RequestConfig getParams();
}
