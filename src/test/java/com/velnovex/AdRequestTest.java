/*
 * Exercises the request layer directly and through a slot. A Recorder collects every AdRequest
 * callback as a code:tag string, so whole callback sequences can be compared as lists. Helper
 * methods wait on those lists, and separate tests cover GET, POST, multipart upload, the loading
 * indicator, offline behaviour and the location fallback. setUp empties the test server's province
 * answer before the SDK is initialised, so the first location answer the SDK sees already lacks a
 * province.
 */
package com.velnovex;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.FrameLayout;

import com.dorrodor.TestServer;
import com.dorrodor.bean.ADBean;
import com.dorrodor.bean.UploadInfo;
import com.dorrodor.defaultImp.DefaultGuangaoAdapter;
import com.dorrodor.init.SdkInit;
import com.dorrodor.manager.DoInNumActivityManager;
import com.dorrodor.newthree.HengfuAdBeanNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The request layer (AdRequest → NetBuilder → HttpGetRequest → AdJsonRequestCallback) against the stand-in, and
 * job 11's fallback: here the first location service answers without a province from the start.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {

    /** Records each callback as "code" or "code:ExceptionClass", and the beans. */
    static final class Recorder implements RequestCallback {
        /**
         * Tests compare the whole list, so the order in which callbacks arrive is part of what is
         * checked.
         */
        final List<String> calls = new ArrayList<>();
        final List<Exception> errors = new ArrayList<>();
        /**
         * Holds only the last bean passed to Success.
         */
        ADBean bean;

        @Override
        public void SuccessJson(int code, String json) {
            calls.add(code + ":json");
        }

        @Override
        public void Success(int code, ADBean adBean, AdConfig conf) {
            calls.add(code + ":bean");
            bean = adBean;
        }

        @Override
        public void Error(int code, Exception ex, AdConfig conf) {
            // Only the exception's simple class name is recorded, e.g. 1005:LoadCacheException;
            // the exceptions themselves go to errors for message checks.
            calls.add(code + ":" + ex.getClass().getSimpleName());
            errors.add(ex);
        }
    }

    @Before
    public void setUp() throws Exception {
        TestServer.start().baiduProvince = "";
        TestServer.initSdk();
    }

    /**
     * Waits until at least calls callbacks have arrived, for up to 20 s. The await result is
     * ignored, so a timeout shows up as a shorter list in the caller's assertions.
     */
    private static Recorder get(String query, final int calls) throws Exception {
        final Recorder r = new Recorder();
        // The cast picks the ADBean overload of the constructor.
        AdRequest request = new AdRequest((ADBean) null);
        request.callback = r;
        request.get(ApiUrls.appUrl, query);
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return r.calls.size() >= calls;
            }
        }, 20000);
        return r;
    }

    @Test
    public void appRequestGivesParsedBeanOrHttpErrorStatus() throws Exception {
        Recorder ok = get("?v=x&id=19", 2);
        // A GET first reports 1005 with a LoadCacheException, and the network answer then arrives
        // as 1002 with a bean; that is why two calls are awaited.
        assertEquals(Arrays.asList("1005:LoadCacheException", "1002:bean"), ok.calls);
        assertTrue(ok.bean instanceof HengfuAdBeanNew);
        assertEquals("19", ok.bean.getType());
        assertEquals("101", ((HengfuAdBeanNew) ok.bean).data.adsid);

        Recorder missing = get("?v=x&id=404", 2);
        // A 404 still gets the leading 1005 LoadCacheException. The HTTP failure then arrives as a
        // second 1005 with a RuntimeException whose message carries the status.
        assertEquals(Arrays.asList("1005:LoadCacheException", "1005:RuntimeException"), missing.calls);
        assertTrue(missing.errors.get(1).getMessage(), missing.errors.get(1).getMessage().contains("404"));
    }

    /** Waits for the calls, then a little longer so a late extra call is seen too. */
    private static void settle(final List<?> calls, final int count) throws Exception {
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calls.size() >= count;
            }
        }, 20000);
        // This second, 500 ms wait succeeds only if an extra call arrives, which the caller's
        // exact-list assertion would then reject.
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calls.size() > count;
            }
        }, 500);
    }

    @Test
    public void postGivesParsedBeanOrOnlyTheHttpError() throws Exception {
        Recorder ok = new Recorder();
        AdRequest request = new AdRequest((ADBean) null);
        request.callback = ok;
        // Unlike GET, a POST gives no LoadCacheException entry, so exactly one call is expected.
        request.post(ApiUrls.appUrl + "?v=x&id=19", "a=1");
        settle(ok.calls, 1);
        assertEquals(Arrays.asList("1002:bean"), ok.calls);

        Recorder missing = new Recorder();
        request = new AdRequest((ADBean) null);
        request.callback = missing;
        request.post(ApiUrls.appUrl + "?v=x&id=404", "a=1");
        settle(missing.calls, 1);
        assertEquals(Arrays.asList("1005:RuntimeException"), missing.calls);
    }

    /** Uploads the file with the params as a multipart POST; records "success:body" or "error:message". */
    private static List<String> upload(String url, String path) throws Exception {
        // Synchronized because callbacks are added on another thread while settle reads the size.
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        NetBuilder net = NetBuilderFactory.create(SdkInit.getContext());
        // The single param becomes its own form-data part, placed before the file part.
        net.getConfig().getParams().setUrl(url).setMethod(HttpMethod.POST)
                .setParams(Collections.singletonMap("slot", "19")).getFiles().add(path);
        net.execute(new RequestLogCallback<Object>() {
            @Override
            public void onError(Exception ex, String json) {
                calls.add("error:" + json);
            }

            @Override
            public void onSuccess(Object result, String json) {
                calls.add("success:" + json);
            }
        });
        settle(calls, 1);
        return calls;
    }

    @Test
    public void multipartSendsParamsAsPartsAndFileByBaseNameAndFailureOnlyAsError() throws Exception {
        File file = new File(SdkInit.getContext().getFilesDir(), "upload.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("hello".getBytes("UTF-8"));
        }
        // The stand-in echoes the body; its lines come back joined by "\n".
        List<String> echoed = upload("http://www.ad-host.example/upload", file.getPath());
        assertEquals(1, echoed.size());
        // Expected echo: the slot part, then the file as part file0 named only by its base name
        // upload.txt, then the closing boundary.
        assertEquals("success:--*****\nContent-Disposition: form-data; name=\"slot\"\n\n19\n"
                + "--*****\nContent-Disposition: form-data; name=\"file0\";filename=\"upload.txt\"\n\nhello\n"
                + "--*****--\n", echoed.get(0));

        List<String> missing = upload("http://www.ad-host.example/app.php?id=404", file.getPath());
        // A failed upload gives only onError, with the HTTP status message as its json argument.
        assertEquals(Arrays.asList("error:HTTP Request is not success, Response code is 404"), missing);
    }

    @Test
    public void loadingIndicatorShownFromBackgroundThreadIsDeferredAndChainsThroughProxy() throws Exception {
        final RequestOptions indicator = NetBuilderFactory.create(SdkInit.getContext()).getConfig().getLoadingIndicator();
        final Object[] chained = new Object[1];
        // showLoading is called off the main thread; it must still return the indicator itself so
        // setMessage can chain.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    chained[0] = indicator.showLoading().setMessage("x");
                } catch (Throwable t) {
                    chained[0] = t;
                }
            }
        });
        worker.start();
        worker.join();
        // assertSame rules out a wrapper being returned; a Throwable stored by the catch would
        // also fail here.
        assertSame(indicator, chained[0]);
        // Runs the work posted to the main looper, so the deferred dialog is actually shown before
        // the check.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineGives1004AndSlotListenerNetworkError() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) SdkInit.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Both mobile and wifi are marked disconnected, so no network type reports a
            // connection.
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        Recorder r = get("?v=x&id=19", 3);
        // Offline, the request still gives the leading 1005 LoadCacheException, then 1004 and
        // 1005, both carrying a NoNetworkException; that is why three calls are awaited.
        assertEquals(Arrays.asList("1005:LoadCacheException", "1004:NoNetworkException", "1005:NoNetworkException"), r.calls);

        final boolean[] offline = new boolean[1];
        // Through a slot, the same offline state reaches the listener as onNetWorkError.
        DoInNumActivityManager.getnuma().guanggaowhiteForIndex("offline", new FrameLayout(SdkInit.getContext()), "19",
                new DefaultGuangaoAdapter() {
                    @Override
                    public void onNetWorkError() {
                        offline[0] = true;
                    }
                });
        assertTrue("onNetWorkError", TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return offline[0];
            }
        }, 20000));
    }

    @Test
    public void locationFallsBackToSecondServiceWithoutProvince() throws Exception {
        // Confirms the first location service was asked before checking where the stored answer
        // came from.
        assertNotNull(TestServer.awaitRequest(20000, "http://restapi.amap.com/v3/ip?", "key=YOUR_AMAP_KEY"));
        final SharedPreferences prefs = SdkInit.getContext().getSharedPreferences("jiasutuInfo", Context.MODE_PRIVATE);
        // addressTime is awaited as the sign that a location has been stored; because the first
        // service gave no province, the values below come from the second one.
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prefs.contains("addressTime");
            }
        }, 20000);
        assertEquals("Shanghai/Shanghai", prefs.getString("addr", null));
        assertEquals("Shanghai", prefs.getString("province", null));
        assertEquals("121.5", prefs.getString("x", null));
        assertEquals("31.5", prefs.getString("y", null));
        // UploadInfo holds the same values: ltd is 121.5 and lgd is 31.5, matching prefs x and y.
        UploadInfo info = UploadInfo.getInstance();
        assertEquals("121.5", info.ltd);
        assertEquals("31.5", info.lgd);
        assertEquals("Shanghai/Shanghai", info.addr);
        // A stored location under an hour old is taken as it is, without a new lookup.
        LocationHelper.requestIpLocation();
        assertEquals("Shanghai", SdkInit.getLocationInfo().content.address_detail.province);
    }
}
