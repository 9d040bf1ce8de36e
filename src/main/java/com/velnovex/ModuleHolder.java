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
     * 缓存模块
     */
    public RequestOptions cacheModule = null;
    /**
     * 存储模块
     */
    public ImageLoader storageModule = null;
    /**
     * 请求模块
     */
    public CacheStore networkModule = null;

    /**
     * 事件模块
     */
    public CacheConfig eventModule;


    /**
     * Package-private, so only code in this package, such as AbstractRequestConfig, can create an
     * instance.
     */
    ModuleHolder() {

    }
}
