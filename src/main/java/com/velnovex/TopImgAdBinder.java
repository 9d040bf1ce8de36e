/*
 * Binds a top image ad with one slot (data) or two slots (data and data1) into a
 * TopImgLinearLayoutView placed in a container, through the hooks of BaseBindViewTask. On the
 * network path, loadImage starts one ImageLoadCallback per slot, and each callback stores its
 * image in the inherited imageCache under "0" or "1" and bumps loadedCount. bindClickListener then
 * applies those cached images and titles and attaches click handlers. onBindView instead reads
 * both images from the disk cache through dataManager, decodes them, and posts the view updates to
 * the UI handler. showAd starts the visibility refresh that triggers reportAction, and
 * onShowSuccess sends the stats requests.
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
import com.dorrodor.newthree.TopImgBean;
import com.dorrodor.util.LogUtils;
import com.dorrodor.util.ViewUtils;
import com.dorrodor.view.TopImgLinearLayoutView;

import java.util.Map;

/**
 * The type arguments make the view a plain View, the ad data an ADBean and the container a
 * ViewGroup; every override here casts them to TopImgLinearLayoutView and TopImgBean.
 */
public final class TopImgAdBinder extends BaseBindViewTask<View, ADBean, ViewGroup> {

    public TopImgAdBinder(ViewGroup container, Context context, AdConfig adConfig) {
        super(container, context, adConfig);
    }

    @Override
    protected final View createView() {
        // Every cast to TopImgLinearLayoutView in this class depends on this method returning that
        // type.
        return new TopImgLinearLayoutView(context);
    }

    @Override
    protected final void showAd(ViewGroup container, ADBean adBean) {
        // A bean of any other ADBean subtype throws ClassCastException here.
        final TopImgBean topImgBean = (TopImgBean) adBean;
        addAdView(view, container);
        // The refresh is keyed by the bean's id and onlySymple. onNotVisible only logs its reason,
        // so an ad that leaves view records no launch.
        AdRefreshManager.getInstance().startRefresh(topImgBean.id, topImgBean.onlySymple, this.container, new AdVisibilityListener() {
            public void onNotVisible(String reason) {
                LogUtils.getNewInstance("ListTest").dob(reason);
            }

            public void onStayedVisible() {
                // Launches are recorded only once the ad has stayed visible.
                reportAction(topImgBean);
            }
        }, eventListener);

    }

    /**
     * Records page launches by status. With status "1", only cpv plans are recorded, with a null
     * apkurl. With status "2", each slot that is present is recorded with its apkurl. Any other
     * status records nothing.
     */
    public static void reportAction(TopImgBean topImgBean) {
        try {
            // Appending "" turns the status into text whether it is stored as a number or a
            // string; a null status becomes "null" and matches neither branch.
            if ("1".equals(topImgBean.status + "")) {
                if ("cpv".equals(topImgBean.data.plantype)) {
                    PageLaunchTracker.recordPageLaunch(null, topImgBean.data.planid, topImgBean.data.url, topImgBean.data.typeid);
                }
                if (topImgBean.data1 != null) {
                    if ("cpv".equals(topImgBean.data.plantype)) {
                        // The second launch takes its planid and plantype check from data and its
                        // type from the bean, and only its url from data1.
                        PageLaunchTracker.recordPageLaunch(null, topImgBean.data.planid, topImgBean.data1.url, topImgBean.type);
                    }
                }
            } else if ("2".equals(topImgBean.status + "")) {

                if (topImgBean.data != null) {
                    // The plan id gets the suffix "view", so planid "42" is recorded as "42view".
                    PageLaunchTracker.recordPageLaunch(topImgBean.data.apkurl, topImgBean.data.planid + "view", topImgBean.data.url, topImgBean.data.typeid);
                }
                if (topImgBean.data1 != null) {
                    PageLaunchTracker.recordPageLaunch(topImgBean.data1.apkurl, topImgBean.data1.planid + "view", topImgBean.data1.url, topImgBean.type);
                }
            }
        } catch (Exception e) {
            // Any exception, such as data being null under status "1", stops the remaining
            // launches and is only printed.
            e.printStackTrace();
        }
    }

    // Reports the shown ads with the parameters carried in their c2_url, then notifies the listener
    @Override
    public final void onShowSuccess(View view, ADBean adBean) {
        TopImgLinearLayoutView topImgLinearLayoutView = (TopImgLinearLayoutView) view;
        TopImgBean topImgBean = (TopImgBean) adBean;
        // Stats are sent only when status equals the string "1"; the listener below is notified in
        // every case.
        if ("1".equals(topImgBean.status)) {
            AdRequest request = new AdRequest((ADBean) null);
            UploadInfo uploadInfo = UploadInfo.getInstance();
            // A key absent from the c2_url query yields null, which the concatenation below writes
            // as the text "null".
            Map params = AdUtils.parseQuery(topImgBean.data.c2_url);
            String zoneId = (String) params.get("zoneid");
            String planType = (String) params.get("plantype");
            String uid = (String) params.get("uid");
            String adTplId = (String) params.get("adtplid");
            // Values are appended as they are, without encoding. For example, adsid 7 and zoneid 3
            // give a query starting "?adsid=7&appkey=" and containing "&zoneid=3".
            request.get(ApiUrls.statsUrl, "?adsid=" + topImgBean.data.adsid + "&appkey=" + uploadInfo.key
                    + "&packName=" + uploadInfo.packName + "&zoneid=" + zoneId + "&plantype=" + planType
                    + "&uid=" + uid + "&adtplid=" + adTplId);
            // The second stats request is sent only when data1 exists and carries its own c2_url.
            if (topImgBean.data1 != null && topImgBean.data1.c2_url != null) {
                Map params1 = AdUtils.parseQuery(topImgBean.data1.c2_url);
                String zoneId1 = (String) params1.get("zoneid");
                String planType1 = (String) params1.get("plantype");
                String uid1 = (String) params1.get("uid");
                String adTplId1 = (String) params1.get("adtplid");
                request.get(ApiUrls.statsUrl, "?adsid=" + topImgBean.data1.adsid + "&appkey=" + uploadInfo.key
                        + "&packName=" + uploadInfo.packName + "&zoneid=" + zoneId1 + "&plantype=" + planType1
                        + "&uid=" + uid1 + "&adtplid=" + adTplId1);
            } else if (topImgBean.data1 == null) {
                // With no second slot, data1 is filled with data's url, apkurl and c2_url, and
                // only those three fields. From then on getImageCount returns 2 for this bean, and
                // binding takes the two-slot branch. A second slot without c2_url is kept as it is.
                topImgBean.data1 = new TopImgBean.DataBean();
                topImgBean.data1.url = topImgBean.data.url;
                topImgBean.data1.apkurl = topImgBean.data.apkurl;
                topImgBean.data1.c2_url = topImgBean.data.c2_url;
            }
        }
        // The listener gets the view only when both eventListener and container are set; otherwise
        // the show passes silently.
        if (eventListener != null && container != null) {
            eventListener.onSuccess(topImgLinearLayoutView);
        }
    }

    @Override
    protected final void loadImage(View view, final ADBean adBean) {
        // Starts the network load for each slot. Every callback that arrives increments
        // loadedCount before onImageLoaded is called.
        TopImgLinearLayoutView topImgLinearLayoutView = (TopImgLinearLayoutView) view;
        TopImgBean topImgBean = (TopImgBean) adBean;
        topImgLinearLayoutView.setLeftTitleString(topImgBean.data.headline);

        // The right image is loaded only when data1 has a headline. A data1 created by
        // onShowSuccess has only url, apkurl and c2_url, so it starts no load even though
        // getImageCount reports 2.
        if (topImgBean.data1 != null && topImgBean.data1.headline != null) {
            AdImageUtils.loadAd(topImgBean.data1.imageurl, new ImageLoadCallback(this, topImgLinearLayoutView,"1"));
        }
        // Each callback carries its side string, so the result goes under the matching cache key
        // whichever load finishes first.
        AdImageUtils.loadAd(topImgBean.data.imageurl, new ImageLoadCallback(this, topImgLinearLayoutView,"0"));
    }

    @Override
    public final int getImageCount(ADBean bean) {
        // Reports two images whenever data1 is present, including a data1 that onShowSuccess
        // created.
        TopImgBean topImgBean = (TopImgBean) bean;
        if (topImgBean.data1 != null) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public final void bindClickListener(View view, ADBean adBean) {
        // Titles and images come from the bean and imageCache. Click handlers are attached only
        // when enabled: one on the whole view for a single slot, or one on the parent of each gif
        // view for two slots.
        final TopImgLinearLayoutView topImgLinearLayoutView = (TopImgLinearLayoutView) view;
        final TopImgBean topImgBean = (TopImgBean) adBean;
        try {
            topImgLinearLayoutView.setLeftTitleString(topImgBean.data.headline);
            if (topImgBean.data1 != null && topImgBean.data1.headline != null) {
                topImgLinearLayoutView.setRightTitleString(topImgBean.data1.headline);
            }
            // Keys "0" and "1" match the side strings given to ImageLoadCallback; a missing entry
            // leaves that image as it was.
            ImageCacheEntry leftEntry = imageCache.get("0");
            ImageCacheEntry rightEntry = imageCache.get("1");
            if (leftEntry != null) {
                topImgLinearLayoutView.setLeftImgBitmap(leftEntry.bitmap, leftEntry.isGif, leftEntry.bytes, leftEntry.rect);
            }
            if (rightEntry != null) {
                topImgLinearLayoutView.setRightImgBitmap(rightEntry.bitmap, rightEntry.isGif, rightEntry.bytes, rightEntry.rect);
            }
            // enabled is inherited; when it is false the view gets titles and images but no click
            // handling.
            if (enabled) {
                if (topImgBean.data1 == null) {
                    topImgLinearLayoutView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Each handler passes its own callback class to the hidden check and
                            // then reports the click right after it.
                            ViewUtils.isAdHidden(container, SdkInit.getContext(), new TopImgClickCallback());
                            ClickAdParamsBean clickAdParamsBean = new ClickAdParamsBean();
                            try {
                                // The status is turned into text in the same way as in
                                // reportAction.
                                clickAdParamsBean.setStatus(topImgBean.status + "");
                                clickAdParamsBean.setWebUrl(topImgBean.data.url);
                                clickAdParamsBean.setAdid(topImgBean.data.planid);
                                clickAdParamsBean.setShowtype(topImgBean.data.typeid);
                                clickAdParamsBean.setApkurl(topImgBean.data.apkurl);
                                DoInNumActivityManager.getnuma().guanggaoClick(context, clickAdParamsBean, eventListener);
                            } catch (Exception e) {
                                // If filling the params throws, for example because data is null,
                                // the click is still reported, but with null params.
                                DoInNumActivityManager.getnuma().guanggaoClick(context, null, eventListener);
                            }
                        }
                    });
                } else {
                    ((ViewGroup) topImgLinearLayoutView.leftGifView.getParent()).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ViewUtils.isAdHidden(container, SdkInit.getContext(), new TopImgLeftClickCallback());
                            ClickAdParamsBean clickAdParamsBean = new ClickAdParamsBean();
                            try {
                                clickAdParamsBean.setStatus(topImgBean.status + "");
                                clickAdParamsBean.setWebUrl(topImgBean.data.url);
                                clickAdParamsBean.setAdid(topImgBean.data.planid);
                                clickAdParamsBean.setShowtype(topImgBean.data.typeid);
                                clickAdParamsBean.setApkurl(topImgBean.data.apkurl);
                                DoInNumActivityManager.getnuma().guanggaoClick(context, clickAdParamsBean, eventListener);
                            } catch (Exception e) {
                                DoInNumActivityManager.getnuma().guanggaoClick(context, null, eventListener);
                            }
                        }
                    });
                    ((ViewGroup) topImgLinearLayoutView.rightGifView.getParent()).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ViewUtils.isAdHidden(container, SdkInit.getContext(), new TopImgRightClickCallback());
                            ClickAdParamsBean clickAdParamsBean = new ClickAdParamsBean();
                            try {
                                clickAdParamsBean.setStatus(topImgBean.status + "");
                                // The right slot sends data1's url, planid and apkurl but data's
                                // typeid.
                                clickAdParamsBean.setWebUrl(topImgBean.data1.url);
                                clickAdParamsBean.setAdid(topImgBean.data1.planid);
                                clickAdParamsBean.setShowtype(topImgBean.data.typeid);
                                clickAdParamsBean.setApkurl(topImgBean.data1.apkurl);
                                DoInNumActivityManager.getnuma().guanggaoClick(context, clickAdParamsBean, eventListener);
                            } catch (Exception e) {
                                DoInNumActivityManager.getnuma().guanggaoClick(context, null, eventListener);
                            }


                        }
                    });
                }
            }
        } catch (Exception e) {
            // An exception here is only printed; handlers attached before it stay in place.
            e.printStackTrace();
        }

    }

    @Override
    protected final void onBindView(View view, ADBean adBean) {
        final TopImgLinearLayoutView topImgLinearLayoutView = (TopImgLinearLayoutView) view;
        final TopImgBean topImgBean = (TopImgBean) adBean;
        // The page is identified by activity name, fragment name and fragment index, and its id
        // keys both the disk-cache lookups and the bitmap key below.
        YzmgPageBean page = new YzmgPageBean(topImgBean.getAcName(), topImgBean.getFragmentName(), topImgBean.getFragmentIndex());
        long pageId = dataManager.pageStore.queryPageId(page);
        YzmgImageBean imageBean = new YzmgImageBean();
        imageBean.setPage_id(pageId);
        imageBean.setIdIndex(topImgBean.getAdIndex());
        imageBean.setAdType(topImgBean.getType());
        // Image type "0" is the left image and "1" the right, the same codes used as imageCache
        // keys.
        imageBean.setImageType("0");
        imageBean.setOnlySimple(topImgBean.getOnlySymple());
        String leftLocation = dataManager.fileIndex.queryDiskCacheLocation(imageBean);
        LogUtils.getNewInstance(this).dob("locationForCenter:" + leftLocation);
        imageBean.setImageType("1");
        // The same imageBean is queried a second time with only the image type changed.
        String rightLocation = dataManager.fileIndex.queryDiskCacheLocation(imageBean);
        LogUtils.getNewInstance(this).dob("locationForHead:" + rightLocation);
        BitmapKeyBean bitmapKeyBean = new BitmapKeyBean();
        bitmapKeyBean.setGif(false);
        bitmapKeyBean.setAdType(topImgBean.getType());
        bitmapKeyBean.setLocation(leftLocation);
        bitmapKeyBean.setImageType("0");
        bitmapKeyBean.setIndex(topImgBean.getAdIndex());
        bitmapKeyBean.setPage_Id(String.valueOf(pageId));
        bitmapKeyBean.setOnlySimple(topImgBean.getOnlySymple());
        Bitmap leftBitmap = null;
        Rect leftRect = null;
        // There is no null check on the loaded bytes, so a missing cached image throws here,
        // outside any try block.
        final byte[] leftBytes = dataManager.loadBitmap(bitmapKeyBean);
        // A non-null Movie from the bytes marks the image as a GIF. In that case only its bounds
        // are computed and the bitmap stays null; otherwise the bitmap is decoded and the rect
        // stays null.
        final boolean leftIsGif = (Movie.decodeByteArray(leftBytes, 0, leftBytes.length) != null);

        if (!leftIsGif) {
            leftBitmap = AdUtils.decodeBitmap(leftBytes);
        } else {
            leftRect = AdUtils.getImageBounds(leftBytes);
        }
        // The key is reused for the right image, with only location and image type changed.
        bitmapKeyBean.setLocation(rightLocation);
        bitmapKeyBean.setImageType("1");
        final byte[] rightBytes = dataManager.loadBitmap(bitmapKeyBean);
        Bitmap rightBitmap = null;
        Rect rightRect = null;
        final boolean rightIsGif = (Movie.decodeByteArray(rightBytes, 0, rightBytes.length) != null);
        if (!rightIsGif) {
            rightBitmap = AdUtils.decodeBitmap(rightBytes);
        } else {
            rightRect = AdUtils.getImageBounds(rightBytes);
        }

        // These final copies are needed because the Runnable can capture only final or effectively
        // final locals, and the bitmaps and rects are reassigned above.
        final Bitmap finalLeftBitmap = leftBitmap;
        final Bitmap finalRightBitmap = rightBitmap;
        final Rect finalLeftRect = leftRect;
        final Rect finalRightRect = rightRect;
        // Only the view updates are posted to the UI handler; the disk lookups and decoding above
        // run on whatever thread calls onBindView.
        SdkInit.getUiHandle().post(new Runnable() {

            @Override
            public void run() {
                try {
                    topImgLinearLayoutView.setLeftTitleString(topImgBean.data.headline);
                    // The right title is set only when data1 exists.
                    if (topImgBean.data1 != null) {
                        topImgLinearLayoutView.setRightTitleString(topImgBean.data1.headline);
                    }
                    topImgLinearLayoutView.setLeftImgBitmap(finalLeftBitmap, leftIsGif, leftBytes, finalLeftRect);
                    // Unlike bindClickListener, the right image is set even when data1 is null.
                    topImgLinearLayoutView.setRightImgBitmap(finalRightBitmap, rightIsGif, rightBytes, finalRightRect);
                    // The handlers follow the same single-slot or two-slot split as
                    // bindClickListener, but here they are attached without checking enabled.
                    if (topImgBean.data1 == null) {
                        topImgLinearLayoutView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ViewUtils.isAdHidden(container, SdkInit.getContext(), new TopImgShowClickCallback());
                                ClickAdParamsBean clickAdParamsBean = new ClickAdParamsBean();
                                try {
                                    clickAdParamsBean.setStatus(topImgBean.status + "");
                                    clickAdParamsBean.setWebUrl(topImgBean.data.url);
                                    clickAdParamsBean.setAdid(topImgBean.data.planid);
                                    clickAdParamsBean.setShowtype(topImgBean.data.typeid);
                                    clickAdParamsBean.setApkurl(topImgBean.data.apkurl);
                                    DoInNumActivityManager.getnuma().guanggaoClick(context, clickAdParamsBean, eventListener);
                                } catch (Exception e) {
                                    DoInNumActivityManager.getnuma().guanggaoClick(context, null, eventListener);
                                }
                            }
                        });
                    } else {
                        ((ViewGroup) topImgLinearLayoutView.leftGifView.getParent()).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ViewUtils.isAdHidden(container, SdkInit.getContext(), new TopImgShowLeftClickCallback());
                                ClickAdParamsBean clickAdParamsBean = new ClickAdParamsBean();
                                try {
                                    clickAdParamsBean.setStatus(topImgBean.status + "");
                                    clickAdParamsBean.setWebUrl(topImgBean.data.url);
                                    clickAdParamsBean.setAdid(topImgBean.data.planid);
                                    clickAdParamsBean.setShowtype(topImgBean.data.typeid);
                                    clickAdParamsBean.setApkurl(topImgBean.data.apkurl);
                                    DoInNumActivityManager.getnuma().guanggaoClick(context, clickAdParamsBean, eventListener);
                                } catch (Exception e) {
                                    DoInNumActivityManager.getnuma().guanggaoClick(context, null, eventListener);
                                }

                            }
                        });
                        ((ViewGroup) topImgLinearLayoutView.rightGifView.getParent()).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ViewUtils.isAdHidden(container, SdkInit.getContext(), new TopImgShowRightClickCallback());
                                ClickAdParamsBean clickAdParamsBean = new ClickAdParamsBean();
                                try {
                                    clickAdParamsBean.setStatus(topImgBean.status + "");
                                    clickAdParamsBean.setWebUrl(topImgBean.data1.url);
                                    clickAdParamsBean.setAdid(topImgBean.data1.planid);
                                    // As in bindClickListener, the right slot takes data's typeid
                                    // and data1's other fields.
                                    clickAdParamsBean.setShowtype(topImgBean.data.typeid);
                                    clickAdParamsBean.setApkurl(topImgBean.data1.apkurl);
                                    DoInNumActivityManager.getnuma().guanggaoClick(context, clickAdParamsBean, eventListener);
                                } catch (Exception e) {
                                    DoInNumActivityManager.getnuma().guanggaoClick(context, null, eventListener);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Returning here skips the log line below, so that line is written only when
                    // every update and listener succeeded.
                    return;
                }
                LogUtils.getNewInstance("TopTuBinderAdapter").eob("获取来自本地");
            }

        });
    }

    /**
     * Each instance serves one slot of one binder; side is "0" for the left image and "1" for the
     * right.
     */
    static final class ImageLoadCallback extends RequestLogCallback {

        private String side;
        private TopImgAdBinder adapter;
        private TopImgLinearLayoutView view;

        public ImageLoadCallback(TopImgAdBinder adapter, TopImgLinearLayoutView view, String side) {
            this.adapter=adapter;
            this.view=view;
            this.side = side;

        }

        @Override
        public final void onImageLoaded(Bitmap bitmap, boolean isGif, byte[] bytes, Rect rect) {
            // The superclass handler runs first, before this callback is checked for its binder
            // and view.
            super.onImageLoaded(bitmap, isGif, bytes, rect);
            // Without a binder or view the result is logged and dropped, and it is neither cached
            // nor counted.
            if (adapter == null || view == null) {
                LogUtils.getNewInstance("TopTuBinderAdapterloadSuccess").eob("获取来自网络"
                        + this.adapter + "  " + view);
                return;
            }
            // A side other than "0" or "1" caches and counts nothing but still writes the log line
            // below.
            if ("0".equals(side)) {
                ImageCacheEntry entry = new ImageCacheEntry();
                entry.bytes = bytes;
                entry.isGif = isGif;
                entry.bitmap = bitmap;
                entry.rect = rect;
                // System.nanoTime only has meaning when compared with other nanoTime values, not
                // as a time of day.
                entry.time = System.nanoTime();
                adapter.imageCache.put("0",entry);
                // The pre-increment passes the new total, so the first callback to arrive reports
                // 1 and the second reports 2.
                adapter.onImageLoaded(++adapter.loadedCount);
            } else if ("1".equals(side)) {
                ImageCacheEntry entry = new ImageCacheEntry();
                entry.bytes = bytes;
                entry.isGif = isGif;
                entry.bitmap = bitmap;
                entry.rect = rect;
                entry.time = System.nanoTime();
                adapter.imageCache.put("1",entry);
                adapter.onImageLoaded(++adapter.loadedCount);
            }
            LogUtils.getNewInstance("TopTuBinderAdapter").eob("获取来自网络");
        }

    }
}
