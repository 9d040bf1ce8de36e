/*
 * Binds a splash ad of type KaipingAdBeanNew to a KaipingAdLinearLayoutView for the base bind
 * task. isImageNeeded is the switch: when the main image's file exists on disk, onBindView decodes
 * the stored bytes and posts ImageShowRunnable; otherwise loadImage downloads the images, whose
 * callbacks fill the view, store entries "0" and "1" in imageCache and raise loadedCount, and
 * bindClickListener later reads that cache. showAd and onShowSuccess send tracking requests that
 * depend on the ad's status. Fields such as view, container, splashListener, dataManager and
 * enabled are inherited and shared with ImageLoadCallback and ImageShowRunnable.
 */
package com.velnovex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.bean.ADBean;
import com.dorrodor.bean.BitmapKeyBean;
import com.dorrodor.bean.ClickAdParamsBean;
import com.dorrodor.bean.UploadInfo;
import com.dorrodor.bean.YzmgImageBean;
import com.dorrodor.bean.YzmgPageBean;
import com.dorrodor.init.SdkInit;
import com.dorrodor.manager.DoInNumActivityManager;
import com.dorrodor.newthree.KaipingAdBeanNew;
import com.dorrodor.util.LogUtils;
import com.dorrodor.util.ViewUtils;
import com.dorrodor.view.KaipingAdLinearLayoutView;

import java.io.File;
import java.util.Map;

/**
 * Splash-ad binder. Images come from two sources: a copy already stored on disk (onBindView,
 * ImageShowRunnable) or a network download (loadImage, ImageLoadCallback). isImageNeeded decides
 * which source fills the view.
 */
public final class KaipingAdAdapter extends BaseBindViewTask<View, ADBean, ViewGroup> {

    public KaipingAdAdapter(ViewGroup containers, Context context, AdConfig config) {
        super(containers, context, config);
    }

    public KaipingAdAdapter() {
    }

    /**
     * Keeps the new view in the inherited field view, which showAd adds to the container; the
     * returned value is the same object.
     */
    @Override
    protected final View createView() {
        view = new KaipingAdLinearLayoutView(context);
        return (KaipingAdLinearLayoutView) view;
    }

    /**
     * Adds the view before the tracking step, so a failure there cannot stop display; status is
     * compared as text, so a number 1 and a string "1" both match.
     */
    @Override
    protected final void showAd(ViewGroup container, ADBean data) {
        final KaipingAdBeanNew kaipingAdBeanNew = (KaipingAdBeanNew) data;
        addAdView(view, container);
        try {
            // With status 1 only a cpv plan is recorded, with a null apk url; with status 2 the
            // apk url is passed and the plan id gets the suffix "view", so plan 42 is recorded as
            // "42view".
            if("1".equals(kaipingAdBeanNew.status+"")){
                LogUtils.getNewInstance("CallBack").dob(kaipingAdBeanNew.getId()+"is status 1");
                if("cpv".equals(kaipingAdBeanNew.data.plantype)){
                    PageLaunchTracker.recordPageLaunch(null,kaipingAdBeanNew.data.planid,kaipingAdBeanNew.data.url,kaipingAdBeanNew.data.typeid);
                    LogUtils.getNewInstance("CallBack").dob(kaipingAdBeanNew.getId()+"is cpv"+kaipingAdBeanNew.data.url);
                }
            }else if("2".equals(kaipingAdBeanNew.status+"")){
                PageLaunchTracker.recordPageLaunch(kaipingAdBeanNew.data.apkurl,kaipingAdBeanNew.data.planid+"view",kaipingAdBeanNew.data.url,kaipingAdBeanNew.data.typeid);
            }
        } catch (Exception e) {
            // Any exception, such as a null data object, is printed and swallowed, and the ad
            // stays shown.
            e.printStackTrace();
        }
    }

    @Override
    protected final void loadImage(final View adView, final ADBean adData) {
        final KaipingAdLinearLayoutView view = (KaipingAdLinearLayoutView) adView;
        final KaipingAdBeanNew ad = (KaipingAdBeanNew) adData;

        LogUtils.getNewInstance(this).dob("加载前------------");
        // The main image always goes to the network here; ImageLoadCallback decides on arrival
        // whether to draw it.
        AdImageUtils.loadAd(ad.data.imageurl, new ImageLoadCallback(this, ad, view));
        // Without app_ads only one download runs, matching getImageCount returning 1; with it, two
        // downloads run and it returns 2.
        if (!TextUtils.isEmpty(ad.data.app_ads)) {
            // This inline callback overrides only onImageLoaded, so an app_ads download failure is
            // not passed to splashListener.
            AdImageUtils.loadAd(ad.data.app_ads, new RequestLogCallback() {
                @Override
                public void onImageLoaded(final Bitmap bitmap, final boolean isGif, final byte[] data, final Rect rect) {
                    super.onImageLoaded(bitmap, isGif, data, rect);
                    if (isImageNeeded(ad)) {
                        view.setImageViewAppAds(bitmap, isGif, data, rect);
                    }
                    ImageCacheEntry imageCacheEntry = new ImageCacheEntry();
                    imageCacheEntry.bytes = data;
                    imageCacheEntry.isGif = isGif;
                    imageCacheEntry.bitmap = bitmap;
                    imageCacheEntry.rect = rect;
                    imageCacheEntry.time = System.nanoTime();
                    // Key "1" is what bindClickListener reads as the app_ads entry; when it is
                    // absent there, the app_ads view is hidden.
                    imageCache.put("1",imageCacheEntry);
                    // Shares the counter with ImageLoadCallback, so the number passed on counts
                    // finished downloads regardless of order.
                    loadedCount++;
                    KaipingAdAdapter.this.onImageLoaded(loadedCount);
                    LogUtils.getNewInstance("KaipingBinderAdapter").eob("获取来自网络");
                }
            });
        }

    }

    /**
     * Unlike showAd, status is compared here without conversion to text, so only a String value
     * "1" triggers the stats request.
     */
    @Override
    public final void onShowSuccess(View adView, ADBean adData) {
        final KaipingAdLinearLayoutView view = (KaipingAdLinearLayoutView) adView;
        final KaipingAdBeanNew kaipingAdBeanNew = (KaipingAdBeanNew) adData;
        if("1".equals(kaipingAdBeanNew.status)) {
            AdRequest request = new AdRequest((ADBean) null);
            UploadInfo uploadInfo = UploadInfo.getInstance();
            // zoneid, plantype, uid and adtplid come from the query of c2_url, while the app key
            // and package name come from UploadInfo.
            Map<String,String> paramsmap =  AdUtils.parseQuery(kaipingAdBeanNew.data.c2_url);
            String adsid = kaipingAdBeanNew.data.adsid;
            String key = uploadInfo.key;
            String packName = uploadInfo.packName;
            String zoneid = paramsmap.get("zoneid");
            String plantype = paramsmap.get("plantype");
            String uid = paramsmap.get("uid");
            String adtplid = paramsmap.get("adtplid");
            // Values are joined without encoding, and a key missing from the query becomes the
            // text null, so c2_url without uid yields "&uid=null".
            String params = "?adsid=" + adsid + "&appkey=" + key + "&packName=" + packName + "&zoneid=" + zoneid + "&plantype=" + plantype + "&uid=" + uid + "&adtplid=" + adtplid;
            request.get(ApiUrls.statsUrl, params);
        }
        // With a container set, or on the disk path, success is not sent here; ImageShowRunnable
        // sends it for the disk path.
        if (splashListener != null && container==null && isImageNeeded(kaipingAdBeanNew)) {
            splashListener.success(view);
        }
    }
    /**
     * Reads both stored images for the ad from disk and, when the main image exists, decodes them
     * and posts ImageShowRunnable. The lookup uses the page id found from getAcName,
     * getFragmentName and getFragmentIndex, plus the ad index, type and getOnlySymple, with image
     * type "0" for the main image and "1" for app_ads.
     */
    @Override
    protected final void onBindView(final View adView, ADBean adData) {
        final KaipingAdLinearLayoutView view = (KaipingAdLinearLayoutView) adView;
        final KaipingAdBeanNew ad = (KaipingAdBeanNew) adData;
        YzmgPageBean yzmgPageBean = null;
        long page_id = 0;


        yzmgPageBean = new YzmgPageBean(ad.getAcName(), ad.getFragmentName(), ad.getFragmentIndex() );
        page_id  = dataManager.pageStore.queryPageId(yzmgPageBean);

        byte[] imageBytes = null;
        YzmgImageBean yzmgImageBean = new YzmgImageBean();
        yzmgImageBean.setPage_id(page_id);
        yzmgImageBean.setIdIndex(ad.getAdIndex());
        yzmgImageBean.setAdType(ad.getType());
        yzmgImageBean.setOnlySimple(ad.getOnlySymple());
        yzmgImageBean.setImageType("0");
        BitmapKeyBean bitmapKey = null;
        String location = null;
        // The location goes into the key without a null check; if loadBitmap returns null bytes,
        // display is skipped below.
        location= dataManager.fileIndex.queryDiskCacheLocation(yzmgImageBean);
        bitmapKey = new BitmapKeyBean();
        bitmapKey.setGif(false);
        bitmapKey.setAdType(ad.getType());
        bitmapKey.setLocation(location);
        bitmapKey.setImageType("0");
        bitmapKey.setIndex(ad.getAdIndex());
        bitmapKey.setPage_Id(String.valueOf(page_id));
        bitmapKey.setOnlySimple(ad.getOnlySymple());
        imageBytes = dataManager.loadBitmap(bitmapKey);
        // The same query bean is reused with only the image type changed, so the app_ads lookup
        // shares the page, index, type and flag of the main one.
        yzmgImageBean.setImageType("1");
        byte[] appAdsBytes = null;
        location= dataManager.fileIndex.queryDiskCacheLocation(yzmgImageBean);
        bitmapKey = new BitmapKeyBean();
        bitmapKey.setGif(false);
        bitmapKey.setAdType(ad.getType());
        bitmapKey.setLocation(location);
        bitmapKey.setImageType("1");
        bitmapKey.setIndex(ad.getAdIndex());
        bitmapKey.setPage_Id(String.valueOf(page_id));
        bitmapKey.setOnlySimple(ad.getOnlySymple());
        appAdsBytes = dataManager.loadBitmap(bitmapKey);
        // Without main image bytes nothing is posted, even if app_ads bytes were found.
        if (imageBytes != null) {
            // A GIF is detected by Movie decoding the bytes; for a GIF only its bounds are kept
            // and the bitmap stays null, for a still image the rect stays null.
            final boolean isGif = Movie.decodeByteArray(imageBytes, 0, imageBytes.length) != null;
            Bitmap bitmap = null;
            Rect rect = null;
            if (!isGif) {
                bitmap = AdUtils.decodeBitmap(imageBytes);
            } else {
                rect = AdUtils.getImageBounds(imageBytes);
            }
            boolean appAdsIsGif = false;
            Bitmap appAdsBitmap = null;
            Rect appAdsRect = null;
            if (appAdsBytes != null) {
                appAdsIsGif = Movie.decodeByteArray(appAdsBytes, 0, appAdsBytes.length) != null;
                if (!appAdsIsGif) {
                    appAdsBitmap = AdUtils.decodeBitmap(appAdsBytes);
                } else {
                    appAdsRect = AdUtils.getImageBounds(appAdsBytes);
                }
            }
            // The decoded results go to the UI handler, which runs ImageShowRunnable to fill the
            // view and start the countdown.
            SdkInit.getUiHandle().post(new ImageShowRunnable(this,view, bitmap, isGif, imageBytes, rect, appAdsBitmap, appAdsIsGif, appAdsBytes, appAdsRect, ad));


        }
    }

    /**
     * Matches the number of downloads loadImage starts: 1 when app_ads is empty or null, 2
     * otherwise.
     */
    @Override
    public final int getImageCount(ADBean adData) {
        KaipingAdBeanNew ad = (KaipingAdBeanNew) adData;
        if(  TextUtils.isEmpty(ad.data.app_ads)){
            return 1;
        }
        return 2;
    }

    @Override
    public final void bindClickListener(final View view, ADBean adBean) {
        final KaipingAdBeanNew ad = (KaipingAdBeanNew) adBean;
        try {
            final KaipingAdLinearLayoutView kaipingView = (KaipingAdLinearLayoutView)view;
            // Runs only when the network path is in use, reading from the cache the download
            // callbacks filled. Entry "0" must be present; otherwise the exception ends the method
            // through the catch below, which prints it.
            if (isImageNeeded(ad)) {
                final ImageCacheEntry imageCacheEntry = imageCache.get("0");
                final ImageCacheEntry appAdsEntry = imageCache.get("1");
                kaipingView.setImageViewBitmap(imageCacheEntry.bitmap, imageCacheEntry.isGif, imageCacheEntry.bytes, imageCacheEntry.rect);
                if (appAdsEntry != null) {
                    kaipingView.setImageViewAppAds(appAdsEntry.bitmap, appAdsEntry.isGif, appAdsEntry.bytes, appAdsEntry.rect);
                }else {
                    // No app_ads entry was cached, so the slot is removed from the layout instead
                    // of staying empty.
                    kaipingView.appAdsView.setVisibility(View.GONE);
                }
                // The click handler is attached only when enabled is set; otherwise the images
                // show but content clicks do nothing here.
                if (enabled) {
                    kaipingView.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (splashListener != null) {
                                splashListener.onAdClick();
                            }
                            // Same click flow as ImageShowRunnable, but logging through
                            // KaipingClickLogListener.
                            ViewUtils.isAdHidden(container, SdkInit.getContext(), new KaipingClickLogListener());
                            ClickAdParamsBean clickAdParamsBean = new ClickAdParamsBean();
                            try {
                                clickAdParamsBean.setStatus(ad.status + "");
                                clickAdParamsBean.setWebUrl(ad.data.url);
                                clickAdParamsBean.setAdid(ad.data.planid);
                                clickAdParamsBean.setShowtype(ad.data.typeid);
                                clickAdParamsBean.setApkurl(ad.data.apkurl);
                                DoInNumActivityManager.getnuma().guanggaoClick(context, clickAdParamsBean, eventListener);
                            } catch (Exception e) {
                                DoInNumActivityManager.getnuma().guanggaoClick(context, null, eventListener);
                            }
                        }
                    });
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the main image (type "0") has no file on disk, so it must be downloaded;
     * the app_ads image is not checked. It queries the page store and file index on every call, so
     * callbacks that call it later see the disk as it is then.
     */
    public final boolean isImageNeeded(KaipingAdBeanNew data){
        YzmgPageBean yzmgPageBean = null;
        long page_id = 0;
        yzmgPageBean = new YzmgPageBean(data.getAcName(),data.getFragmentName(), data.getFragmentIndex() );
        page_id = dataManager.pageStore.queryPageId(yzmgPageBean);
        YzmgImageBean imageBean = new YzmgImageBean();
        imageBean.setPage_id(page_id);
        imageBean.setIdIndex(data.getAdIndex());
        imageBean.setAdType(data.getType());
        imageBean.setOnlySimple(data.getOnlySymple());
        imageBean.setImageType("0");
        String location = null;
        location = dataManager.fileIndex.queryDiskCacheLocation(imageBean);
        // A null location and a location whose file does not exist both count as not stored, so an
        // index entry pointing at a removed file yields true.
        if (location != null) {//查询本地是否有缓存
            File file = new File(location);
            if (file.exists()) {
                return false;
            }
        }
        return true;
    }
}
