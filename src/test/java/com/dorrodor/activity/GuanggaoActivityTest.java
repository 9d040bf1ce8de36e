/*
 * Robolectric tests for the ad click path and the GuanggaoActivity landing page, with all HTTP
 * going to the local TestServer. They cover a banner click that starts the activity with its
 * extras and then reports, a listener that takes over a click, the fallback to a browser when the
 * activity cannot be resolved, and the landing page's title bar, menu popup, JavaScript bridge and
 * close button. Reports are checked by waiting for their request URLs to reach the server.
 */
package com.dorrodor.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.dorrodor.TestServer;
import com.dorrodor.bean.ClickAdParamsBean;
import com.dorrodor.defaultImp.DefaultGuangaoAdapter;
import com.dorrodor.init.SdkInit;
import com.dorrodor.manager.DoInNumActivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 5 and 6: a click on a shown ad opens the landing page with the click reports; the landing page itself.
 */
@RunWith(RobolectricTestRunner.class)
public class GuanggaoActivityTest {
    /**
     * Host prefix shared by every expected landing, page and report URL in these tests.
     */
    private static final String H = "http://www.ad-host.example";
    private Application app;

    @Before
    public void setUp() throws Exception {
        // initSdk runs before every test, but the server behind it is created only once per JVM.
        TestServer.initSdk();
        app = RuntimeEnvironment.getApplication();
        // one process, one Application: Robolectric makes a new one per test, the SDK keeps the first
        ReflectionHelpers.setStaticField(SdkInit.class, "context", app);
    }

    @Test
    public void clickOnBannerOpensLandingPageAndReports() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        // Loads ad "19" into the container; the assertions below expect the served banner with id
        // 201 and a landing URL under /land/19.
        DoInNumActivityManager.getnuma().guanggaowhiteForIndex("GuanggaoActivityTest", container, "19",
                new DefaultGuangaoAdapter());
        // The ad arrives asynchronously, so the test polls for up to 20 seconds for a first child
        // that has a click listener before clicking it.
        assertTrue(TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return container.getChildCount() > 0 && container.getChildAt(0).hasOnClickListeners();
            }
        }, 20000));

        container.getChildAt(0).performClick();
        // The click starts an activity rather than showing a view, and Robolectric records that
        // intent so its extras can be checked.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GuanggaoActivity.class.getName(), intent.getComponent().getClassName());
        // url keeps the served landing link, including its ;1 suffix, while apkurl holds the page
        // the activity actually loads.
        assertEquals(H + "/land/19?s=P2Fkc2lkPTEwMSZ6b25laWQ9MSZwbGFudHlwZT1jcG0mdWlkPTI=;1",
                intent.getStringExtra("url"));
        assertEquals("201", intent.getStringExtra("id"));
        assertEquals("19", intent.getStringExtra("type"));
        assertEquals("1", intent.getStringExtra("status"));
        assertEquals(H + "/page/19", intent.getStringExtra("apkurl"));

        GuanggaoActivity page = Robolectric.buildActivity(GuanggaoActivity.class, intent).setup().get();
        // Checked right after setup(), so this load has already happened during the activity's
        // create-to-resume steps.
        assertEquals(H + "/page/19", shadowOf(GuanggaoActivity.getWebView(page)).getLastLoadedUrl());
        // The click report carries the app key from initSdk and the package name. awaitRequest
        // matches this whole fragment as one substring, so the order of these parameters matters.
        assertNotNull(TestServer.awaitRequest(20000, "/stats.php?adsid=101&appkey=test-key&packName=" + app.getPackageName()
                + "&zoneid=1&plantype=cpm&uid=2&type=click"));
        // status "1": the page launch is recorded under the ad id and reported once
        assertNotNull(TestServer.awaitRequest(20000, "/stats.php?adsid=201&", "source=null", "pagename=19"));
    }

    @Test
    public void listenerClaimingClickGetsReportsWithoutScreen() throws Exception {
        final String[] claimed = new String[1];
        // The anonymous adapter returns true from handleClick; the assertions below show this
        // stops any activity from starting, while the reports are still sent.
        DoInNumActivityManager.getnuma().guanggaoClick(app, click("2", "555", "301"), new DefaultGuangaoAdapter() {
            @Override
            public boolean handleClick(String url) {
                claimed[0] = url;
                return true;
            }
        });

        // handleClick receives apkurl, not the webUrl that carries s=.
        assertEquals(H + "/page/301", claimed[0]);
        // adsid 555, zoneid 7, plantype cpc and uid 9 appear only inside the s= value built by
        // click(), so the report's parameters come from the click URL, not from adid 301.
        assertNotNull(TestServer.awaitRequest(20000, "adsid=555&", "zoneid=7&plantype=cpc&uid=9&type=click"));
        // status "2": recorded under id + "click" with the landing page as source
        assertNotNull(TestServer.awaitRequest(20000, "adsid=301click&", "source=" + H + "/page/301"));
        // Null means no activity was started at all, neither the landing page nor a browser.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutTheActivityClickOpensBrowserAndReports() throws Exception {
        // With GuanggaoActivity removed from the package manager, the SDK falls back to an
        // ACTION_VIEW intent, as the assertions below expect.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, GuanggaoActivity.class));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // A browser is registered for exactly the page URL, so the checked start below can resolve
        // it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(H + "/page/501")), browser);
        // With checkActivities on, Robolectric fails a start whose intent matches no activity.
        shadowOf(app).checkActivities(true);
        DoInNumActivityManager.getnuma().guanggaoClick(app, click("1", "666", "501"), new DefaultGuangaoAdapter());

        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The browser gets apkurl (/page/501), not the /land/ link.
        assertEquals(H + "/page/501", view.getDataString());
        // Reporting still happens on this fallback path.
        assertNotNull(TestServer.awaitRequest(20000, "adsid=666&", "type=click"));
    }

    /** A click as the binders build it; its url's s= carries adsid, zoneid 7, plantype cpc, uid 9. */
    private static ClickAdParamsBean click(String status, String adsid, String adid) {
        // NO_WRAP keeps the Base64 on one line; for adsid 555 the encoded input is
        // ?adsid=555&zoneid=7&plantype=cpc&uid=9.
        String s = Base64.encodeToString(("?adsid=" + adsid + "&zoneid=7&plantype=cpc&uid=9").getBytes(), Base64.NO_WRAP);
        ClickAdParamsBean bean = new ClickAdParamsBean();
        bean.setStatus(status);
        // The ;1 suffix gives the same shape as the served landing URL asserted in the banner
        // test.
        bean.setWebUrl(H + "/land/" + adid + "?s=" + s + ";1");
        bean.setAdid(adid);
        bean.setShowtype("1007");
        bean.setApkurl(H + "/page/" + adid);
        return bean;
    }

    @Test
    public void landingPageBarMenuAndBridge() throws Exception {
        // Built by hand with no type or status extra, so only the page itself is exercised here.
        Intent intent = new Intent(app, GuanggaoActivity.class).putExtra("url", H + "/land/p").putExtra("id", "401")
                .putExtra("apkurl", H + "/page/p");
        GuanggaoActivity page = Robolectric.buildActivity(GuanggaoActivity.class, intent).setup().get();
        android.webkit.WebView webView = GuanggaoActivity.getWebView(page);
        assertEquals(H + "/page/p", shadowOf(webView).getLastLoadedUrl());
        // an https page loads no plain-http scripts that could reach the bridge
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

        // JS bridge: app info is the URL-encoded Base64 JSON of the ad's parameters; the page may hide the menu
        GuanggaoActivity.JsJavaCallEachOtherObject bridge =
                (GuanggaoActivity.JsJavaCallEachOtherObject) shadowOf(webView).getJavascriptInterface("jsObj");
        // The order matters: URL-decoding first restores characters such as + and = that Base64
        // uses, and only then is the text Base64-decoded.
        String info = new String(Base64.decode(URLDecoder.decode(bridge.getAppInfo(), "UTF-8"), Base64.DEFAULT));
        assertTrue(info, info.contains("401"));
        bridge.showTitleBarMenu("false");
        // Idled so that any work the bridge posted to the main thread has run before the
        // visibility is read.
        ShadowLooper.idleMainLooper();
        View menu = GuanggaoActivity.getAdBarView(page).menuView;
        assertEquals(View.GONE, menu.getVisibility());

        // performClick ignores visibility, so the popup can still be opened after the menu view
        // was hidden.
        menu.performClick();
        PopupWindow popup = GuanggaoActivity.getPopupWindow(page);
        assertTrue(popup.isShowing());
        // Buttons are found by resource name through AdUtils.getResourceId rather than through R
        // fields.
        popup.getContentView().findViewById(AdUtils.getResourceId("id", "btn_brawer")).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(H + "/page/p", browser.getDataString());
        // Loading about:blank first shows that refresh really reloads apkurl, rather than the last
        // loaded URL simply staying unchanged.
        webView.loadUrl("about:blank");
        popup.getContentView().findViewById(AdUtils.getResourceId("id", "btn_refresh")).performClick();
        assertEquals(H + "/page/p", shadowOf(webView).getLastLoadedUrl());
        popup.getContentView().findViewById(AdUtils.getResourceId("id", "btn_exit")).performClick();
        assertFalse(popup.isShowing());

        // The img_cha view in the title bar closes the page by finishing the activity.
        GuanggaoActivity.getAdBarView(page).findViewById(AdUtils.getResourceId("id", "img_cha")).performClick();
        assertTrue(page.isFinishing());
    }
}
