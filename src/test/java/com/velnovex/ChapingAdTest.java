/*
 * Shows the interstitial slot through the SDK in a dialog supplied by the test's Adapter. It
 * checks the layout placed in that dialog, the stats report, and that the close button dismisses
 * it, and it checks that a missing dialog is refused. The Adapter stores onSuccess data and
 * threadError codes in volatile fields, because the test polls them with await from its own
 * thread.
 */
package com.velnovex;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorrodor.TestServer;
import com.dorrodor.activity.AdUtils;
import com.dorrodor.defaultImp.DefaultChapingAdapter;
import com.dorrodor.manager.DoInNumActivityManager;
import com.dorrodor.view.ChaPingGuangGaoLinearLayoutView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: the interstitial (slot 21) is shown in the adapter's dialog and closed by its close button.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapingAdTest {
    /** Hands out the given dialog and records the view it is told about and any error code. */
    static class Adapter extends DefaultChapingAdapter {
        final Dialog dialog;
        volatile Object shown;
        volatile int error;

        Adapter(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public Dialog getDialog() {
            return dialog;
        }

        @Override
        public void onSuccess(Object data) {
            shown = data;
        }

        @Override
        public void threadError(int type, String location, Exception e) {
            error = type;
        }
    }

    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @Test
    public void imageShownInDialogAndClosedByItsButton() throws Exception {
        // only this method initialises the SDK: it keeps the application it was given, and Robolectric makes one per method
        TestServer.initSdk();
        final Adapter adapter = new Adapter(new Dialog(activity));
        DoInNumActivityManager.getnuma().guanggaowhiteForChaping("chaping", container, "21", adapter);
        assertTrue(TestServer.await(() -> adapter.shown != null, 20000));

        ChaPingGuangGaoLinearLayoutView view = (ChaPingGuangGaoLinearLayoutView) adapter.shown;
        assertTrue(adapter.dialog.isShowing());
        // The dialog must not be cancellable, so only the close button ends it.
        assertFalse(shadowOf(adapter.dialog).isCancelable());
        ImageView image = adapter.dialog.findViewById(AdUtils.getResourceId("id", "iv_content"));
        // iv_content sits two levels below the view that was passed to onSuccess.
        assertSame(view, image.getParent().getParent());
        assertNotNull(image.getDrawable());
        // A stats request for adsid 105 confirms the show was reported.
        assertNotNull(TestServer.awaitRequest(20000, "/stats.php", "adsid=105"));

        View close = adapter.dialog.findViewById(AdUtils.getResourceId("id", "iv_close"));
        close.performClick();
        // The click on iv_close alone must dismiss the adapter's dialog.
        assertFalse(adapter.dialog.isShowing());
    }

    @Test
    public void noDialogIsRefusedWith1008() {
        // The error is checked straight after the call, without waiting, so the 1008 refusal must
        // be reported during the call, before any request.
        Adapter adapter = new Adapter(null);
        DoInNumActivityManager.getnuma().guanggaowhiteForChaping("chaping", container, "21", adapter);
        assertEquals(1008, adapter.error);
        assertNull(adapter.shown);
    }
}
