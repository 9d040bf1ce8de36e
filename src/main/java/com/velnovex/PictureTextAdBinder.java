/*
 * Binds a picture-and-text ad bean to a PictrueTextADLinearLayoutView, filling a center image
 * slot, a head image slot, a title, a description and a click handler. Two loading paths exist. On
 * the network path, loadImage starts two downloads whose ImageLoadCallback instances store results
 * in the inherited imageCache under keys "0" and "1" and advance loadedCount; bindClickListener
 * then reads both entries back. On the local path, onBindView reads cached bytes through
 * dataManager, decodes them, and posts a PictureTextAdRunnable to the UI handler to apply them.
 * onShowSuccess sends a stats request built from the ad's tracking url.
 */
package com.velnovex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.graphics.Rect;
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
import com.dorrodor.newthree.PingxiaoTuwenBean;
import com.dorrodor.util.LogUtils;
import com.dorrodor.view.PictrueTextADLinearLayoutView;

import java.util.Map;

public final class PictureTextAdBinder extends BaseBindViewTask<View, ADBean, ViewGroup> {

    public PictureTextAdBinder() {
        super();
    }

    /**
     * The container is kept by the base class; showAd adds the view to it, and onShowSuccess
     * checks whether it is null.
     */
    public PictureTextAdBinder(ViewGroup container, Context context,
            AdConfig config) {
        super(container, context, config);
    }

    @Override
    protected View createView() {
        // Kept in the inherited view field so that showAd adds this same instance.
        view = new PictrueTextADLinearLayoutView(context);
        return view;
    }

    @Override
    protected void showAd(ViewGroup container, ADBean ad) {
        // The ad argument is not read here; the ad's content is applied by bindClickListener or
        // onBindView.
        addAdView(view, container);
    }

    // Sends the show report built from the ad's tracking url parameters
    @Override
    public void onShowSuccess(View view, ADBean ad) {
        // Both casts assume the view came from createView and the ad is a PingxiaoTuwenBean; any
        // other type throws ClassCastException.
        PictrueTextADLinearLayoutView layout = (PictrueTextADLinearLayoutView) view;
        PingxiaoTuwenBean bean = (PingxiaoTuwenBean) ad;
        AdRequest request = new AdRequest((ADBean) null);
        UploadInfo info = UploadInfo.getInstance();
        // The four values come from the query of c2_url; if the parsed map lacks a key, Java
        // string concatenation writes "null". For example, a query of
        // zoneid=5&plantype=cpc&uid=7&adtplid=3 gives a suffix ending in
        // &zoneid=5&plantype=cpc&uid=7&adtplid=3. No value is URL-encoded.
        Map params = AdUtils.parseQuery(bean.data.c2_url);
        String zoneid = (String) params.get("zoneid");
        String plantype = (String) params.get("plantype");
        String uid = (String) params.get("uid");
        String adtplid = (String) params.get("adtplid");
        request.get(ApiUrls.statsUrl, "?adsid=" + bean.data.adsid
                + "&appkey=" + info.key + "&packName=" + info.packName
                + "&zoneid=" + zoneid + "&plantype=" + plantype + "&uid=" + uid
                + "&adtplid=" + adtplid);
        // onSuccess fires only when no container was supplied; with a container, showAd has
        // already added the layout.
        if (eventListener != null && container == null) {
            eventListener.onSuccess(layout);
        }
    }

    @Override
    protected void loadImage(View view, ADBean ad) {
        PictrueTextADLinearLayoutView layout = (PictrueTextADLinearLayoutView) view;
        PingxiaoTuwenBean bean = (PingxiaoTuwenBean)ad;
        // imageurl1 fills the center slot and imageurl fills the head slot. These position keys
        // must match the ones bindClickListener reads from imageCache.
        AdImageUtils.loadAd(bean.data.imageurl1,
                new ImageLoadCallback(this, layout, "0"));
        AdImageUtils.loadAd(bean.data.imageurl,
                new ImageLoadCallback(this, layout, "1"));
    }

    /**
     * One callback is created per image slot, and the position string selects the imageCache key
     * it writes.
     */
    static final class ImageLoadCallback extends RequestLogCallback {

        private PictureTextAdBinder adBinder;
        private PictrueTextADLinearLayoutView view;
        private String position;

        public ImageLoadCallback(PictureTextAdBinder adBinder,
                PictrueTextADLinearLayoutView view, String position) {
            super();
            this.adBinder = adBinder;
            this.view = view;
            this.position = position;
        }

        /**
         * The center and head downloads each increment loadedCount once, so the count reaches 2
         * (the value of getImageCount) after both succeed. A position other than "0" or "1" stores
         * nothing and leaves the count unchanged.
         */
        @Override
        public void onImageLoaded(Bitmap bitmap, boolean isGif, byte[] bytes,
                Rect bounds) {
            super.onImageLoaded(bitmap, isGif, bytes, bounds);
            if (adBinder != null && view != null) {
                if ("0".equals(position)) {
                    ImageCacheEntry entry = new ImageCacheEntry();
                    entry.bytes = bytes;
                    entry.isGif = isGif;
                    entry.bitmap = bitmap;
                    entry.rect = bounds;
                    // Each entry is stamped with System.nanoTime when its download completes.
                    entry.time = System.nanoTime();
                    adBinder.imageCache.put("0", entry);
                    adBinder.onImageLoaded(++adBinder.loadedCount);
                } else if ("1".equals(position)) {
                    ImageCacheEntry entry = new ImageCacheEntry();
                    entry.bytes = bytes;
                    entry.isGif = isGif;
                    entry.bitmap = bitmap;
                    entry.rect = bounds;
                    entry.time = System.nanoTime();
                    adBinder.imageCache.put("1", entry);
                    adBinder.onImageLoaded(++adBinder.loadedCount);
                }
            } else {
                // When the binder or view reference is null, nothing is cached and loadedCount
                // does not advance.
                LogUtils.getNewInstance("PingXiaoTuwenBinderAdapterloadSuccess")
                        .eob("获取来自网络" + adBinder + "  " + view);

            }

            // This log line runs whether or not an entry was stored.
            LogUtils.getNewInstance("PingXiaoTuwenBinderAdapter").eob(
                    "获取来自网络");
        }

    }

    @Override
    public void bindClickListener(View view, ADBean ad) {
        PictrueTextADLinearLayoutView layout = (PictrueTextADLinearLayoutView) view;
        final PingxiaoTuwenBean tuwen = (PingxiaoTuwenBean)ad;
        try {
            layout.setTitle(tuwen.data.headline);
            layout.setConment(tuwen.data.description);

            // Both cache entries must exist here. If either is missing, the dereference below
            // throws, the outer catch prints the stack trace, and no click listener is set,
            // although the title and description have already been applied.
            ImageCacheEntry centerEntry = imageCache.get("0");
            ImageCacheEntry headEntry = imageCache.get("1");
            layout.setCenterOneImageBitmap(centerEntry.bitmap,
                    centerEntry.isGif, centerEntry.bytes, centerEntry.rect);
            // The center slot receives the raw entry, including GIF bytes and bounds. The head
            // slot receives only a bitmap, passed through identityBitmap.
            layout.setHeadImageBitmap(AdImageUtils
                    .identityBitmap(headEntry.bitmap));
            // When enabled is false, the layout shows content but gets no click handler.
            if (enabled) {
                layout.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        try {
                            ClickAdParamsBean guanggaoParam = new ClickAdParamsBean();
                            guanggaoParam.setWebUrl(tuwen.data.url);
                            guanggaoParam.setAdid(tuwen.data.planid);
                            guanggaoParam.setShowtype(tuwen.data.typeid);
                            // The status is converted to a string by concatenation with an empty
                            // string.
                            guanggaoParam.setStatus("" + tuwen.status);
                            guanggaoParam.setApkurl(tuwen.data.apkurl);
                            DoInNumActivityManager.getnuma().guanggaoClick(context,
                                    guanggaoParam, eventListener);
                        } catch (Exception e) {
                            // If building the parameters throws, the click is still reported, with
                            // null parameters.
                            DoInNumActivityManager.getnuma().guanggaoClick(context,
                                    null, eventListener);
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getImageCount(ADBean bean) {
        // Two images for every bean; the argument is not read.
        return 2;
    }

    @Override
    protected void onBindView(View view, ADBean ad) {
        // This is the local path: the images come from the disk cache rather than from loadImage.
        final PictrueTextADLinearLayoutView layout = (PictrueTextADLinearLayoutView) view;
        final PingxiaoTuwenBean tuwenBean = (PingxiaoTuwenBean)ad;

        // The page is identified by activity name, fragment name and fragment index. The id
        // returned for it keys both disk lookups below.
        YzmgPageBean page = new YzmgPageBean(tuwenBean.getAcName(),
                tuwenBean.getFragmentName(), tuwenBean.getFragmentIndex());
        final long page_id = dataManager.pageStore.queryPageId(page);

        YzmgImageBean imageBean = new YzmgImageBean();
        imageBean.setPage_id(page_id);
        imageBean.setIdIndex(tuwenBean.getAdIndex());
        imageBean.setAdType(tuwenBean.getType());
        // The same YzmgImageBean is reused for both lookups. Image type "0" selects the center
        // image and "1" selects the head image, the same split as the imageCache keys.
        imageBean.setImageType("0");
        imageBean.setOnlySimple(tuwenBean.getOnlySymple());
        String locationForCenter = dataManager.fileIndex
                .queryDiskCacheLocation(imageBean);

        LogUtils.getNewInstance(this).dob(
                "locationForCenter:" + locationForCenter);

        imageBean.setImageType("1");
        String locationForHead = dataManager.fileIndex
                .queryDiskCacheLocation(imageBean);
        LogUtils.getNewInstance(this).dob(
                "locationForHead:" + locationForHead);

        // The key starts with gif set to false regardless of the image's format. The format is
        // decided after loading, from the bytes.
        BitmapKeyBean bitmapKeyBean = new BitmapKeyBean();
        bitmapKeyBean.setGif(false);
        bitmapKeyBean.setAdType(tuwenBean.getType());
        bitmapKeyBean.setLocation(locationForCenter);
        bitmapKeyBean.setImageType("0");
        bitmapKeyBean.setIndex(tuwenBean.getAdIndex());
        bitmapKeyBean.setPage_Id(String.valueOf(page_id));
        bitmapKeyBean.setOnlySimple(tuwenBean.getOnlySymple());
        byte[] bytesForCenter = dataManager
                .loadBitmap(bitmapKeyBean);

        boolean isGifForCenter = false;
        // Bytes that Movie can decode are treated as a GIF, and the raw bytes plus bounds are kept
        // instead of a decoded bitmap. loadBitmap must return non-null bytes, since length is
        // read unconditionally.
        if (Movie.decodeByteArray(bytesForCenter, 0, bytesForCenter.length) != null) {
            isGifForCenter = true;
        }
        // Exactly one of these two is filled for the center image: a bitmap for a still image, or
        // bounds for a GIF.
        Rect boundsForCenter = null;
        Bitmap bitmapForCenter = null;
        if (!isGifForCenter) {
            bitmapForCenter = AdUtils.decodeBitmap(bytesForCenter);
        } else {
            boundsForCenter = AdUtils.getImageBounds(bytesForCenter);
        }

        // Reuses the key bean, so type, index, page id, onlySimple and the gif flag carry over;
        // only location and image type change.
        bitmapKeyBean.setLocation(locationForHead);
        bitmapKeyBean.setImageType("1");
        byte[] bytesForHead = dataManager.loadBitmap(bitmapKeyBean);
        boolean isGifForHead = false;
        // The head image uses the same Movie test as the center image, and loadBitmap must again
        // return non-null bytes.
        if (Movie.decodeByteArray(bytesForHead, 0, bytesForHead.length) != null) {
            isGifForHead = true;
        }
        Bitmap bitmapForHead = null;
        if (!isGifForHead) {
            bitmapForHead = AdUtils.decodeBitmap(bytesForHead);
        } else {
            AdUtils.getImageBounds(bytesForHead);
        }
        // For a GIF head image, bitmapForHead stays null, and null is what identityBitmap
        // receives.
        Bitmap headBitmap = AdImageUtils.identityBitmap(bitmapForHead);
        // Loading and decoding above run on whatever thread calls onBindView. Only the view
        // updates are posted to the UI handler.
        SdkInit.getUiHandle().post(
                new PictureTextAdRunnable(this, layout, bitmapForCenter, isGifForCenter, bytesForCenter, boundsForCenter, headBitmap, tuwenBean));

    }
}
