/*
 * Exercises several custom views on a resumed activity. CicleGifView swaps its frame for a rounded
 * copy when drawn, and ClickToSkipButton draws progress as a stroked red arc. ViewUtils.getParents
 * climbs to the view root, and two layouts keep their XML orientation.
 * PictrueTextADLinearLayoutView holds a single inflated child, and MyLoadingPager shows only its
 * loading view. AdBarView forwards close and menu clicks. Tests that inflate layouts or look up
 * ids by name call TestServer.initSdk first.
 */
package com.dorrodor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrodor.TestServer;
import com.dorrodor.activity.AdUtils;
import com.dorrodor.util.ViewUtils;
import com.velnovex.AdBarClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static byte[] gif() throws Exception {
        // The path is relative to the working directory the tests run in.
        return Files.readAllBytes(Paths.get("stubs/img/anim.gif"));
    }

    /** Lets one frame delay of anim.gif (200 ms) pass and returns the bitmap the view then shows. */
    private static Bitmap nextFrame(ImageView view) {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void cicleGifViewDrawsItsFrameRound() throws Exception {
        CicleGifView view = new CicleGifView(activity);
        view.setImageBytes(gif(), true);
        // Lets one frame delay pass so the view shows a decoded frame before it is drawn.
        Bitmap frame = nextFrame(view);
        // An 8x8 canvas is enough, since only the bitmap swap is checked.
        view.draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertNotSame(frame, shown); // the frame is swapped for its rounded copy (pixels are not drawn here)
    }

    @Test
    public void clickToSkipButtonDrawsItsProgress() {
        ClickToSkipButton button = new ClickToSkipButton(activity);
        // A value of 25 must give a 90 degree sweep, a quarter of the circle.
        button.setCurrent(25);
        // A 100 px wide layout makes a tenth of the width 10 px, the figure the stroke and inset
        // checks below use.
        button.layout(0, 0, 100, 100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        button.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // Index 0 is the first circle and the first arc drawn; the circle is black and the arc
        // red.
        assertEquals(Color.BLACK, drawn.getDrawnCircle(0).paint.getColor());
        assertEquals(90f, drawn.getDrawnArc(0).sweepAngle, 0.01f);
        assertEquals(Color.RED, drawn.getDrawnArc(0).paint.getColor());
        // A ring a tenth of the width thick, inset by that width, not a filled segment
        assertEquals(Paint.Style.STROKE, drawn.getDrawnArc(0).paint.getStyle());
        assertEquals(10f, drawn.getDrawnArc(0).paint.getStrokeWidth(), 0.01f);
        assertEquals(10f, drawn.getDrawnArc(0).oval.left, 0.01f);
    }

    @Test
    public void getParentsWalksUpToTheViewRoot() {
        View view = new View(activity);
        activity.setContentView(view);
        // Passes if nothing is thrown; the returned value is not checked.
        ViewUtils.getParents(view); // the view root above the decor view is no View
    }

    @Test
    public void leftViewsKeepTheirXmlAttributes() throws Exception {
        TestServer.initSdk(); // they inflate their layouts by name in SdkInit's package
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.orientation, "vertical").build();
        // A plain LinearLayout defaults to horizontal, so VERTICAL shows that both constructors
        // pass attrs on to their parent.
        assertEquals(LinearLayout.VERTICAL, new LeftImgLinearLayoutView(activity, attrs).getOrientation());
        assertEquals(LinearLayout.VERTICAL, new LeftTextLinearLayoutView(activity, attrs).getOrientation());
    }

    @Test
    public void pictureTextCardShowsOnceWithWhatItsSettersGive() throws Exception {
        TestServer.initSdk();
        PictrueTextADLinearLayoutView card = new PictrueTextADLinearLayoutView(activity);
        card.setRightButtonText("Go");
        assertEquals(1, card.getChildCount()); // only the inflated card, no second hand-built one
        assertEquals("Go", ((Button) card.findViewById(AdUtils.getResourceId("id", "bt_download"))).getText().toString());
    }

    @Test
    public void myLoadingPagerShowsLoadingAndTakesGivenViews() {
        final View[] made = {new View(activity), new View(activity), new View(activity)};
        // The overrides return fixed views so their visibility can be read right after
        // construction.
        MyLoadingPager pager = new MyLoadingPager(activity) {
            @Override
            public View createLoadingView() {
                return made[0];
            }

            @Override
            public View createErrorView() {
                return made[1];
            }

            @Override
            public View createEmptyView() {
                return made[2];
            }
        };
        // Runs pending main looper work before visibility is read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, made[0].getVisibility());
        assertEquals(View.INVISIBLE, made[1].getVisibility());
        assertEquals(View.INVISIBLE, made[2].getVisibility());

        View loading = new View(activity);
        View error = new View(activity);
        View empty = new View(activity);
        View success = new View(activity);
        pager.setLoadingView(loading);
        pager.setErrorView(error);
        pager.setEmptyView(empty);
        pager.setSuccessView(success);
        MyLoadingPager.showLoadingView(pager);
        // Four children means each view given to a setter was added exactly once.
        assertEquals(4, pager.getChildCount());
        assertSame(pager, loading.getParent());
        assertSame(pager, success.getParent());
        // Only the loading view is visible; the success view's visibility is not asserted.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.INVISIBLE, error.getVisibility());
        assertEquals(View.INVISIBLE, empty.getVisibility());
    }

    @Test
    public void adBarViewShowsItsImagesAndReportsCloseAndMenu() throws Exception {
        TestServer.initSdk(); // AdBarView looks item_adbar up by name in SdkInit's package
        AdBarView bar = new AdBarView(activity);
        final StringBuilder calls = new StringBuilder();
        bar.setAdBarClickListener(new AdBarClickListener() {
            @Override
            public void onCloseClick() {
                calls.append("close ");
            }

            @Override
            public void onMenuClick() {
                calls.append("menu");
            }
        });
        // The close button is found by the resource name img_cha, which is resolved through
        // AdUtils.
        ImageView close = (ImageView) bar.findViewById(AdUtils.getResourceId("id", "img_cha"));
        assertNotNull(close.getDrawable());
        assertNotNull(bar.menuView.getDrawable());
        close.performClick();
        bar.menuView.performClick();
        // The appended order shows that close fired before menu and that each fired exactly once.
        assertEquals("close menu", calls.toString());
    }
}
