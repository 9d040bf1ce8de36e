/*
 * Holds image bytes in an Android LruCache whose budget is counted in bytes and taken from the
 * config's memory cache size. When the budget is exceeded, the least recently used entries are
 * evicted and each removal is logged with the new total. put stores only when the config enabled
 * memory caching.
 */
package com.velnovex;

import android.text.format.Formatter;
import android.util.LruCache;

import com.dorrodor.bean.BitmapKeyBean;
import com.dorrodor.init.SdkInit;
import com.dorrodor.util.LogUtils;

/**
 * Memory Cache 实现类
 */
public final class MemoryCache {
    private static volatile MemoryCache instance;
    LruCache<BitmapKeyBean, byte[]> lruCache;
    protected LogUtils logger;
    private boolean enabled = true;

    /**
     * private 构造器
     */
    private MemoryCache(CacheConfig cacheConfig) {
        logger = LogUtils.getNewInstance(this);
        this.enabled = cacheConfig.isMemoryCacheEnabled();
        cacheConfig.getMemoryCacheSize();
        int cacheSize = (int) cacheConfig.getMemoryCacheSize();
        lruCache = new LruCache<BitmapKeyBean, byte[]>(cacheSize) {
            @Override
            protected final int sizeOf(BitmapKeyBean key, byte[] value) {
                // Each entry weighs its byte length, so a 200 KB image uses 204800 of the budget;
                // the 1 for null keeps a null entry from weighing zero.
                if (value == null)
                    return 1;
                return value.length;
            }

            @Override
            protected final void entryRemoved(boolean evicted, BitmapKeyBean key,
                                              byte[] oldValue, byte[] newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                logger.dob("entryRemoved lruCache.size() == "
                        + Formatter.formatFileSize(SdkInit.getContext(), size()));
            }
        };
    }


    /**
     * Gets the instance.
     */
    public static MemoryCache getInstance(CacheConfig cacheConfig) {
        if (instance == null) {
            // Locks FileCache.class, the same monitor FileCache.getInstance uses, so the two lazy
            // creations run one at a time.
            synchronized (FileCache.class) {
                if (instance == null) {
                    instance = new MemoryCache(cacheConfig);
                }
            }
        }
        return instance;
    }

    /**
     * 加入缓存
     *
     * @param value the byte[]  to cache
     */
    public final void put(BitmapKeyBean key, byte[] value) {
        if (enabled) {
            logger.dob("cacheByte 开始保存图片到内存缓存");
            // LruCache rejects a null key or value with NullPointerException.
            lruCache.put(key, value);
            logger.dob("cacheByte lruCache.size() == "
                    + Formatter.formatFileSize(SdkInit.getContext(), lruCache.size()));
        }
    }

}
