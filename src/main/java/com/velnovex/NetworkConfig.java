/*
 * Default CacheConfig holding cache limits and switches. The memory-cache and save-to-disk flags
 * start off until useCache() or apply() turns them on. initCache passes this whole object, with
 * its current values, to BitmapCacheManager.getInstance.
 */
package com.velnovex;

public final class NetworkConfig implements CacheConfig {
    private long expireTime = 3000;
    /**
     * Evaluated once per instance, at construction, from AdImageStorage.getAdImageDir().
     */
    private String cacheDir = AdImageStorage.getAdImageDir();
    private boolean cacheEnabled = Boolean.FALSE;
    private boolean saveToDisk = Boolean.FALSE;
    /**
     * DEFAULT_MAX_CACHE_SIZE is 15 × 1024 × 1024, and 31457280 is 30 × 1024 × 1024.
     */
    private long maxCacheSize = DEFAULT_MAX_CACHE_SIZE;
    private long maxDiskSize = 31457280L;

    /**
     * Re-assigns the same two sizes the field initializers already set, so the values do not
     * change.
     */
    public NetworkConfig() {
        this.maxCacheSize = DEFAULT_MAX_CACHE_SIZE;
        this.maxDiskSize = 31457280L;
    }

    @Override
    public final long getExpireTime() {
        return this.expireTime;
    }

    @Override
    public final String getCacheDir() {
        return this.cacheDir;
    }

    @Override
    public final boolean isMemoryCacheEnabled() {
        return this.cacheEnabled;
    }

    @Override
    public final boolean isSaveToDisk() {
        return this.saveToDisk;
    }

    @Override
    public final long getMemoryCacheSize() {
        return this.maxCacheSize;
    }

    @Override
    public final long getDiskCacheMaxSize() {
        return this.maxDiskSize;
    }

    @Override
    public final CacheConfig useCache() {
        this.cacheEnabled = Boolean.TRUE;
        return this;
    }

    @Override
    public final CacheConfig apply() {
        // Only saveToDisk is turned on; the memory-cache flag stays as useCache() left it.
        this.saveToDisk = Boolean.TRUE;
        return this;
    }

    @Override
    public final void initCache() {
        BitmapCacheManager.getInstance(this);
    }
}
