/*
 * Mutable holder with both strings null and firstInstallTime 0 until set. There is no equals, so
 * two beans for one package compare unequal.
 */
package com.dorrodor.beantwo;

/**
 * An installed app as InstalledAppManager lists it.
 */
public class AppInfoBean {
    private String packageName;
    private String appName;
    private long firstInstallTime;

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public long getFirstInstallTime() {
        return firstInstallTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setFirstInstallTime(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }
}
