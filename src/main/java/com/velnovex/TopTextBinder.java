/*
 * Turns a TopTextBean into a TopTextLinearLayoutView with a headline and three image slots (left,
 * content, right), plus click handling and impression reporting. Images arrive by two routes.
 * loadImage fetches three URLs, and each ImageLoadCallback stores its result in imageCache under
 * key "0", "1" or "2" and raises loadedCount; bindClickListener later reads those entries back.
 * onBindView instead reads the three images from the disk cache and posts a BindRunnable that
 * applies them. showAd adds the view and starts a visibility refresh whose onStayedVisible calls
 * reportStatus, and both click paths run ViewUtils.isAdHidden before passing click parameters to
 * DoInNumActivityManager.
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
import com.dorrodor.newthree.TopTextBean;
import com.dorrodor.util.LogUtils;
import com.dorrodor.util.ViewUtils;
import com.dorrodor.view.TopTextLinearLayoutView;

import java.util.Map;

/**
 * The type arguments are the view, the ad bean and the parent container. The overrides cast them
 * to TopTextLinearLayoutView and TopTextBean, so a view or bean of another type throws
 * ClassCastException.
 */
public final class TopTextBinder extends BaseBindViewTask<View, ADBean, ViewGroup> {

    public TopTextBinder(ViewGroup container, Context context, AdConfig config) {
        super(container,context,config);
    }

    /**
     * Records a page launch in only two cases. Status "1" with plantype "cpv" passes a null apk
     * URL and the plain planid. Status "2" passes apkurl and planid with "view" appended, so
     * planid 42 becomes "42view". Any other status records nothing. Any exception, such as one
     * from a null data field, is printed and swallowed.
     */
    public static void reportStatus(TopTextBean topTextBean) {
        try {
            // Appending "" turns status into text whatever its type, so a number 1 and the string
            // "1" both match, while a null status becomes "null" and matches neither branch.
            if ("1".equals(topTextBean.status + "") && "cpv".equals(topTextBean.data.plantype)) {
                PageLaunchTracker.recordPageLaunch(null, topTextBean.data.planid, topTextBean.data.url, topTextBean.data.typeid);
            } else if ("2".equals(topTextBean.status + "")) {
                PageLaunchTracker.recordPageLaunch(topTextBean.data.apkurl, topTextBean.data.planid + "view", topTextBean.data.url, topTextBean.data.typeid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShowSuccess(View view, ADBean bean) {
        TopTextLinearLayoutView topTextLinearLayoutView = (TopTextLinearLayoutView) view;
        final TopTextBean topTextBean = (TopTextBean) bean;
        // Only a status equal to the string "1" sends the stats request. Other statuses go
        // straight to the success callback.
        if ("1".equals(topTextBean.status)) {
            AdRequest adRequest = new AdRequest((ADBean) null);
            UploadInfo uploadInfo = UploadInfo.getInstance();
            // zoneid, plantype, uid and adtplid are taken from the query part of c2_url, not from
            // the bean's own fields, and are copied into the stats query as parsed.
            Map<String,String> datas=AdUtils.parseQuery(topTextBean.data.c2_url);
            String zoneid=datas.get("zoneid");
            String plantype=datas.get("plantype");
            String uid=datas.get("uid");
            String adtplid=datas.get("adtplid");
            // The query is built by plain concatenation, so any null value, including a key
            // missing from the parsed map, appears in it as the text null.
            adRequest.get(ApiUrls.statsUrl,"?adsid=" + topTextBean.data.adsid
                    + "&appkey=" + uploadInfo.key + "&packName=" + uploadInfo.packName + "&zoneid="+zoneid+
                    "&plantype="+plantype+"&uid="+uid+"&adtplid="+adtplid);
        }
        // The view is reported as shown only while both a listener and a container are present.
        if(eventListener!=null&&container!=null){
            eventListener.onSuccess(topTextLinearLayoutView);
        }

    }

    @Override
    public void bindClickListener(View view, ADBean bean) {
        // Applies the cached network images and the headline, then attaches a click listener if
        // enabled is set. The outer catch prints any failure, so an exception at the headline step
        // also skips the listener.
        TopTextLinearLayoutView topTextLinearLayoutView = (TopTextLinearLayoutView) view;
        final TopTextBean topTextBean = (TopTextBean) bean;
        // Cache keys "0", "1" and "2" match the keys given to ImageLoadCallback in loadImage,
        // and fill the left, content and right slots. A missing entry leaves that slot as it was.
        try{ImageCacheEntry cacheEntry0=imageCache.get("0");
            ImageCacheEntry cacheEntry1=imageCache.get("1");
            ImageCacheEntry cacheEntry2=imageCache.get("2");
            // Each slot setter has its own catch, so a failure in one slot still lets the other
            // slots and the headline be set. Those failures are dropped without logging.
            if(null!=cacheEntry0){
                try{topTextLinearLayoutView.setLeftImgBitmap(cacheEntry0.bitmap,cacheEntry0.isGif,cacheEntry0.bytes,cacheEntry0.rect);}catch (Exception e){}
            }
            if(null!=cacheEntry1){
                try{topTextLinearLayoutView.setContentImgBitmap(cacheEntry1.bitmap,cacheEntry1.isGif,cacheEntry1.bytes,cacheEntry1.rect);}catch (Exception e){}
            }
            if(null!=cacheEntry2){
                try{topTextLinearLayoutView.setRightImgBitmap(cacheEntry2.bitmap,cacheEntry2.isGif,cacheEntry2.bytes,cacheEntry2.rect);}catch (Exception e){}
            }
            topTextLinearLayoutView.setTitleString(topTextBean.data.headline);
            // When enabled is false no listener is attached here, and the view keeps whatever
            // click listener it already had.
            if(enabled)
                topTextLinearLayoutView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The visibility check runs first, and its AdClickCallback calls
                        // AdUtils.initConfig if the ad is reported not visible. The click is
                        // forwarded whatever the check reports.
                        ViewUtils.isAdHidden(container, SdkInit.getContext(), new AdClickCallback());
                        ClickAdParamsBean clickAdParamsBean = new ClickAdParamsBean();
                        try {
                            clickAdParamsBean.setStatus(topTextBean.status + "");
                            clickAdParamsBean.setWebUrl(topTextBean.data.url);
                            clickAdParamsBean.setAdid(topTextBean.data.planid);
                            clickAdParamsBean.setShowtype(topTextBean.data.typeid);
                            clickAdParamsBean.setApkurl(topTextBean.data.apkurl);
                            DoInNumActivityManager.getnuma().guanggaoClick(context, clickAdParamsBean,eventListener);
                        } catch (Exception e) {
                            // If reading any bean field throws, for example because data is null,
                            // the click is still forwarded, but with null parameters.
                            DoInNumActivityManager.getnuma().guanggaoClick(context, null,eventListener);
                        }

                    }
                });

            LogUtils.getNewInstance("TopTextBinderAdapter").eob("加载上文下图成功");
        }catch (Exception e){e.printStackTrace();}



    }

    @Override
    public int getImageCount(ADBean bean) {
        // Fixed for every bean this binder handles: three images are expected.
        return 3;
    }

    @Override
    protected void onBindView(final View view, final ADBean bean) {
        final TopTextLinearLayoutView topTextLinearLayoutView = (TopTextLinearLayoutView) view;
        final TopTextBean topTextBean = (TopTextBean) bean;
        // The page is identified by activity name, fragment name and fragment index, and its
        // stored id keys every disk lookup below.
        final YzmgPageBean pageBean = new YzmgPageBean(topTextBean.getAcName(), topTextBean.getFragmentName(), topTextBean.getFragmentIndex());
        long page_id = dataManager.pageStore.queryPageId(pageBean);
        // One YzmgImageBean is reused for all three lookups. Only imageType changes between them:
        // "0" for left, "1" for content, "2" for right. These match the keys loadImage uses.
        YzmgImageBean imageBean = new YzmgImageBean();
        imageBean.setPage_id(page_id);
        imageBean.setIdIndex(topTextBean.getAdIndex());
        imageBean.setAdType(topTextBean.getType());
        imageBean.setImageType("0");
        imageBean.setOnlySimple(topTextBean.getOnlySymple());
        String leftLocation = dataManager.fileIndex.queryDiskCacheLocation(imageBean);
        LogUtils.getNewInstance(this).dob("locationForCenter:" + leftLocation);
        imageBean.setImageType("1");
        String centerLocation = dataManager.fileIndex.queryDiskCacheLocation(imageBean);
        LogUtils.getNewInstance(this).dob("locationForHead:" + centerLocation);
        imageBean.setImageType("2");
        String rightLocation= dataManager.fileIndex.queryDiskCacheLocation(imageBean);
        LogUtils.getNewInstance(this).dob("locationForThree:" + rightLocation);
        // The key bean is reused too. Location and image type must change together before each
        // loadBitmap call, or bytes from another slot are returned.
        BitmapKeyBean bitmapKeyBean = new BitmapKeyBean();
        // The key bean is marked non-GIF up front for all three loads. The real GIF check runs
        // afterwards on the bytes that come back.
        bitmapKeyBean.setGif(false);
        bitmapKeyBean.setAdType(topTextBean.getType());
        bitmapKeyBean.setLocation(leftLocation);
        bitmapKeyBean.setImageType("0");
        bitmapKeyBean.setIndex(topTextBean.getAdIndex());
        bitmapKeyBean.setPage_Id(String.valueOf(page_id));
        bitmapKeyBean.setOnlySimple(topTextBean.getOnlySymple());
        byte[] leftImage = dataManager.loadBitmap(bitmapKeyBean);
        // A slot counts as GIF when Movie can decode its bytes. A GIF slot keeps a null Bitmap and
        // carries only its bytes and bounds. Any other slot gets a decoded Bitmap and a null Rect.
        // A null array from loadBitmap throws here, before the view is touched.
        final boolean leftIsGif = (Movie.decodeByteArray(leftImage, 0, leftImage.length) != null);
        Bitmap leftBitmap = null;
        Rect leftRect = null;
        if (!leftIsGif) {
            leftBitmap = AdUtils.decodeBitmap(leftImage);
        } else {
            leftRect = AdUtils.getImageBounds(leftImage);
        }
        bitmapKeyBean.setLocation(centerLocation);
        bitmapKeyBean.setImageType("1");
        byte[] centerImage = dataManager.loadBitmap(bitmapKeyBean);
        final boolean centerIsGif = (Movie.decodeByteArray(centerImage, 0, centerImage.length) != null);
        Bitmap centerBitmap = null;
        Rect centerRect = null;
        if (!centerIsGif) {
            centerBitmap = AdUtils.decodeBitmap(centerImage);
        } else {
            centerRect = AdUtils.getImageBounds(centerImage);
        }
        bitmapKeyBean.setLocation(rightLocation);
        bitmapKeyBean.setImageType("2");
        byte[] rightImage = dataManager.loadBitmap(bitmapKeyBean);
        final boolean rightIsGif = (Movie.decodeByteArray(rightImage, 0, rightImage.length) != null);
        Bitmap rightBitmap = null;
        Rect rightRect = null;
        if (!rightIsGif) {
            rightBitmap = AdUtils.decodeBitmap(rightImage);
        } else {
            rightRect = AdUtils.getImageBounds(rightImage);
        }

        // Loading and decoding happen on the calling thread. Only the finished values are handed
        // to the UI handler, which applies them through BindRunnable.
        SdkInit.getUiHandle().post(new BindRunnable(this, topTextLinearLayoutView, topTextBean, leftBitmap, leftIsGif, leftImage, leftRect, centerBitmap, centerIsGif, centerImage, centerRect, rightBitmap, rightIsGif, rightImage, rightRect));
    }

    /**
     * Carries the left, content and right slot data plus the binder into the posted task. Being
     * static, it reaches the binder's container, context and event listener only through the
     * binder field.
     */
    private static class BindRunnable implements Runnable
    {
        final TopTextBinder binder;
        private TopTextLinearLayoutView view;
        final TopTextBean bean;
        private Bitmap leftBitmap;
        private boolean leftGif;
        private byte[] leftBytes;
        private Rect leftRect;
        private Bitmap contentBitmap;
        private boolean contentGif;
        private byte[] contentBytes;
        private Rect contentRect;
        private Bitmap rightBitmap;
        private boolean rightGif;
        private byte[] rightBytes;
        private Rect rightRect;


        BindRunnable(TopTextBinder binder, TopTextLinearLayoutView view, TopTextBean bean, Bitmap leftBitmap,
                     boolean leftGif, byte[] leftBytes, Rect leftRect, Bitmap contentBitmap, boolean contentGif,
                     byte[] contentBytes, Rect contentRect, Bitmap rightBitmap, boolean rightGif, byte[] rightBytes, Rect rightRect) {
            this.binder = binder;
            this.view = view;
            this.bean = bean;
            this.leftBitmap = leftBitmap;
            this.leftGif = leftGif;
            this.leftBytes = leftBytes;
            this.leftRect = leftRect;
            this.contentBitmap = contentBitmap;
            this.contentGif = contentGif;
            this.contentBytes = contentBytes;
            this.contentRect = contentRect;
            this.rightBitmap = rightBitmap;
            this.rightGif = rightGif;
            this.rightBytes = rightBytes;
            this.rightRect = rightRect;

        }

        /**
         * Sets the headline and all three slots, passing null values as they are, then replaces
         * any click listener on the view.
         */
        @Override
        public void run() {
            view.setTitleString(bean.data.headline);
            view.setLeftImgBitmap(leftBitmap,leftGif,leftBytes,leftRect);
            view.setContentImgBitmap(contentBitmap,contentGif,contentBytes,contentRect);
            view.setRightImgBitmap(rightBitmap,rightGif,rightBytes,rightRect);
            // Unlike bindClickListener, this listener is attached whether or not enabled is set.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Follows the same flow as the listener in bindClickListener, but uses
                    // ListClickCallback and reads the binder's context and listener when the click
                    // happens.
                    ViewUtils.isAdHidden(binder.container, SdkInit.getContext(), new ListClickCallback());
                    ClickAdParamsBean clickAdParamsBean = new ClickAdParamsBean();
                    try {
                        clickAdParamsBean.setStatus(bean.status + "");
                        clickAdParamsBean.setWebUrl(bean.data.url);
                        clickAdParamsBean.setAdid(bean.data.planid);
                        clickAdParamsBean.setShowtype(bean.data.typeid);
                        clickAdParamsBean.setApkurl(bean.data.apkurl);
                        DoInNumActivityManager.getnuma().guanggaoClick(binder.context, clickAdParamsBean,binder.eventListener);
                    } catch (Exception e) {
                        DoInNumActivityManager.getnuma().guanggaoClick(binder.context, null,binder.eventListener);
                    }

                }
            });
            LogUtils.getNewInstance("TopTextBinderAdapter").eob("获取来自本地");
        }
    }

    @Override
    protected void showAd(ViewGroup parent, final ADBean item) {
        final TopTextBean topTextBean = (TopTextBean) item;
        // The view is added before the refresh starts. reportStatus runs each time the refresh
        // reports onStayedVisible.
        addAdView(view, parent);
        AdRefreshManager.getInstance().startRefresh(topTextBean.id,topTextBean.onlySymple, container, new AdVisibilityListener() {
            @Override
            public void onStayedVisible() {
                reportStatus(topTextBean);
            }

            // A not-visible report only logs its reason, and reportStatus is not called.
            @Override
            public void onNotVisible(String reason) {
                LogUtils.getNewInstance("ListTest").dob(reason);
            }
        },eventListener);
    }

    @Override
    protected void loadImage(final View view, final ADBean bean) {
        final TopTextLinearLayoutView topTextLinearLayoutView = (TopTextLinearLayoutView) view;
        final TopTextBean topTextBean = (TopTextBean) bean;
        // Each callback carries the slot key that picks its imageCache entry, so the order in
        // which the three loads finish does not affect which slot each image fills.
        AdImageUtils.loadAd(topTextBean.data.imageurl, new ImageLoadCallback(this, topTextLinearLayoutView, "0"));
        AdImageUtils.loadAd(topTextBean.data.imageurl1, new ImageLoadCallback(this, topTextLinearLayoutView, "1"));
        AdImageUtils.loadAd(topTextBean.data.imageurl2, new ImageLoadCallback(this, topTextLinearLayoutView, "2"));
    }
    @Override
    protected View createView() {
        return new TopTextLinearLayoutView(context);
    }


    /**
     * Receives one image load result, files it in the binder's imageCache under its key, then
     * passes the running completion count to onImageLoaded.
     */
    static final class ImageLoadCallback extends RequestLogCallback {

        private TopTextBinder binder;
        private TopTextLinearLayoutView view;
        private String key;

        public ImageLoadCallback(TopTextBinder binder, TopTextLinearLayoutView view, String key) {
            this.binder = binder;
            this.view = view;
            this.key=key;
        }

        @Override
        public void onImageLoaded(Bitmap bitmap, boolean isGif, byte[] bytes, Rect rect) {
            super.onImageLoaded(bitmap, isGif, bytes, rect);
            final TopTextBinder topTextBinder = binder;
            final TopTextLinearLayoutView topTextView = view;
            // Without a binder or a view, the result is only logged. It is neither cached nor
            // counted.
            if(topTextBinder==null||topTextView==null){
                LogUtils.getNewInstance("TopTextBinderAdapterloadSuccess").eob("获取来自网络"+topTextBinder+"  "+topTextView);
                return;
            }
            // The branches differ only in the key. A key other than "0", "1" or "2" stores nothing
            // and leaves loadedCount as it is. Because the count is pre-incremented, three
            // successful loads call onImageLoaded with 1, then 2, then 3.
            if("0".equals(key)){
                ImageCacheEntry cacheEntry = new ImageCacheEntry();
                cacheEntry.bytes = bytes;
                cacheEntry.isGif = isGif;
                cacheEntry.bitmap = bitmap;
                cacheEntry.rect = rect;
                // System.nanoTime gives a monotonic value that is only useful for comparing
                // entries with each other, not as a wall-clock time.
                cacheEntry.time = System.nanoTime();
                topTextBinder.imageCache.put("0", cacheEntry);
                topTextBinder.onImageLoaded(++topTextBinder.loadedCount);
            }else if("1".equals(key)){
                ImageCacheEntry cacheEntry = new ImageCacheEntry();
                cacheEntry.bytes = bytes;
                cacheEntry.isGif = isGif;
                cacheEntry.bitmap = bitmap;
                cacheEntry.rect = rect;
                cacheEntry.time = System.nanoTime();
                topTextBinder.imageCache.put("1", cacheEntry);
                topTextBinder.onImageLoaded(++topTextBinder.loadedCount);
            }else if("2".equals(key)){
                ImageCacheEntry cacheEntry = new ImageCacheEntry();
                cacheEntry.bytes = bytes;
                cacheEntry.isGif = isGif;
                cacheEntry.bitmap = bitmap;
                cacheEntry.rect = rect;
                cacheEntry.time = System.nanoTime();
                topTextBinder.imageCache.put("2", cacheEntry);
                topTextBinder.onImageLoaded(++topTextBinder.loadedCount);
            }
            LogUtils.getNewInstance("TopTextBinderAdapter").eob("获取来自网络");
        }

        /**
         * Errors go only to the base callback and do not raise loadedCount. If one load fails and
         * the other two succeed, the count stops at 2 of the 3 that getImageCount reports.
         */
        @Override
        public void onImageError(int code, String msg, Exception exception) {
            super.onImageError(code, msg, exception);
        }
    }

}
