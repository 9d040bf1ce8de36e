/*
 * Installs three packages in Robolectric's package manager (a plain user app, a system app and an
 * updated system app) and checks which of them InstalledAppManager lists, and with what name and
 * install time.
 */
package com.velnovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.dorrodor.beantwo.AppInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppManagerTest {

    /**
     * nonLocalizedLabel gives the label without a resource lookup; firstInstallTime is the value
     * the listed bean must report back.
     */
    private static void install(Context ctx, String pkg, String label, int flags, long time) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.firstInstallTime = time;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(ctx.getPackageManager()).installPackage(info);
    }

    /** User apps and updated system apps are listed with name and install time; plain system apps are not. */
    @Test
    public void listsUserAppsOnly() {
        Context ctx = RuntimeEnvironment.getApplication();
        install(ctx, "com.example.user", "User App", 0, 1234L);
        install(ctx, "com.example.system", "System App", ApplicationInfo.FLAG_SYSTEM, 1L);
        install(ctx, "com.example.updated", "Updated App",
                ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP, 2L);

        // Keyed by package name, since the list order is not asserted.
        Map<String, AppInfoBean> apps = new HashMap<>();
        for (AppInfoBean app : InstalledAppManager.getInstance(ctx).getInstalledApps()) {
            apps.put(app.getPackageName(), app);
        }
        assertEquals("User App", apps.get("com.example.user").getAppName());
        assertEquals(1234L, apps.get("com.example.user").getFirstInstallTime());
        // FLAG_UPDATED_SYSTEM_APP brings a system app back into the list despite FLAG_SYSTEM,
        // while FLAG_SYSTEM alone keeps it out.
        assertTrue(apps.containsKey("com.example.updated"));
        assertFalse(apps.containsKey("com.example.system"));
    }
}
