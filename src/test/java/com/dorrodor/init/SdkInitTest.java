/*
 * Checks SdkInit.init in two stages. First, three invalid inputs are each refused with a
 * RuntimeException whose message must match exactly. Then a valid init starts DownloadService,
 * sends the install report, fetches the server configuration and an IP location, and stores that
 * location. The location goes both into the jiasutuInfo preferences and into the UploadInfo
 * singleton.
 */
package com.dorrodor.init;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.dorrodor.TestServer;
import com.dorrodor.bean.UploadInfo;
import com.dorrodor.config.SDKConfig;
import com.dorrodor.config.SdkConfigration;
import com.dorrodor.service.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1 (with job 11): SdkInit.init refuses a bad config, then initialises against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    /**
     * fail() throws an AssertionError, which is not a RuntimeException, so an init that returns
     * normally is never swallowed by the catch.
     */
    private static void assertRefused(Context ctx, SDKConfig config, String message) {
        try {
            SdkInit.init(ctx, config);
            fail("init accepted: " + message);
        } catch (RuntimeException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void initRefusesBadConfigThenFetchesConfigReportsInstallAndStoresLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This config has both an app key and an icon id, so in the third refusal only the null
        // context can cause the failure.
        SDKConfig good = new SDKConfig.Buillder().setAppKey("test-key").setIc_luncher(1).build();
        assertRefused(app, null, "config must not be null");
        // A key alone is not enough; without an icon id, init refuses.
        assertRefused(app, new SDKConfig.Buillder().setAppKey("test-key").build(), "please init config for icon id");
        assertRefused(null, good, "context not null please init in you application");

        TestServer.initSdk();
        assertEquals(DownloadService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Every fragment must appear in one recorded request. Each wait gives up after 20000 ms
        // and returns null, which fails the assertion.
        assertNotNull(TestServer.awaitRequest(20000, "/api/api.php?type=install", "&key=test-key",
                "&pakname=" + app.getPackageName(), "&imei=", "&mac="));
        assertNotNull(TestServer.awaitRequest(20000, "type=original_configure", "key=test-key"));
        assertNotNull(TestServer.awaitRequest(20000, "http://api.map.baidu.com/location/ip?", "ak=YOUR_BAIDU_AK"));
        final SharedPreferences prefs = app.getSharedPreferences("jiasutuInfo", Context.MODE_PRIVATE);
        // Waits until both the parsed configuration and the stored location time exist. Its result
        // is ignored, so the assertions below report whichever part is missing.
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SdkConfigration.getInstance().getConfigureBean() != null && prefs.contains("addressTime");
            }
        }, 20000);
        assertNotNull("server config", SdkConfigration.getInstance().getConfigureBean());
        // interval_time is kept as the string the server sent, not as a number.
        assertEquals("60000", SdkConfigration.getInstance().getConfigureBean().system_config.interval_time);
        assertEquals("Beijing/Beijing", prefs.getString("addr", null));
        assertEquals("116.40", prefs.getString("x", null));
        assertEquals("39.90", prefs.getString("y", null));
        assertEquals("Beijing", prefs.getString("province", null));
        assertEquals("Beijing", prefs.getString("city", null));
        UploadInfo info = UploadInfo.getInstance();
        // ltd holds the value stored under x and lgd the value under y, the same values as in the
        // preferences above.
        assertEquals("116.40", info.ltd);
        assertEquals("39.90", info.lgd);
        assertEquals("Beijing/Beijing", info.addr);
    }
}
