/*
 * Checks that a CONNECTIVITY_ACTION broadcast sent through the application reaches the receiver
 * that empties ConfigManager's recorded links. An ad request for type 19 fills the links first, so
 * the emptiness check after the broadcast proves that something was cleared.
 */
package com.dorrodor.receiver;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.FrameLayout;

import com.dorrodor.TestServer;
import com.dorrodor.defaultImp.DefaultGuangaoAdapter;
import com.dorrodor.manager.DoInNumActivityManager;
import com.velnovex.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 9: a connectivity broadcast reaches the manifest's NetWorkStatusReceiver, which clears the recorded links.
 */
@RunWith(RobolectricTestRunner.class)
public class NetWorkStatusReceiverTest {

    @Test
    public void connectivityChangeClearsRecordedLinks() throws Exception {
        TestServer.initSdk();
        Application app = RuntimeEnvironment.getApplication();
        // This request records at least one link, and the next line checks that before the
        // broadcast is sent.
        DoInNumActivityManager.getnuma().guanggaowhiteForIndex("NetWorkStatusReceiverTest", new FrameLayout(app), "19",
                new DefaultGuangaoAdapter());
        assertFalse(ConfigManager.getInstance().store.links.isEmpty());

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivers the queued broadcast on the main looper before the store is read.
        ShadowLooper.idleMainLooper();
        assertTrue(ConfigManager.getInstance().store.links.isEmpty());
    }
}
