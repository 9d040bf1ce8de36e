package com.velnovex;

/**
 * 保存一个共享的配置值的单例
 */
public class AdConfig2 {
    private static AdConfig2 instance;

    private AdConfig2() { }

    public static AdConfig2 getInstance() {
        if (instance == null) {
            synchronized (AdConfig2.class) {
                if (instance == null) {
                    instance = new AdConfig2();
                }
            }
        }

        return instance;
    }

    /**
     * This is set and read directly by callers. One value is shared by every user of getInstance.
     */
    public String configValue;

}
