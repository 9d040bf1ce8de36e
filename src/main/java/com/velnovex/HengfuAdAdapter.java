/*
 * Shows a one-image banner ad inside a host ViewGroup, from either a network download or bytes
 * stored on disk. showAd adds the view to the host and starts refresh with a HengfuSettleCallback,
 * which calls reportAdStatus once the ad has stayed visible. loadImage downloads the image, and
 * its callback caches it under key "0" for bindClickListener. onBindView looks up stored bytes for
 * the ad's page, decodes them and posts a HengfuImageShowTask to the UI handler to show them.
 * onShowSuccess sends a stats request for status 1 ads and notifies the event listener.
 */
package com.velnovex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.graphics.Rect;
import android.util.Log;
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
import com.dorrodor.newthree.HengfuAdBeanNew;
import com.dorrodor.util.LogUtils;
import com.dorrodor.util.ViewUtils;
import com.dorrodor.view.HengFuGuangGaoLinearLayoutView;

import java.util.Map;

public final class HengfuAdAdapter extends BaseBindViewTask<View, ADBean, ViewGroup> {
   public HengfuAdAdapter(ViewGroup viewContainer, Context context, AdConfig adConfig) {
      super(viewContainer, context, adConfig);
   }

   public HengfuAdAdapter() {
   }

   @Override
   protected void showAd(ViewGroup viewGroup, ADBean base) {
      HengfuAdBeanNew adBean = (HengfuAdBeanNew)base;
      // The view goes into the host before refresh starts. Once the ad has stayed visible, the settle
      // callback reports the ad status.
      this.addAdView(this.view, viewGroup);
      AdRefreshManager.getInstance().startRefresh(adBean.id, adBean.onlySymple, this.container, new HengfuSettleCallback(adBean), this.eventListener);
   }

   /**
    * Status 1 records a page launch only for cpv plans and passes no APK URL; status 2 records
    * with the APK URL and the plan id plus view; any other status records nothing. Exceptions such
    * as a null data field are printed, not thrown.
    */
   public static void reportAdStatus(HengfuAdBeanNew adBean) {
      try {
         String status = adBean.status + "";
         if("1".equals(status)) {
            if("cpv".equals(adBean.data.plantype)) {
               PageLaunchTracker.recordPageLaunch(null, adBean.data.planid, adBean.data.url, adBean.data.typeid);
            }
         } else if("2".equals(status)) {
            PageLaunchTracker.recordPageLaunch(adBean.data.apkurl, adBean.data.planid + "view", adBean.data.url, adBean.data.typeid);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   protected void loadImage(View view, ADBean base) {
      final HengFuGuangGaoLinearLayoutView hengfuView = (HengFuGuangGaoLinearLayoutView)view;
      final HengfuAdBeanNew bean = (HengfuAdBeanNew)base;

      // The download finishes later in HengfuImageCallback, which stores the image for
      // bindClickListener.
      AdImageUtils.loadAd(bean.data.imageurl, new HengfuImageCallback(this, hengfuView));

   }

   /**
    * Stores a downloaded image under key "0" and passes the incremented loaded count to
    * onImageLoaded; with a null adapter or view it only logs.
    */
   static final class HengfuImageCallback extends RequestLogCallback {
      private HengfuAdAdapter adapter;
      private HengFuGuangGaoLinearLayoutView view;

      public HengfuImageCallback(HengfuAdAdapter adapter, HengFuGuangGaoLinearLayoutView view) {
         this.adapter = adapter;
         this.view = view;
      }

      @Override
      public void onImageLoaded(Bitmap bitmap, boolean isGif, byte[] bytes, Rect gifBounds) {
         super.onImageLoaded(bitmap, isGif, bytes, gifBounds);
         HengfuAdAdapter adapter = this.adapter;
         HengFuGuangGaoLinearLayoutView view = this.view;
         if(adapter != null && view != null) {
            ImageCacheEntry entry = new ImageCacheEntry();
            entry.bytes = bytes;
            entry.isGif = isGif;
            entry.bitmap = bitmap;
            entry.rect = gifBounds;
            entry.time = System.nanoTime();
            adapter.imageCache.put("0", entry);
            adapter.onImageLoaded(++adapter.loadedCount);
            LogUtils.getNewInstance("HengfuBinderNewAdapter").eob("获取来自网络");
         } else {
            LogUtils.getNewInstance("HengfuBinderNewAdapterloadSuccess").eob("获取来自网络" + adapter + "  " + view);
         }

      }
   }

   @Override
   protected View createView() {
      // Builds a fresh view on each call, using the SDK context rather than the adapter's context.
      return new HengFuGuangGaoLinearLayoutView(SdkInit.getContext());
   }

   @Override
   public void onShowSuccess(View adView, ADBean bean) {
      HengFuGuangGaoLinearLayoutView view = (HengFuGuangGaoLinearLayoutView)adView;
      HengfuAdBeanNew adBean = (HengfuAdBeanNew)bean;
      Log.e("HengfuBinderNewAdapter", "showAllPictrueSuccess HengfuAdBeanNew.status=" + adBean.status);
      // Query values come from c2_url; a key missing from it is appended as the text null.
      if("1".equals(adBean.status)) {
         AdRequest request = new AdRequest((ADBean)null);
         UploadInfo info = UploadInfo.getInstance();
         Map map = AdUtils.parseQuery(adBean.data.c2_url);
         String zoneId = (String)map.get("zoneid");
         String planType = (String)map.get("plantype");
         String uid = (String)map.get("uid");
         String adtplId = (String)map.get("adtplid");
         request.get(ApiUrls.statsUrl, "?adsid=" + adBean.data.adsid + "&appkey=" + info.key + "&packName=" + info.packName
               + "&zoneid=" + zoneId + "&plantype=" + planType + "&uid=" + uid + "&adtplid=" + adtplId);
      }

      // The listener receives the view only when a container is set.
      if(this.eventListener != null && this.container != null) {
         this.eventListener.onSuccess(view);
      }

   }

   @Override
   public int getImageCount(ADBean bean) {
      return 1;
   }

   @Override
   protected void onBindView(View adView, final ADBean bean) {
      final HengFuGuangGaoLinearLayoutView view = (HengFuGuangGaoLinearLayoutView)adView;
      final HengfuAdBeanNew hengfuBean = (HengfuAdBeanNew)bean;
      // The page id feeds the location lookup, and the stored location feeds the key used to find
      // stored bytes.
      YzmgPageBean pageBean = new YzmgPageBean(hengfuBean.getAcName(), hengfuBean.getFragmentName(), hengfuBean.getFragmentIndex());
      // The activity, fragment and fragment index resolve to the page id that scopes both lookups
      // below.
      long pageId = this.dataManager.pageStore.queryPageId(pageBean);
      YzmgImageBean imageBean = new YzmgImageBean();
      imageBean.setPage_id(pageId);
      imageBean.setIdIndex(hengfuBean.getAdIndex());
      imageBean.setAdType(hengfuBean.getType());
      imageBean.setOnlySimple(hengfuBean.getOnlySymple());
      // The same index, ad type, only-simple flag and image type "0" are set again on the key
      // below, so the location and the bytes lookup describe one entry.
      imageBean.setImageType("0");
      final String location = this.dataManager.fileIndex.queryDiskCacheLocation(imageBean);
      BitmapKeyBean key = new BitmapKeyBean();
      key.setGif(false);
      key.setAdType(hengfuBean.getType());
      key.setLocation(location);
      key.setImageType("0");
      key.setIndex(hengfuBean.getAdIndex());
      key.setPage_Id(String.valueOf(pageId));
      key.setOnlySimple(hengfuBean.getOnlySymple());
      // A null result means nothing is stored, and the view is left untouched.
      byte[] imageBytes = this.dataManager.loadBitmap(key);
      if(imageBytes != null) {
         // Bytes that Movie can decode count as a GIF: only the bounds are computed and bitmap
         // stays null; otherwise a bitmap is decoded and bound stays null.
         boolean gif = Movie.decodeByteArray(imageBytes, 0, imageBytes.length) != null;
         Bitmap bitmap = null;
         Rect bound = null;
         if(!gif) {
            bitmap = AdUtils.decodeBitmap(imageBytes);
         } else {
            bound = AdUtils.getImageBounds(imageBytes);
         }

         // View changes are posted to the UI handler, so they run on that handler's thread
         // whichever thread called onBindView.
         SdkInit.getUiHandle().post(new HengfuImageShowTask(this, view, bitmap, gif, imageBytes, bound, hengfuBean));
      }

   }

   @Override
   public void bindClickListener(View adView, final ADBean bean) {
      final HengFuGuangGaoLinearLayoutView view = (HengFuGuangGaoLinearLayoutView)adView;
      final HengfuAdBeanNew adBean = (HengfuAdBeanNew)bean;

      try {
         // Needs the download callback to have stored key "0"; otherwise the exception is printed
         // and no listener is set.
         ImageCacheEntry entry = this.imageCache.get("0");
         view.setImageViewBitmap(entry.bitmap, entry.isGif, entry.bytes, entry.rect);
         view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               // The visibility check runs first with DefaultClickCallback, whose not-visible path
               // logs and reruns initConfig; its result is ignored and the click is reported
               // either way.
               ViewUtils.isAdHidden(HengfuAdAdapter.this.container, SdkInit.getContext(), new DefaultClickCallback());
               ClickAdParamsBean adParams = new ClickAdParamsBean();

               try {
                  String status = adBean.status + "";
                  adParams.setStatus(status);
                  adParams.setWebUrl(adBean.data.url);
                  adParams.setAdid(adBean.data.planid);
                  adParams.setShowtype(adBean.data.typeid);
                  adParams.setApkurl(adBean.data.apkurl);
                  DoInNumActivityManager.getnuma().guanggaoClick(HengfuAdAdapter.this.context, adParams, HengfuAdAdapter.this.eventListener);
               } catch (Exception e) {
                  // Fallback that reports the click with null params when reading the bean data
                  // fails.
                  DoInNumActivityManager.getnuma().guanggaoClick(HengfuAdAdapter.this.context, null, HengfuAdAdapter.this.eventListener);
               }

            }
         });
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

}
