/*
 * A single Robolectric test for NotificationActivity opened as for a push: it must report the push
 * to the statistics endpoint, load its url extra, and offer the same menu and close button as the
 * landing page.
 */
package com.dorrodor.activity;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.dorrodor.TestServer;
import com.dorrodor.view.AdBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 8: the host opens NotificationActivity for a push; it reports the push, loads its url and its menu works.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    private static final String PAGE = "http://www.ad-host.example/page/push";

    @Test
    public void pushPageReportsLoadsUrlAndMenuWorks() throws Exception {
        TestServer.initSdk();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NotificationActivity.class).putExtra("url", PAGE).putExtra("push_Id", "77");
        NotificationActivity page = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();

        // Each part is matched on its own, so the order within the query does not matter;
        // browsestatus=4 is the value this push report is expected to carry.
        assertNotNull(TestServer.awaitRequest(20000, "/api/app_statistics.php?", "push_id=77", "key=test-key",
                "pakname=" + app.getPackageName(), "browsestatus=4"));
        // The views are reached by position: child 0 of the content root's first child is the
        // AdBarView and child 2 is the WebView, so reordering the activity's views breaks these
        // casts.
        ViewGroup content = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        AdBarView bar = (AdBarView) content.getChildAt(0);
        WebView webView = (WebView) content.getChildAt(2);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        bar.menuView.performClick();
        // This activity has no popup getter, so the test uses the PopupWindow Robolectric recorded
        // most recently.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // the menu opens and reloads the page it loaded (url)
        popup.getContentView().findViewById(AdUtils.getResourceId("id", "btn_brawer")).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(PAGE, browser.getDataString());
        // Blanking the page first shows that refresh reloads the push url.
        webView.loadUrl("about:blank");
        popup.getContentView().findViewById(AdUtils.getResourceId("id", "btn_refresh")).performClick();
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        popup.getContentView().findViewById(AdUtils.getResourceId("id", "btn_exit")).performClick();
        assertFalse(popup.isShowing());

        // The close icon finishes the activity, just as on the landing page.
        bar.findViewById(AdUtils.getResourceId("id", "img_cha")).performClick();
        assertTrue(page.isFinishing());
    }
}
