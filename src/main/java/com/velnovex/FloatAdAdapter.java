/*
 * Shows a one-image floating ad in a system overlay window. showAd records a page launch when
 * overlay permission is granted, then starts refresh on the adapter's own view. loadImage
 * downloads the image, and FloatImageCallback stores it in imageCache under key "0" and advances
 * loadedCount. bindClickListener reads that entry, so the download must finish first; it then puts
 * the image on the view, attaches a click handler that removes the overlay and reports the click,
 * and adds the view as a 60dp square window at the right edge. onShowSuccess sends a stats request
 * for status 1 ads and notifies the event listener.
 */
package com.velnovex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.bean.ADBean;
import com.dorrodor.bean.ClickAdParamsBean;
import com.dorrodor.bean.UploadInfo;
import com.dorrodor.init.SdkInit;
import com.dorrodor.manager.DoInNumActivityManager;
import com.dorrodor.newthree.FloatAdBeanNew;
import com.dorrodor.util.LogUtils;
import com.dorrodor.util.ViewUtils;
import com.dorrodor.view.FloatGuangGaoLinearLayoutView;

import java.util.Map;

public final class FloatAdAdapter extends BaseBindViewTask<View, ADBean, ViewGroup> {
   /**
    * Set in bindClickListener; the click handler gets its own WindowManager instead of reading
    * this field.
    */
   private WindowManager windowManager;

   public FloatAdAdapter(ViewGroup viewContainer, Context context, AdConfig adConfig) {
      super(viewContainer, context, adConfig);
   }

   public FloatAdAdapter() {
   }

   @Override
   protected void showAd(ViewGroup viewGroup, ADBean base) {
      // The cast sits outside the try, so a bean that is not a FloatAdBeanNew throws
      // ClassCastException to the caller.
      final FloatAdBeanNew adBean = (FloatAdBeanNew)base;

      try {
         // Page launches are recorded only with overlay permission; appending "" turns status into
         // text, so a null status becomes "null" and matches neither branch.
         if(ViewUtils.hasOverlayPermission(SdkInit.getContext())) {
            String status = adBean.status + "";
            if("1".equals(status)) {
               if("cpv".equals(adBean.data.plantype)) {
                  PageLaunchTracker.recordPageLaunch(null, adBean.data.planid, adBean.data.url, adBean.data.typeid);
               }
            } else if("2".equals(status)) {
               // Status 2 records with the APK URL and the plan id suffixed with view, e.g. plan
               // 42 gives 42view.
               PageLaunchTracker.recordPageLaunch(adBean.data.apkurl, adBean.data.planid + "view", adBean.data.url, adBean.data.typeid);
            }
         }
      } catch (Exception e) {
         // A failure while recording, such as a null data field, is only printed, so refresh below
         // still starts.
         e.printStackTrace();
      }

      // Refresh runs on this adapter's own view cast to ViewGroup, not on the viewGroup argument,
      // and its visibility listener does nothing.
      AdRefreshManager.getInstance().startRefresh(adBean.id, adBean.onlySymple, (ViewGroup)this.view, new FloatAdEmptyCallback(), this.eventListener);
   }

   @Override
   protected void loadImage(View view, ADBean base) {
      final FloatGuangGaoLinearLayoutView floatView = (FloatGuangGaoLinearLayoutView)view;
      final FloatAdBeanNew bean = (FloatAdBeanNew)base;

      // The image arrives later through FloatImageCallback, which fills the cache that
      // bindClickListener reads.
      AdImageUtils.loadAd(bean.data.imageurl, new FloatImageCallback(this, floatView));

   }

   /**
    * Copies a downloaded image into the adapter's cache; when the adapter or view is null it only
    * logs and stores nothing.
    */
   static final class FloatImageCallback extends RequestLogCallback {
      private FloatAdAdapter adapter;
      private FloatGuangGaoLinearLayoutView view;

      public FloatImageCallback(FloatAdAdapter adapter, FloatGuangGaoLinearLayoutView view) {
         this.adapter = adapter;
         this.view = view;
      }

      @Override
      public void onImageLoaded(Bitmap bitmap, boolean isGif, byte[] bytes, Rect gifBounds) {
         super.onImageLoaded(bitmap, isGif, bytes, gifBounds);
         FloatAdAdapter adapter = this.adapter;
         FloatGuangGaoLinearLayoutView view = this.view;
         if(adapter != null && view != null) {
            ImageCacheEntry entry = new ImageCacheEntry();
            entry.bytes = bytes;
            entry.isGif = isGif;
            entry.bitmap = bitmap;
            entry.rect = gifBounds;
            entry.time = System.nanoTime();
            // Key "0" is the one slot for the single image that getImageCount reports;
            // bindClickListener reads the same key.
            adapter.imageCache.put("0", entry);
            // Pre-increment passes the new total, e.g. 1 after the first image.
            adapter.onImageLoaded(++adapter.loadedCount);
            LogUtils.getNewInstance("HengfuBinderNewAdapter").eob("获取来自网络");
         } else {
            LogUtils.getNewInstance("HengfuBinderNewAdapterloadSuccess").eob("获取来自网络" + adapter + "  " + view);
         }

      }
   }

   @Override
   protected View createView() {
      // One float view held by AdRefreshManager is shared across adapters; a new one is built and
      // stored only when none is held.
      FloatGuangGaoLinearLayoutView view = AdRefreshManager.getFloatView();
      if(view == null) {
         view = new FloatGuangGaoLinearLayoutView(this.context);
         AdRefreshManager.setFloatView(view);
      }

      return view;
   }

   @Override
   public void onShowSuccess(View adView, ADBean bean) {
      FloatGuangGaoLinearLayoutView view = (FloatGuangGaoLinearLayoutView)adView;
      FloatAdBeanNew adBean = (FloatAdBeanNew)bean;
      Log.e("HengfuBinderNewAdapter", "showAllPictrueSuccess FloatAdBeanNew.status=" + adBean.status);
      // Stats go out only for status "1"; zoneid, plantype, uid and adtplid are parsed from
      // c2_url, and a missing key is appended as the text null.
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

      // The success event fires only when both a listener and a container are set.
      if(this.eventListener != null && this.container != null) {
         this.eventListener.onSuccess(view);
      }

   }

   @Override
   public int getImageCount(ADBean bean) {
      return 1;
   }

   @Override
   protected void onBindView(View adView, ADBean bean) {
      //在浮窗广告中不需要加载
   }

   @Override
   public void bindClickListener(View adView, ADBean bean) {
      final FloatAdBeanNew floatBean = (FloatAdBeanNew)bean;
      final FloatGuangGaoLinearLayoutView floatView = (FloatGuangGaoLinearLayoutView)adView;

      try {
         // If the download has not yet stored key "0", the entry is null and the exception is
         // printed, leaving the view with no image, listener or window.
         final ImageCacheEntry entry = this.imageCache.get("0");
         floatView.setImageViewBitmap(entry.bitmap, entry.isGif, entry.bytes, entry.rect);
         floatView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               // The first click removes the float view from its window before the click is
               // reported, so the overlay disappears.
               WindowManager wm = (WindowManager)FloatAdAdapter.this.context.getSystemService(Context.WINDOW_SERVICE);
               WindowManager.LayoutParams params = new WindowManager.LayoutParams();
               wm.removeView(FloatAdAdapter.this.view);
               ClickAdParamsBean adParams = new ClickAdParamsBean();

               // If building params fails, e.g. data is null, the click is still reported with
               // null params.
               try {
                  String status = floatBean.status + "";
                  adParams.setStatus(status);
                  adParams.setWebUrl(floatBean.data.url);
                  adParams.setAdid(floatBean.data.planid);
                  adParams.setShowtype(floatBean.data.typeid);
                  adParams.setApkurl(floatBean.data.apkurl);
                  DoInNumActivityManager.getnuma().guanggaoClick(FloatAdAdapter.this.context, adParams, FloatAdAdapter.this.eventListener);
               } catch (Exception e) {
                  DoInNumActivityManager.getnuma().guanggaoClick(FloatAdAdapter.this.context, null, FloatAdAdapter.this.eventListener);
               }

            }
         });
         this.windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
         WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();
         // A phone-type overlay that is not focusable and not touch-modal, so it takes no key
         // input and touches outside the 60dp square reach the windows beneath.
         windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
         windowManagerParams.format = PixelFormat.RGBA_8888;
         // Anchored to the right edge and vertically centred; x and y of 0 keep it flush at that
         // anchor.
         windowManagerParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
         windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
         windowManagerParams.width = AdUtils.dp2px(this.context, 60.0F);
         windowManagerParams.height = AdUtils.dp2px(this.context, 60.0F);
         windowManagerParams.x = 0;
         windowManagerParams.y = 0;
         // Adding only when the view has no parent avoids adding the shared view twice, which
         // WindowManager rejects with an exception.
         if(((FloatGuangGaoLinearLayoutView)this.view).getParent() == null) {
            this.windowManager.addView(this.view, windowManagerParams);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
