package com.velnovex;

/**
 * 持有模块的容器
 * 容器在构建时必须有构建器
 */
public final class ModuleHolder {
    /**
     * 构建器
     */
    public static final class Builder {

    }

    /**
     * 配置模块
     */
    public RequestConfig configModule = null;
    /**
     * 加载提示模块
     */
    public RequestOptions loadingIndicatorModule = null;
    /**
     * 图片加载模块
     */
    public ImageLoader imageLoaderModule = null;
    /**
     * 提示设置模块
     */
    public ToastSettings toastSettingsModule = null;

    /**
     * 缓存配置模块
     */
    public CacheConfig cacheConfigModule;


    /**
     * Package-private, so only code in this package, such as AbstractRequestConfig, can create an
     * instance.
     */
    ModuleHolder() {

    }
}
