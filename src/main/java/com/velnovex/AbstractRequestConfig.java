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
     * Holder slots map to getters as follows: configModule to getParams, networkModule to
     * getCacheStore, cacheModule to getLoadingIndicator, storageModule to getImageLoader,
     * eventModule to getCacheConfig.
     */
    public AbstractRequestConfig(Context application) {
        HttpMethod method = HttpMethod.GET;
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

        if (holder.networkModule == null) {
            holder.networkModule = new DefaultCacheStore();
        }
        holder.networkModule = CallbackApiProxy.createProxy(holder.networkModule);
        this.cacheStore = holder.networkModule;

        if (holder.cacheModule == null) {
            holder.cacheModule = new LoadingDialog(application);
        }
        holder.cacheModule = WebApiProxy.createProxy(holder.cacheModule);
        this.loadingIndicator = holder.cacheModule;

        if (holder.storageModule == null) {
            holder.storageModule = new DefaultImageLoader();
        }
        holder.storageModule = ViewApiProxy.createProxy(holder.storageModule);
        this.imageLoader = holder.storageModule;

        if (holder.eventModule == null) {
            holder.eventModule = new NetworkConfig();
        }
        holder.eventModule = CacheConfigProxy.createProxy(holder.eventModule);
        this.cacheConfig = holder.eventModule;
    }
}
