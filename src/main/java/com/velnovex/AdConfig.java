/*
 * One getter for each collaborator. AdConfigProxy wraps an implementation to log every call.
 */
package com.velnovex;

/**
 * The collaborators of one request.
 */
public interface AdConfig {
    CacheConfig getCacheConfig();

    ImageLoader getImageLoader();

    ToastSettings getToastSettings();

    RequestOptions getLoadingIndicator();

    RequestConfig getParams();
}
