/*
 * Checks two error paths of a slot request, using the listener from SlotAdTest. One is a full
 * request for the slot error, whose answer has an error status; the other is a direct Success call
 * on HttpAdResultCallback without a bean. Each must give exactly one threadError code and show
 * nothing.
 */
package com.velnovex;

import android.app.Activity;
import android.widget.FrameLayout;

import com.dorrodor.TestServer;
import com.dorrodor.bean.ADBean;
import com.dorrodor.manager.DoInNumActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 3, error path: an ad answer whose status is neither "1" nor "2" reaches the slot's listener as threadError(1010)
 * and nothing is shown. Own class, so its application is the one the SDK is initialised with.
 */
@RunWith(RobolectricTestRunner.class)
public class SlotAdErrorTest {

    @Test
    public void errorStatusGivesThreadError1010AndShowsNothing() throws Exception {
        TestServer.initSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        final SlotAdTest.Listener listener = new SlotAdTest.Listener();

        DoInNumActivityManager.getnuma().guanggaowhiteForIndex("SlotAdErrorTest", container, "error", listener);

        // Waits for the first error; the next assertion then requires it to be the only one, with
        // code 1010.
        assertTrue("threadError", TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !listener.errors.isEmpty();
            }
        }, 20000));
        assertEquals(Collections.singletonList(1010), listener.errors);
        // No child in the container means nothing was shown.
        assertEquals(0, container.getChildCount());
        assertNull(listener.shown);
    }

    @Test
    public void successWithoutABeanGivesThreadError1003() {
        SlotAdTest.Listener listener = new SlotAdTest.Listener();
        ADBean request = new ADBean();
        request.setId("error");

        // Called directly, with no server involved: success code 1002 with a null bean is reported
        // as threadError 1003.
        new HttpAdResultCallback(new TypeControl(null), request, listener, null).Success(1002, null, null);

        assertEquals(Collections.singletonList(1003), listener.errors);
    }
}
