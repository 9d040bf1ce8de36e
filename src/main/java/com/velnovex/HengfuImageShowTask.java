/*
 * Runnable that HengfuAdAdapter.onBindView posts to put an already decoded stored image on the
 * banner view and attach its click handler. For a GIF the bitmap is null and the bytes with the
 * source rect carry the image; otherwise the bitmap is set and the rect is null. The click handler
 * checks the visibility of the adapter's container with ClickCallback, then reports the click with
 * params built from the bean, falling back to null params if reading them fails.
 */
package com.velnovex;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.dorrodor.bean.ClickAdParamsBean;
import com.dorrodor.init.SdkInit;
import com.dorrodor.manager.DoInNumActivityManager;
import com.dorrodor.newthree.HengfuAdBeanNew;
import com.dorrodor.util.LogUtils;
import com.dorrodor.util.ViewUtils;
import com.dorrodor.view.HengFuGuangGaoLinearLayoutView;

final class HengfuImageShowTask implements Runnable {
   final HengfuAdAdapter adapter;
   final HengfuAdBeanNew adBean;
   private Bitmap bitmap;
   private byte[] imageBytes;
   private Rect sourceRect;
   private boolean gif;
   private HengFuGuangGaoLinearLayoutView view;

   HengfuImageShowTask(HengfuAdAdapter adapter, HengFuGuangGaoLinearLayoutView view, Bitmap bitmap, boolean gif, byte[] imageBytes, Rect sourceRect, HengfuAdBeanNew adBean) {
      this.adapter = adapter;
      this.view = view;
      this.bitmap = bitmap;
      this.gif = gif;
      this.imageBytes = imageBytes;
      this.sourceRect = sourceRect;
      this.adBean = adBean;
   }

   @Override
   public void run() {
      this.view.setImageViewBitmap(this.bitmap, this.gif, this.imageBytes, this.sourceRect);
      this.view.setOnClickListener(new View.OnClickListener() {
         // Keeps the outer task so the listener reads the adapter and bean captured when the task
         // was built.
         private HengfuImageShowTask task = HengfuImageShowTask.this;

         public void onClick(View v) {
            ViewUtils.isAdHidden(task.adapter.container, SdkInit.getContext(), new ClickCallback());
            ClickAdParamsBean adParams = new ClickAdParamsBean();

            try {
               adParams.setStatus(task.adBean.status + "");
               adParams.setWebUrl(task.adBean.data.url);
               adParams.setAdid(task.adBean.data.planid);
               adParams.setShowtype(task.adBean.data.typeid);
               adParams.setApkurl(task.adBean.data.apkurl);
               DoInNumActivityManager.getnuma().guanggaoClick(task.adapter.context, adParams, task.adapter.eventListener);
            } catch (Exception e) {
               DoInNumActivityManager.getnuma().guanggaoClick(task.adapter.context, null, task.adapter.eventListener);
            }

         }
      });
      // Logged after the view is bound, marking the image as coming from local storage.
      LogUtils.getNewInstance("HengfuBinderNewAdapter").eob("获取来自本地");
   }
}
