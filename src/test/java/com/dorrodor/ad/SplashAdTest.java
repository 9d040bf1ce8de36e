/*
 * Drives SplashAd through a whole cycle. A first start reports a missing splash while the fetched
 * one is stored. The next start shows the stored splash in the container, and a click records the
 * event and opens GuanggaoActivity. An offline request then removes the stored splash after a
 * delay, and an ad of unknown type is reported as an error. Events turns every listener callback
 * into a string in one list, so steps can poll it with TestServer.await. The long test depends on
 * call order, because each step reads the store the step before it left. Two short tests cover
 * decoding again after an out-of-memory error and refusal when canClick is false.
 */
package com.dorrodor.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.widget.FrameLayout;

import com.dorrodor.TestServer;
import com.dorrodor.activity.AdUtils;
import com.dorrodor.activity.GuanggaoActivity;
import com.dorrodor.bean.ADBean;
import com.dorrodor.init.SdkInit;
import com.dorrodor.listener.SplashAdListener;
import com.dorrodor.view.KaipingAdLinearLayoutView;
import com.dorrodor.defaultImp.DefaultGuangaoAdapter;
import com.velnovex.BaseBindViewTask;
import com.velnovex.NetBuilderFactory;
import com.velnovex.SplashAdLoadTask;
import com.velnovex.TypeControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2: the splash ad is fetched and stored on a first start and shown from the store on the next start; a failed
 * request deletes the stored splash.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    /** Records every splash event in order, e.g. "failed:code = -1", "success", "dismissed", "click". */
    static class Events extends DefaultGuangaoAdapter implements SplashAdListener {
        /**
         * A copy-on-write list lets the test thread call contains while callbacks add to it.
         * Insertion order is the order in which events arrived, and the assertions index by that
         * order.
         */
        final List<String> list = new CopyOnWriteArrayList<>();
        /**
         * Holds the object last passed to success. The test casts it to the splash view to check
         * its parent and image.
         */
        Object ad;

        @Override
        public void success(Object ad) {
            this.ad = ad;
            list.add("success");
        }

        /**
         * Records nothing, so no present event ever appears in the list and index 0 stays the
         * first recorded event.
         */
        @Override
        public void onAdPresent() {
        }

        @Override
        public void onAdDismissed() {
            list.add("dismissed");
        }

        @Override
        public void onAdClick() {
            list.add("click");
        }

        @Override
        public void onAdFailed(String failReason) {
            list.add("failed:" + failReason);
        }

        /**
         * Builds a condition for TestServer.await that turns true once this exact string is in the
         * list. A failure therefore needs its whole reason text.
         */
        Callable<Boolean> has(final String event) {
            return () -> list.contains(event);
        }
    }

    private FrameLayout container;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the container is
        // attached to a resumed activity before any ad is added.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @Test
    public void firstStartStoresSplashNextStartShowsIt() throws Exception {
        // only this method initialises the SDK: it keeps the application it was given, and Robolectric makes one per method
        TestServer.initSdk();
        // With nothing stored yet, the failure "code = -1" is already the first event by the time
        // the constructor returns.
        Events first = new Events();
        new SplashAd(container.getContext(), container, first, "1000", true);
        assertEquals("failed:code = -1", first.list.get(0));
        // the fetched splash is stored: the next start no longer reports a missing splash
        assertTrue(TestServer.await(() -> !SdkInit.isNotExitSplashPictrue(), 20000));

        // Empties the container so the second SplashAd starts without the first start's views.
        container.removeAllViews();
        Events next = new Events();
        new SplashAd(container.getContext(), container, next, "1000", true);
        // Waits up to 20000 ms for success, because the stored splash is shown only after
        // background work.
        assertTrue(TestServer.await(next.has("success"), 20000));
        // The list itself is the assertion message, so a failing run prints every recorded event.
        assertFalse(next.list.toString(), next.list.contains("failed:code = -1"));
        KaipingAdLinearLayoutView view = (KaipingAdLinearLayoutView) next.ad;
        assertSame(container, view.getParent());
        // A non-null drawable shows that the stored image bytes were decoded into the view.
        assertNotNull(view.contentView.getDrawable());

        view.contentView.performClick();
        assertTrue(next.list.contains("click"));
        // getNextStartedActivity takes the oldest intent the application started, which here is
        // the one the click launched.
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GuanggaoActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals("http://www.ad-host.example/page/1000", landing.getStringExtra("apkurl"));
        assertTrue(TestServer.await(next.has("dismissed"), 20000));

        // a failed request (offline) deletes the stored splash 5 s later
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active default network, the next splash request fails.
        shadowOf(cm).setDefaultNetworkActive(false);
        new SplashAd(container.getContext(), container, new Events(), "1000", true);
        // Runs only the tasks due now, so the stored splash must still exist right after the
        // failure.
        ShadowLooper.idleMainLooper();
        assertFalse(SdkInit.isNotExitSplashPictrue());
        // Moves the main looper clock 5 seconds so the delayed deletion runs, after which
        // isNotExitSplashPictrue reports a missing splash again.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(SdkInit.isNotExitSplashPictrue());

        // a stored ad of a type no binder shows is reported as an error, not dropped
        final List<String> errors = new CopyOnWriteArrayList<>();
        ADBean unknown = new ADBean();
        unknown.setId("1000");
        unknown.setAcName("OtherActivity");
        unknown.setOnlySymple("SplashAd");
        // An empty type matches no binder, so TypeControl must call onControlError instead of
        // onBinderReady.
        unknown.setType("");
        // The task is built by hand and run directly on the test thread, so its error reaches the
        // listener after one idle of the main looper.
        new SplashAdLoadTask(container.getContext(), NetBuilderFactory.create(container.getContext()).getConfig(),
                new Events(), new TypeControl.ControlListener() {
                    @Override
                    public void onBinderReady(BaseBindViewTask binder, ADBean adBean) {
                    }

                    @Override
                    public void onControlError(Exception e, String message) {
                        errors.add(message);
                    }
                }, unknown, null, container, true).run();
        ShadowLooper.idleMainLooper();
        // Exactly one message means the error was delivered once and not lost.
        assertEquals(1, errors.size());
    }

    /** Runs out of memory on the first full decode, as a large image can. */
    @Implements(BitmapFactory.class)
    public static class OutOfMemoryOnce extends ShadowBitmapFactory {
        /**
         * Counts full decodes (not bounds-only ones) across calls. It is never reset, so only the
         * very first full decode throws.
         */
        static int decodes;

        @Implementation
        protected static Bitmap decodeByteArray(byte[] data, int offset, int length, BitmapFactory.Options opts) {
            // Bounds-only passes are not counted, so a size probe before the real decode does not
            // use up the single failure. Callers reaching this shadow must pass non-null options.
            if (!opts.inJustDecodeBounds && decodes++ == 0) {
                throw new OutOfMemoryError();
            }
            return ShadowBitmapFactory.decodeByteArray(data, offset, length, opts);
        }
    }

    @Test
    @Config(shadows = OutOfMemoryOnce.class)
    public void splashImageDecodedAgainAfterOutOfMemory() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The result is non-null only if decodeBitmap survives the OutOfMemoryError and decodes
        // again. The second full decode of the 5x3 PNG passes through to the normal shadow.
        assertNotNull(AdUtils.decodeBitmap(png.toByteArray()));
    }

    @Test
    public void canClickFalseFails() throws Exception {
        Events events = new Events();
        // canClick false is refused at once, before any request or view.
        new SplashAd(container.getContext(), container, events, "1000", false);
        // Only one event is recorded, and it is the failure, so neither success nor dismissal
        // followed it.
        assertEquals(1, events.list.size());
        assertTrue(events.list.get(0).startsWith("failed:canClick must be true"));
        assertEquals(0, container.getChildCount());
    }
}
