package com.velnovex;

import android.content.Context;

import java.util.HashMap;

/**
 * Holds the per-request collaborators. Each is set once in the constructor and never reassigned in
 * this class.
 */
public abstract class AbstractRequestConfig implements AdConfig {

    private RequestOptions loadingIndicator;
    private CacheStore cacheStore;
    private ImageLoader imageLoader;
    private CacheConfig cacheConfig;
    private RequestConfig params;

    @Override
    public final CacheConfig getCacheConfig() {
        return this.cacheConfig;
    }

    @Override
    public final ImageLoader getImageLoader() {
        return this.imageLoader;
    }

    @Override
    public final CacheStore getCacheStore() {
        return this.cacheStore;
    }

    @Override
    public final RequestOptions getLoadingIndicator() {
        return this.loadingIndicator;
    }

    @Override
    public final RequestConfig getParams() {
        return this.params;
    }

    /**
     * Holder slots map to getters as follows: configModule to getParams, and each other
     * xModule to getX.
     */
    public AbstractRequestConfig(Context application) {
        new HashMap<String, String>();
        new HashMap<String, String>();
        new ModuleHolder.Builder();
        ModuleHolder holder = new ModuleHolder();

        // Each module falls back to its default implementation and is then wrapped
        if (holder.configModule == null) {
            holder.configModule = new RequestParams();
        }
        // The field keeps the wrapped value, so getters return the wrapper rather than the bare
        // default.
        holder.configModule = TaskApiProxy.createProxy(holder.configModule);
        this.params = holder.configModule;

        if (holder.cacheStoreModule == null) {
            holder.cacheStoreModule = new DefaultCacheStore();
        }
        holder.cacheStoreModule = CallbackApiProxy.createProxy(holder.cacheStoreModule);
        this.cacheStore = holder.cacheStoreModule;

        if (holder.loadingIndicatorModule == null) {
            holder.loadingIndicatorModule = new LoadingDialog(application);
        }
        holder.loadingIndicatorModule = WebApiProxy.createProxy(holder.loadingIndicatorModule);
        this.loadingIndicator = holder.loadingIndicatorModule;

        if (holder.imageLoaderModule == null) {
            holder.imageLoaderModule = new DefaultImageLoader();
        }
        holder.imageLoaderModule = ViewApiProxy.createProxy(holder.imageLoaderModule);
        this.imageLoader = holder.imageLoaderModule;

        if (holder.cacheConfigModule == null) {
            holder.cacheConfigModule = new NetworkConfig();
        }
        holder.cacheConfigModule = CacheConfigProxy.createProxy(holder.cacheConfigModule);
        this.cacheConfig = holder.cacheConfigModule;
    }
}
