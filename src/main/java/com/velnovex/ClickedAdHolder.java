/*
 * Lazily created single instance with a private constructor. Its only state is the public adsid,
 * which every click overwrites. A download report therefore sends the adsid of the latest click,
 * which may not be the click that started the download.
 */
package com.velnovex;

/**
 * 保存最近一次点击的广告 adsid 的单例
 */
public class ClickedAdHolder {
    private static ClickedAdHolder instance;

    private ClickedAdHolder() { }

    public static ClickedAdHolder getInstance() {
        if (instance == null) {
            synchronized (ClickedAdHolder.class) {
                if (instance == null) {
                    instance = new ClickedAdHolder();
                }
            }
        }

        return instance;
    }

    /**
     * Set by AdTracker on a click and sent by DownloadService as "adsid". One value is shared by every user of getInstance.
     */
    public String adsid;

}
