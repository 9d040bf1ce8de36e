/*
 * Tests GifView with the two-frame stubs/img/anim.gif and with a small PNG. setUp initialises the
 * SDK and builds a resumed activity before each test. Playback moves only when the main looper
 * clock advances by a frame's delay, so each advance checks which frame bitmap is shown. A decoder
 * fed two bytes per read must still find both frames. Non-GIF bytes must leave gifDecoder null and
 * show their decoded bitmap.
 */
package com.dorrodor.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.dorrodor.TestServer;
import com.velnovex.GifDecoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * GifView plays GIF bytes frame by frame and shows other image bytes as a still bitmap.
 */
@RunWith(RobolectricTestRunner.class)
public class GifViewTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.initSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Casts the drawable, so it throws ClassCastException if the view does not show a
     * BitmapDrawable.
     */
    private static Bitmap shown(GifView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void gifBytesPlayTheirFrames() throws Exception {
        GifView view = new GifView(activity);
        view.setImageBytes(Files.readAllBytes(new File("stubs/img/anim.gif").toPath()), true);
        activity.setContentView(view);
        assertEquals(2, view.gifDecoder.frames.size());
        // Advancing by frame 0's delay moves playback to frame 1, and advancing by frame 1's delay
        // wraps back to frame 0.
        ShadowLooper.idleMainLooper(view.gifDecoder.frames.get(0).delay, TimeUnit.MILLISECONDS);
        assertEquals(1, view.gifDecoder.currentFrame);
        assertSame(view.gifDecoder.frames.get(1).bitmap, shown(view));
        ShadowLooper.idleMainLooper(view.gifDecoder.frames.get(1).delay, TimeUnit.MILLISECONDS);
        assertSame(view.gifDecoder.frames.get(0).bitmap, shown(view));
    }

    @Test
    public void gifReadInSmallChunksDecodes() throws Exception {
        GifDecoder decoder = new GifDecoder();
        int status = decoder.read(new ByteArrayInputStream(Files.readAllBytes(new File("stubs/img/anim.gif").toPath())) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // Caps every read at 2 bytes, so the decoder must keep reading across many short
                // reads to collect whole blocks.
                return super.read(b, off, Math.min(len, 2)); // as a network stream may deliver it
            }
        });
        // Status 0 is expected together with both frames, the same count the full-buffer path
        // gives.
        assertEquals(0, status);
        assertEquals(2, decoder.frames.size());
    }

    @Test
    public void otherBytesShowAStillBitmap() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        GifView view = new GifView(activity);
        view.setImageBytes(png.toByteArray(), false);
        assertEquals(5, shown(view).getWidth()); // decoded from these bytes
        assertEquals(3, shown(view).getHeight());
        // No decoder is kept for non-GIF bytes, so there is nothing to play.
        assertNull(view.gifDecoder);
        activity.setContentView(view); // attaching starts no playback of the failed decoder
        ShadowLooper.idleMainLooper();
        // The still bitmap is unchanged after attaching and idling.
        assertEquals(5, shown(view).getWidth());
    }
}
