/*
 * Lazily creates one shared AdStatsManager with double-checked locking; the private constructor
 * makes getInstance the only way to obtain it.
 */
package com.velnovex;

public class AdStatsManager extends BaseManager {

    private static AdStatsManager instance = null;

    public static AdStatsManager getInstance() {

        if (instance == null) {
            synchronized (AdStatsManager.class) {

                if (instance == null) {
                    instance = new AdStatsManager();
                }
            }
        }

        return instance;

    }

    private AdStatsManager() {

    }
}
