/*
 * Lazily creates one shared ConfigManager whose store is the LinkRecordList instance, using
 * double-checked locking on a volatile field.
 */
package com.velnovex;

public class ConfigManager {
    public LinkRecordList store;
    private static volatile ConfigManager instance = null;

    private ConfigManager() {
        this.store = LinkRecordList.getInstance();
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }
}
