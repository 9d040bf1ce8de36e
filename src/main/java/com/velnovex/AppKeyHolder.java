/*
 * Reads an app key from the application's manifest meta-data on first request and caches it in a
 * static field, which setAppKey can overwrite at any time.
 */
package com.velnovex;

import android.content.pm.PackageManager;

import com.dorrodor.init.SdkInit;

public final class AppKeyHolder {
    
    private static String appKey = null;

    public static String getAppKey() {
        if(appKey == null) {
            try {
                // Any failure, including missing meta-data, is caught and leaves appKey null, so
                // each later call tries the lookup again.
                appKey = SdkInit.getContext().getPackageManager().getApplicationInfo(SdkInit.getContext().getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getString("3DUNIN_APPKEY");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appKey;
    }

    public static void setAppKey(String appKey) {
        AppKeyHolder.appKey = appKey;
    }

}
