/*
 * One lazily created instance shared by every caller. Its three public strings are null until
 * written, and whatever is written is seen by all readers.
 */
package com.dorrodor.bean;

/**
 * Location found by LocationHelper (longitude, latitude, "province/city").
 */
public class UploadInfoPublic {
    public String ltd;
    public String lgd;
    public String addr;

    private static UploadInfoPublic instance = null;

    public static UploadInfoPublic getInstance() {
        if (instance == null) {
            synchronized (UploadInfoPublic.class) {
                if (instance == null) {
                    instance = new UploadInfoPublic();
                }
            }
        }
        return instance;
    }
}
