package com.velnovex;

public class ConfigManager {
    public LinkRecordList store;
    private static volatile ConfigManager loader = null;

    private ConfigManager() {
        this.store = LinkRecordList.getInstance();
    }

    /**
     * Creates one shared instance on first call. The store is fetched from LinkRecordList at that
     * point.
     */
    public static ConfigManager getInstance() {
        if (loader == null) {
            synchronized (ConfigManager.class) {
                if (loader == null) {
                    loader = new ConfigManager();
                }
            }
        }
        return loader;
    }
}
