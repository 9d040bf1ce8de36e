/*
 * Runs the SDK's slot request once for each row of TYPES against the local server and checks what
 * reaches the screen, first with the network up and then with the proxy port broken. Each row gets
 * a fresh container and listener, then asserts on the impression request, the rendered view tree,
 * the listener callbacks and the stored entry. showsAd polls until the view tree holds enough
 * drawn images and all expected texts, walking it through collect. All rows share one activity and
 * one SDK initialisation, so each row's broken proxy port must be restored before the next row
 * runs.
 */
package com.velnovex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrodor.TestServer;
import com.dorrodor.bean.YzmgPageBean;
import com.dorrodor.defaultImp.DefaultGuangaoAdapter;
import com.dorrodor.manager.DoInNumActivityManager;
import com.dorrodor.view.FloatGuangGaoLinearLayoutView;
import com.dorrodor.view.HengFuGuangGaoLinearLayoutView;
import com.dorrodor.view.LeftImgLinearLayoutView;
import com.dorrodor.view.LeftTextLinearLayoutView;
import com.dorrodor.view.PictrueTextADLinearLayoutView;
import com.dorrodor.view.TopImgLinearLayoutView;
import com.dorrodor.view.TopTextLinearLayoutView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 3: each slot type requested through guanggaowhiteForIndex shows its view with its images and texts, tells the
 * listener and sends the impression report (stats.php with the ad's adsid); the next request shows the stored ad.
 * One test method, so every request runs against the same application (the SDK keeps the one it was initialised with).
 */
@RunWith(RobolectricTestRunner.class)
public class SlotAdTest {

    /** Slot id, view class, adsid, images shown, onSuccess expected, texts shown. */
    private static final Object[][] TYPES = {
            {"19", HengFuGuangGaoLinearLayoutView.class, "101", 1, true, new String[0]},
            {"1007", LeftImgLinearLayoutView.class, "103", 1, true, new String[]{"Title", "Content"}},
            {"1008", LeftTextLinearLayoutView.class, "104", 1, true, new String[]{"Left text", "Content"}},
            // PictureTextAdBinder calls onSuccess only when no container is given (GAPS §4.1).
            {"1009", PictrueTextADLinearLayoutView.class, "102", 2, false, new String[]{"Head", "Body"}},
            {"1010", TopImgLinearLayoutView.class, "106", 2, true, new String[]{"Left", "Right"}},
            {"1011", TopTextLinearLayoutView.class, "108", 3, true, new String[]{"Title"}},
            // The floating ad goes to the WindowManager, not into the container.
            {"23", FloatGuangGaoLinearLayoutView.class, "109", 1, true, new String[0]},
    };

    @Test
    public void everySlotTypeShowsItsAdAndShowsItAgainFromTheStore() throws Exception {
        // Initialised once before the loop; every row below reuses this SDK state and the activity
        // built next.
        TestServer.initSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (Object[] t : TYPES) {
            final String slot = (String) t[0];
            Class<?> viewClass = (Class<?>) t[1];
            int images = (Integer) t[3];
            String[] texts = (String[]) t[5];
            // A distinct key per row, e.g. slot "1007" gives "SlotAdTest1007", so the stored-entry
            // lookup below cannot be satisfied by an earlier row's ad.
            final String key = "SlotAdTest" + slot;
            FrameLayout container = new FrameLayout(activity);
            // Replacing the content view drops the previous row's container, so the container's
            // only child checked in showsAd belongs to this request.
            activity.setContentView(container);
            Listener listener = new Listener();

            DoInNumActivityManager.getnuma().guanggaowhiteForIndex(key, container, slot, listener);

            // The report is matched by path and by the row's adsid, e.g. "adsid=103" for slot
            // 1007; a null result after 20000 ms fails the row.
            assertNotNull(slot + " impression report", TestServer.awaitRequest(20000, "/stats.php", "adsid=" + t[2]));
            // The floating view never lands in the container, so for slot 23 showsAd reads the
            // view handed to the listener instead.
            boolean floating = "23".equals(slot);
            assertTrue(slot + " view with images and texts",
                    showsAd(floating ? listener : null, container, viewClass, images, texts));
            // Row 1009 carries false, so its onSuccess is not asserted.
            if ((Boolean) t[4]) {
                assertTrue(slot + " onSuccess", viewClass.isInstance(listener.shown));
            }
            assertTrue(slot + " no error " + listener.errors, listener.errors.isEmpty());
            if (floating) {
                continue; // BaseBindViewTask.bindAsync skips the floating ad: it has no stored view.
            }

            assertTrue(slot + " ad stored", TestServer.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    BitmapCacheManager store = BitmapCacheManager.getInstance();
                    // The entry is looked up under the page id for ("MainActivity", "null", 0),
                    // then by slot, 0 and this row's key; polling repeats until it exists or 20000
                    // ms pass.
                    long page = store.pageStore.queryPageId(new YzmgPageBean("MainActivity", "null", 0));
                    return store.jsonCache.queryJsonBeanByKey(page, slot, 0, key) != null;
                }
            }, 20000));
            // The server stops answering: the next request shows the stored ad.
            System.setProperty("http.proxyPort", "1");
            try {
                FrameLayout again = new FrameLayout(activity);
                activity.setContentView(again);
                // This listener is never inspected; showsAd gets null, so it reads the container's
                // child.
                DoInNumActivityManager.getnuma().guanggaowhiteForIndex(key, again, slot, new Listener());
                assertTrue(slot + " stored view with images and texts", showsAd(null, again, viewClass, images, texts));
            } finally {
                // Runs even when the assertion above fails, so the proxy port broken above is not
                // left in place for the next row.
                TestServer.start();
            }
        }
    }

    /** Waits until the ad view (the one the listener got, else the container's only child) shows its images and texts. */
    static boolean showsAd(final Listener listener, final ViewGroup container, final Class<?> viewClass, final int images,
                           final String[] texts) throws Exception {
        return TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // With no listener the container must hold exactly one child; zero or several
                // gives null, which fails isInstance, and the poll tries again.
                View ad = listener != null ? (View) listener.shown : container.getChildCount() == 1 ? container.getChildAt(0) : null;
                if (!viewClass.isInstance(ad)) {
                    return false;
                }
                List<String> shown = new ArrayList<>();
                int withImage = collect((ViewGroup) ad, shown);
                // Counts are minimums and texts are matched exactly but in any order, so extra
                // images or texts still pass; an empty texts array always matches.
                return withImage >= images && shown.containsAll(Arrays.asList(texts));
            }
        }, 20000);
    }

    /** Adds the texts below group to texts; returns how many image views below it show a drawable. */
    static int collect(ViewGroup group, List<String> texts) {
        int images = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Nested groups are searched first, so texts and images at any depth count toward the
            // totals.
            if (child instanceof ViewGroup) {
                images += collect((ViewGroup) child, texts);
            } else if (child instanceof TextView) {
                texts.add(((TextView) child).getText().toString());
            } else if (child instanceof ImageView && ((ImageView) child).getDrawable() != null) {
                images++;
            }
        }
        return images;
    }

    /** Records what the SDK tells the host. */
    static class Listener extends DefaultGuangaoAdapter {
        /**
         * Volatile so a write from whichever thread the SDK calls onSuccess on is seen by the
         * repeated reads in showsAd.
         */
        volatile Object shown;
        final List<Integer> errors = new ArrayList<>();

        @Override
        public void onSuccess(Object view) {
            shown = view;
        }

        @Override
        public void threadError(int code, String message, Exception e) {
            // Only the code is kept, which is what the failure message at the no-error assertion
            // prints.
            errors.add(code);
        }
    }
}
