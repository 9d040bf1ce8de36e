/*
 * Lists the apps on the device that are user apps or updated system apps, with each one's package
 * name, label and first install time. A single instance is built lazily with double-checked
 * locking. The constructor runs one scan whose result is dropped. Each later getInstalledApps call
 * scans again and returns a new list.
 */
package com.velnovex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dorrodor.beantwo.AppInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地已安装的非系统应用数据（含已更新的系统应用），包含包名与应用名和首次安装时间
 */
public class InstalledAppManager {
    private static volatile InstalledAppManager instance;

    /**
     * Only the first Context is used; later calls return the existing instance and ignore the
     * Context they pass.
     */
    public static InstalledAppManager getInstance(Context context) {
        if (instance == null) {
            synchronized (InstalledAppManager.class) {
                if (instance == null) {
                    instance = new InstalledAppManager(context);
                }
            }
        }
        return instance;
    }

    private PackageManager packageManager;

    private InstalledAppManager(Context context) {
        packageManager = context.getPackageManager();
        getInstalledApps();
    }

    /**
     * 获取应用列表
     */
    public final List<AppInfoBean> getInstalledApps() {

        List<AppInfoBean> list = new ArrayList<>();
        List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo packageInfo : packages) {

            AppInfoBean appBean = new AppInfoBean();

            String packageName = packageInfo.packageName;
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // True for user apps and for updated system apps. Unchanged system apps are skipped.
            boolean isUserOrUpdatedApp = (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 || (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
            if (isUserOrUpdatedApp){
                appInfo.loadIcon(packageManager);
                long firstInstallTime = packageInfo.firstInstallTime;
                // loadLabel falls back to the package name when the app has no label.
                String appName = appInfo.loadLabel(packageManager).toString();

                appBean.setPackageName(packageName);
                appBean.setAppName(appName);
                appBean.setFirstInstallTime(firstInstallTime);

                list.add(appBean);
            }
        }
        return list;
    }

}
