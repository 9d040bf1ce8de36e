/*
 * Drives a banner slot through the SDK against the test server and checks its refresh cycle. One
 * test waits for the shown banner to be settled by a stats request, then waits for a second app
 * request for the same slot. The other test destroys the hosting activity and checks that no
 * further slot requests follow. Both tests first wait for the configuration bean, because the
 * refresh interval is written into it before any slot is requested.
 */
package com.velnovex;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.dorrodor.TestServer;
import com.dorrodor.config.SdkConfigration;
import com.dorrodor.defaultImp.DefaultGuangaoAdapter;
import com.dorrodor.manager.DoInNumActivityManager;
import com.dorrodor.stubs.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Job 10: a shown banner that stays visible is settled, and its slot is requested again every configured interval.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRefreshTest {

    @Test
    public void visibleBannerIsSettledAndRequestedAgain() throws Exception {
        final AdServer server = TestServer.initSdk();
        assertTrue(TestServer.await(() -> SdkConfigration.getInstance().getConfigureBean() != null, 20000));
        // the server's interval_time (ms), shortened so that the refresh comes within the test
        SdkConfigration.getInstance().getConfigureBean().system_config.interval_time = "6000";

        // setup() takes the activity through create, start and resume, so the container is in a
        // visible window when the slot is requested.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // A one-element array lets the anonymous adapter hand the shown view back to the test
        // thread.
        final Object[] shown = new Object[1];
        // slot 19cpv: a banner (type 19) with plantype cpv, which is settled once seen
        DoInNumActivityManager.getnuma().guanggaowhiteForIndex("refresh", container, "19cpv", new DefaultGuangaoAdapter() {
            @Override
            public void onSuccess(Object data) {
                shown[0] = data;
            }
        });
        assertTrue(TestServer.await(() -> shown[0] != null, 20000));
        // The view passed to onSuccess must have been added to this container, not just built.
        assertSame(container, ((View) shown[0]).getParent());

        // settled after ~4 s visible: planid 211 reported by PageLaunchTracker through AdTracker
        assertNotNull(TestServer.awaitRequest(20000, "/stats.php", "adsid=211", "pagetype="));
        // Two or more app requests for id=19cpv mean the first load plus at least one refresh;
        // with the interval set to 6000 the 20 s wait leaves room for it.
        assertTrue(TestServer.await(() -> server.received().stream()
                .filter(u -> u.contains("/app.php") && u.contains("id=19cpv")).count() >= 2, 20000));
    }

    @Test
    public void refreshStopsWhenItsScreenIsDestroyed() throws Exception {
        final AdServer server = TestServer.initSdk();
        assertTrue(TestServer.await(() -> SdkConfigration.getInstance().getConfigureBean() != null, 20000));
        // a refresh about every 2 s
        SdkConfigration.getInstance().getConfigureBean().system_config.interval_time = "1000";

        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        FrameLayout container = new FrameLayout(screen.get());
        screen.get().setContentView(container);
        final Object[] shown = new Object[1];
        DoInNumActivityManager.getnuma().guanggaowhiteForIndex("closed", container, "19", new DefaultGuangaoAdapter() {
            @Override
            public void onSuccess(Object data) {
                shown[0] = data;
            }
        });
        assertTrue(TestServer.await(() -> shown[0] != null, 20000));

        // After this the slot's screen is destroyed, which is what the refresh loop has to notice.
        screen.pause().stop().destroy();
        TestServer.await(() -> false, 1500); // the watch thread looks once a second
        // The baseline is taken after the 1.5 s pause, so a request already under way at destroy
        // time is counted in it; the 4 s await must then return false, meaning the count never
        // grew.
        final long requests = bannerRequests(server);
        assertFalse(TestServer.await(() -> bannerRequests(server) > requests, 4000));
    }

    private static long bannerRequests(AdServer server) {
        // endsWith("&id=19") matches only this slot, not ids such as 19cpv, which carry more
        // characters after 19.
        return server.received().stream().filter(u -> u.contains("/app.php") && u.endsWith("&id=19")).count();
    }
}
