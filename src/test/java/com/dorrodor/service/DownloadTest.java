/*
 * Follows a download that starts in the landing page's WebView. The download listener shows a
 * DownloadDialog, and its button sends a download report and queues one DownloadManager request. A
 * completion broadcast for that id then starts an install intent. DownloadService is built from
 * the intent init started, and it registers the receiver whose export flag is checked.
 * MimeDownloadManager answers the media type that the install intent carries. The extension map is
 * given the apk type so lookups by extension return it. Finally, switching storage off checks that
 * no second dialog appears.
 */
package com.dorrodor.service;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.dorrodor.TestServer;
import com.dorrodor.activity.GuanggaoActivity;
import com.velnovex.DownloadDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 7: a download link in the landing page → confirm dialog → download report and DownloadManager request →
 * on completion the installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadTest.MimeDownloadManager.class)
public class DownloadTest {
    /**
     * Host base for every URL in this test, also used as the prefix the request assertions match.
     */
    private static final String H = "http://www.ad-host.example";
    private static final String APK = "application/vnd.android.package-archive";

    @Test
    public void landingPageDownloadIsReportedEnqueuedAndInstalled() throws Exception {
        TestServer.initSdk();
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("apk", APK);
        Application app = RuntimeEnvironment.getApplication();
        // Takes the service intent that init started and replays it to build the service.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // create() runs only onCreate, which registers the receiver read in the loop below.
        Robolectric.buildService(DownloadService.class, service).create();
        // the download broadcast comes from the app itself; other apps cannot send it to the receiver
        int flags = 0;
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction("com.dorrodor.apk.download")) {
                flags = receiver.flags;
            }
        }
        // Masking with the flag checks only that bit, so any other registration flags do not
        // matter.
        assertEquals(Context.RECEIVER_NOT_EXPORTED, flags & Context.RECEIVER_NOT_EXPORTED);
        // the click on ad 101 (s=) opened the page
        Intent intent = new Intent(app, GuanggaoActivity.class).putExtra("id", "201").putExtra("apkurl", H + "/page/19")
                .putExtra("url", H + "/land/19?s=P2Fkc2lkPTEwMSZ6b25laWQ9MSZwbGFudHlwZT1jcG0mdWlkPTI=;1");
        // url carries the s= parameter of the clicked ad, apkurl names the ad page and id is 201;
        // setup() resumes the activity so its WebView exists.
        GuanggaoActivity page = Robolectric.buildActivity(GuanggaoActivity.class, intent).setup().get();

        // Calls the WebView's download listener directly, as a download link would. The file name
        // comes from the Content-Disposition header, and 2048 is the content length.
        shadowOf(GuanggaoActivity.getWebView(page)).getDownloadListener().onDownloadStart(H + "/files/game.apk",
                "ua", "attachment; filename=\"game.apk\"", APK, 2048);
        DownloadDialog dialog = (DownloadDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("game.apk", dialog.fileNameText.getText().toString());
        assertTrue(dialog.filePathText.getText().toString().endsWith("/download/game.apk"));
        dialog.downloadButton.performClick();
        // Runs the work the button click posted before the report and the request are checked.
        ShadowLooper.idleMainLooper();

        assertNotNull(TestServer.awaitRequest(20000, "/api/api.php?type=downchange", "key=test-key", "adsid=101",
                "pakname=" + app.getPackageName()));
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDm = shadowOf(dm);
        assertEquals(1, shadowDm.getRequestCount());
        DownloadManager.Request request = shadowDm.getRequest(0); // the shadow numbers downloads from 0
        assertEquals(H + "/files/game.apk", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/download/game.apk"));

        // Marks request 0 successful so the completion handling finds it done. Id 0L in the
        // broadcast matches the shadow's numbering.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        ShadowLooper.idleMainLooper();
        // The install intent is the next activity started: ACTION_VIEW with a file Uri and the apk
        // media type.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertNotNull(install.getData());
        assertEquals(APK, install.getType());

        // without shared storage there is nowhere to download to: no dialog
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        shadowOf(GuanggaoActivity.getWebView(page)).getDownloadListener().onDownloadStart(H + "/files/other.apk",
                "ua", "attachment; filename=\"other.apk\"", APK, 2048);
        // The latest dialog is still the first one, so the second download showed nothing.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    /** Robolectric's download cursor lacks the media type column; this answers it from the request. */
    @Implements(DownloadManager.class)
    public static class MimeDownloadManager extends ShadowDownloadManager {
        @Implementation
        protected String getMimeTypeForDownloadedFile(long id) {
            // String.valueOf turns a missing media type into the text "null" rather than returning
            // null.
            return String.valueOf(Shadows.shadowOf(getRequest(id)).getMimeType());
        }
    }
}
