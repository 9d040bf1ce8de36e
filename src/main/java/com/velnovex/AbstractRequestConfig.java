/*
 * Builds one set of request-support modules when constructed: request parameters, toast settings,
 * loading indicator, image loader and cache settings. Final getters expose them to satisfy
 * AdConfig. Each slot is read from a fresh ModuleHolder and filled with a default when empty. It
 * is then passed through the matching proxy's createProxy, and the result is stored both back in
 * the holder and in a private field. The fields are assigned only in the constructor, so every
 * getter returns that same createProxy result for the object's whole lifetime, and subclasses
 * cannot replace it.
 */
package com.velnovex;

import android.content.Context;

import java.util.HashMap;

public abstract class AbstractRequestConfig implements AdConfig {

    /**
     * Loading indicator slot; its default, LoadingDialog, is the only default module built from
     * the Context passed to the constructor.
     */
    private RequestOptions loadingIndicator;
    private ToastSettings toastSettings;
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
    public final ToastSettings getToastSettings() {
        return this.toastSettings;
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
        // getParams hands out this createProxy result, not the RequestParams default or the raw
        // holder value.
        holder.configModule = RequestConfigProxy.createProxy(holder.configModule);
        this.params = holder.configModule;

        if (holder.toastSettingsModule == null) {
            holder.toastSettingsModule = new DefaultToastSettings();
        }
        holder.toastSettingsModule = ToastSettingsProxy.createProxy(holder.toastSettingsModule);
        this.toastSettings = holder.toastSettingsModule;

        if (holder.loadingIndicatorModule == null) {
            // LoadingDialog keeps this Context and creates its ProgressDialog from it on the first
            // showLoading call, not here.
            holder.loadingIndicatorModule = new LoadingDialog(application);
        }
        holder.loadingIndicatorModule = RequestOptionsProxy.createProxy(holder.loadingIndicatorModule);
        this.loadingIndicator = holder.loadingIndicatorModule;

        if (holder.imageLoaderModule == null) {
            holder.imageLoaderModule = new DefaultImageLoader();
        }
        holder.imageLoaderModule = ImageLoaderProxy.createProxy(holder.imageLoaderModule);
        this.imageLoader = holder.imageLoaderModule;

        if (holder.cacheConfigModule == null) {
            holder.cacheConfigModule = new NetworkConfig();
        }
        holder.cacheConfigModule = CacheConfigProxy.createProxy(holder.cacheConfigModule);
        this.cacheConfig = holder.cacheConfigModule;
    }
}
