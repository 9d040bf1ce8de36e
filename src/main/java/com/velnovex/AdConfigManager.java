/*
 * Lazily creates one shared AdConfigManager with double-checked locking; the private constructor
 * makes getInstance the only way to obtain it.
 */
package com.velnovex;

public class AdConfigManager extends BaseManager {



    private AdConfigManager() {

    }

    private static AdConfigManager instance = null;

    public static AdConfigManager getInstance() {

        if (instance == null) {
            synchronized (AdConfigManager.class) {

                if (instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }


}
