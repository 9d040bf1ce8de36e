/*
 * Lazily created shared report values. ltd, lgd and addr are plain public fields that keep
 * whatever was last written.
 */
package com.dorrodor.bean;

import com.dorrodor.init.SdkInit;

/**
 * Values every stats report sends: the app key and package name (taken from SdkInit on each
 * getInstance) and the location LocationHelper found.
 */
public class UploadInfo {
    public String key;
    public String packName;
    public String ltd;
    public String lgd;
    public String addr;

    private static UploadInfo instance = null;

    public static UploadInfo getInstance() {
        if (instance == null) {
            synchronized (UploadInfo.class) {
                if (instance == null) {
                    instance = new UploadInfo();
                }
            }
        }
        // key and packName are read again from SdkInit on every call, so they follow its current
        // values. These lines need SdkInit's context to be non-null.
        instance.key = SdkInit.getAppKey();
        instance.packName = SdkInit.getContext().getPackageName();
        return instance;
    }
}
