/*
 * Checks the ad store end to end. storeSplash fills a KaipingAdAdapter by hand and runs its
 * SaveDataRunnable on the test thread; the tests then look up the page, JSON row, image rows and
 * image files through BitmapCacheManager, using the same keys a later read would use. Further
 * tests cover removing a stored splash after a failed request, a save that fails before writing,
 * and how AdLoadTask handles ads that are not stored. setUp enables caching on the shared config
 * and prepares a small PNG and a GIF read from the stubs directory.
 */
package com.velnovex;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.dorrodor.TestServer;
import com.dorrodor.ad.SplashAd;
import com.dorrodor.bean.ADBean;
import com.dorrodor.bean.BitmapKeyBean;
import com.dorrodor.bean.YzmgImageBean;
import com.dorrodor.bean.YzmgJsonBean;
import com.dorrodor.bean.YzmgPageBean;
import com.dorrodor.init.SdkInit;
import com.dorrodor.listener.SplashAdListener;
import com.dorrodor.newthree.HengfuAdBeanNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The ad store: what a binder's SaveDataRunnable stores (page, JSON, image rows, image files) is found again by
 * the keys the cache path and the splash check use.
 */
@RunWith(RobolectricTestRunner.class)
public class AdStoreTest {
    private AdConfig config;
    private byte[] png;
    private byte[] gif;

    @Before
    public void setUp() throws Exception {
        TestServer.initSdk();
        config = NetBuilderFactory.create(SdkInit.getContext()).getConfig();
        config.getCacheConfig().useCache().apply(); // as AdRequest.get sets it
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 4x4 PNG gives a known byte array to compare loaded images against.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();
        gif = Files.readAllBytes(new File("stubs/img/anim.gif").toPath());
    }

    /** Stores a splash ad (slot 1000, page MainActivity/"null"/0) with a PNG as image "0" and a GIF as image "1". */
    private ADBean storeSplash() throws Exception {
        ADBean bean = new ADBean();
        bean.setId("1000");
        bean.setType("1000");
        bean.setAcName("MainActivity");
        bean.setFragmentName("null");
        bean.setOnlySymple("SplashAd");
        bean.setJson(new String(Files.readAllBytes(new File("stubs/ads/1000.json").toPath()), "UTF-8"));
        // The binder is built without a listener and never shown; only adBean and imageCache feed
        // the save.
        KaipingAdAdapter binder = new KaipingAdAdapter(null, SdkInit.getContext(), config);
        binder.adBean = bean;
        // Image 0 is a bitmap with its PNG bytes; image 1 is a GIF with no bitmap, marked as GIF
        // by its 8x8 bounds.
        binder.imageCache.put("0", entry(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), png, null));
        binder.imageCache.put("1", entry(null, gif, new Rect(0, 0, 8, 8)));
        // run() is called directly, so the save has finished by the time storeSplash returns.
        new BaseBindViewTask.SaveDataRunnable(new SoftReference<BaseBindViewTask>(binder)).run();
        return bean;
    }

    private static BaseBindViewTask.ImageCacheEntry entry(Bitmap bitmap, byte[] bytes, Rect rect) {
        BaseBindViewTask.ImageCacheEntry e = new BaseBindViewTask.ImageCacheEntry();
        e.bitmap = bitmap;
        e.bytes = bytes;
        // isGif follows from the rect: passing bounds marks the entry as a GIF.
        e.isGif = rect != null;
        e.rect = rect;
        e.time = System.nanoTime();
        return e;
    }

    @Test
    public void storedAdIsFoundAgainByItsKeysFromMemoryAndDisk() throws Exception {
        long before = System.currentTimeMillis();
        storeSplash();
        BitmapCacheManager store = BitmapCacheManager.getInstance();
        // -1 would mean no page row; the page key is activity name, fragment name and index 0.
        long pageId = store.pageStore.queryPageId(new YzmgPageBean("MainActivity", "null", 0));
        assertTrue(pageId != -1);
        YzmgJsonBean json = store.jsonCache.queryJsonBeanByKey(pageId, "1000", 0, "SplashAd");
        assertNotNull(json);
        assertEquals("1000", json.getAdType());
        assertTrue(json.getJsonString().contains("/img/splash.png"));
        // The stored time must fall between before and now, so it is the wall-clock time of this
        // save.
        long time = store.jsonCache.queryTime(json);
        assertTrue(time >= before && time <= System.currentTimeMillis());

        String[] types = {"0", "1"};
        byte[][] bytes = {png, gif};
        for (int i = 0; i < 2; i++) {
            YzmgImageBean row = new YzmgImageBean();
            row.setPage_id(pageId);
            row.setAdType("1000");
            row.setImageType(types[i]);
            row.setOnlySimple("SplashAd");
            // An image row is found by page id, ad type, image type and the onlySimple name.
            String location = store.fileIndex.queryDiskCacheLocation(row);
            assertTrue(types[i] + " " + location, new File(location).isFile());
            BitmapKeyBean key = new BitmapKeyBean();
            key.setAdType("1000");
            key.setLocation(location);
            key.setImageType(types[i]);
            key.setPage_Id(String.valueOf(pageId));
            key.setOnlySimple("SplashAd");
            // The first load may be served from memory. After evictAll the same bytes must come
            // from disk, and that disk read refills memory, which the load after the file is
            // deleted proves.
            assertArrayEquals(bytes[i], store.loadBitmap(key));
            MemoryCache.getInstance(null).lruCache.evictAll();
            assertArrayEquals("from disk", bytes[i], store.loadBitmap(key));
            assertTrue(new File(location).delete());
            assertArrayEquals("from memory", bytes[i], store.loadBitmap(key));
        }
    }

    @Test
    public void splashCountsAsStoredUntilDeleted() throws Exception {
        storeSplash();
        // Returns false while a stored splash is present.
        assertFalse(SdkInit.isNotExitSplashPictrue());

        // A proxy listener that answers every call with null, so SplashAd can be built without
        // real callbacks.
        SplashAdListener quiet = (SplashAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{SplashAdListener.class}, (p, m, a) -> null);
        SplashAd splashAd = new SplashAd(SdkInit.getContext(), null, quiet, "1000", false);
        // the failed-request path (SplashAd's Error branch posts this task)
        new SplashCallbackTask(splashAd, new TypeControl(null), "1000", "SplashAd", config, new Exception("offline")).run();
        // After the failed-request task the splash counts as absent, and both its JSON row and its
        // disk locations are gone.
        assertTrue(SdkInit.isNotExitSplashPictrue());
        BitmapCacheManager store = BitmapCacheManager.getInstance();
        long pageId = store.pageStore.queryPageId(new YzmgPageBean("MainActivity", "null", 0));
        assertNull(store.jsonCache.queryJsonBeanByKey(pageId, "1000", 0, "SplashAd"));
        assertTrue(store.fileIndex.queryDiskCacheLocations("SplashAd").isEmpty());
    }

    @Test
    public void saveThatFailsBeforeItsTransactionStoresNothing() throws Exception {
        KaipingAdAdapter binder = new KaipingAdAdapter(null, SdkInit.getContext(), config);
        binder.adBean = bean("gif", "1000", "{}");
        // The entry gets no rect, and isGif is then forced to true, so the save meets a GIF
        // without bounds.
        BaseBindViewTask.ImageCacheEntry gifWithoutBounds = entry(null, gif, null);
        gifWithoutBounds.isGif = true;
        binder.imageCache.put("0", gifWithoutBounds);

        new BaseBindViewTask.SaveDataRunnable(new SoftReference<BaseBindViewTask>(binder)).run();

        BitmapCacheManager store = BitmapCacheManager.getInstance();
        long pageId = store.pageStore.queryPageId(new YzmgPageBean("MainActivity", "null", 0));
        // Not even the JSON row is found, so the failed save leaves no partial write behind.
        assertNull(store.jsonCache.queryJsonBeanByKey(pageId, "gif", 0, "AdStoreTest"));
    }

    @Test
    public void loadTaskHandsOnAnAdNotStoredAndReportsOneItCannotBind() throws Exception {
        String banner = new String(Files.readAllBytes(new File("stubs/ads/19.json").toPath()), "UTF-8");
        // An ad that is not in the store, with a type and complete JSON, is handed on as a
        // HengfuAdBeanNew that keeps the request's id and JSON.
        Object ready = load(bean("unstored", "19", banner));
        assertTrue(String.valueOf(ready), ready instanceof HengfuAdBeanNew);
        assertEquals("unstored", ((ADBean) ready).getId());
        assertEquals(banner, ((ADBean) ready).getJson());

        // An empty type and JSON cut to 40 characters must each reach onControlError instead.
        assertTrue("empty typeid", load(bean("untyped", "", banner)) instanceof Exception);

        assertTrue("JSON cut short", load(bean("cut", "19", banner.substring(0, 40))) instanceof Exception);
    }

    /** An ad of page MainActivity/"null"/0, as a slot asks for it. */
    private static ADBean bean(String id, String type, String json) {
        ADBean bean = new ADBean();
        bean.setId(id);
        bean.setType(type);
        bean.setJson(json);
        bean.setAcName("MainActivity");
        bean.setFragmentName("null");
        bean.setOnlySymple("AdStoreTest");
        return bean;
    }

    /** Runs an AdLoadTask for the ad; returns the bean it hands on, the error it reports, or null. */
    private Object load(ADBean bean) {
        final Object[] told = new Object[1];
        // run() executes on the test thread, and idleMainLooper then delivers anything the task
        // posted to the main thread; told stays null if neither callback fired.
        new AdLoadTask(SdkInit.getContext(), config, null, new TypeControl.ControlListener() {
            @Override
            public void onBinderReady(BaseBindViewTask binder, ADBean ad) {
                told[0] = ad;
            }

            @Override
            public void onControlError(Exception e, String message) {
                told[0] = e;
            }
        }, bean, null, null).run();
        ShadowLooper.idleMainLooper();
        return told[0];
    }
}
