/*
 * Shows a splash ad whose images were read from disk and decoded by KaipingAdAdapter.onBindView,
 * which posts this runnable to the UI handler. It fills the main and app_ads image views, tells
 * splashListener the view is ready, wires the skip button and the content click, and starts the
 * countdown with an AdDismissListener.
 */
package com.velnovex;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.dorrodor.bean.ClickAdParamsBean;
import com.dorrodor.init.SdkInit;
import com.dorrodor.manager.DoInNumActivityManager;
import com.dorrodor.newthree.KaipingAdBeanNew;
import com.dorrodor.util.LogUtils;
import com.dorrodor.util.ViewUtils;
import com.dorrodor.view.KaipingAdLinearLayoutView;

final class ImageShowRunnable implements Runnable{

    /**
     * For a GIF the bitmap is null and only the bytes and bounds rect are set; for a still image
     * the rect is null.
     */
    private Bitmap bitmap;
    private boolean bitmapIsGif;
    private byte[] bitmapBytes;
    private Rect bitmapRect;

    /**
     * All four stay null or false when no app_ads image was stored on disk.
     */
    private Bitmap appAdsBitmap;
    private boolean appAdsIsGif;
    private byte[] appAdsBytes;
    private Rect appAdsRect;

    final KaipingAdLinearLayoutView view;
    final KaipingAdBeanNew adBean;
    final KaipingAdAdapter adapter;

    ImageShowRunnable(KaipingAdAdapter adapter,final KaipingAdLinearLayoutView view,Bitmap bitmap, boolean bitmapIsGif, byte[] bitmapBytes
            , Rect bitmapRect, Bitmap appAdsBitmap, boolean appAdsIsGif,
                             byte[] appAdsBytes, Rect appAdsRect, final KaipingAdBeanNew ad) {
        this.adapter = adapter;
        this.view = view;
        this.bitmap = bitmap;
        this.bitmapIsGif = bitmapIsGif;
        this.bitmapBytes = bitmapBytes;
        this.bitmapRect = bitmapRect;
        this.appAdsBitmap = appAdsBitmap;
        this.appAdsIsGif = appAdsIsGif;
        this.appAdsBytes = appAdsBytes;
        this.appAdsRect = appAdsRect;
        this.adBean = ad;
    }

    @Override
    public void run() {
        // Both images are set before success is called, so the listener receives a fully filled
        // view.
        view.setImageViewBitmap(bitmap, bitmapIsGif, bitmapBytes, bitmapRect);
        view.setImageViewAppAds(appAdsBitmap, appAdsIsGif, appAdsBytes, appAdsRect);
        if (adapter.splashListener != null) {
            adapter.splashListener.success(view);
        }
        view.countdownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.splashListener != null) {
                    view.stopCountdown();
                    adapter.splashListener.onAdDismissed();
                }
            }
        });
        // Started after the skip listener is set, so the button already works while the countdown
        // runs; the AdDismissListener gets this runnable.
        view.startCountdown(new AdDismissListener(this));
        view.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter.splashListener != null) {
                    adapter.splashListener.onAdClick();
                }
                // Reports the click through ClickLogListener with the adapter's container, before
                // the click parameters are built.
                ViewUtils.isAdHidden(adapter.container, SdkInit.getContext(), new ClickLogListener());
                ClickAdParamsBean clickAdParamsBean = new ClickAdParamsBean();
                // Any exception while reading adBean, such as a null data object, falls through to
                // the catch, which still reports the click but with null parameters.
                try {
                    clickAdParamsBean.setStatus(adBean.status + "");
                    clickAdParamsBean.setWebUrl(adBean.data.url);
                    clickAdParamsBean.setAdid(adBean.data.planid);
                    clickAdParamsBean.setShowtype(adBean.data.typeid);
                    clickAdParamsBean.setApkurl(adBean.data.apkurl);
                    DoInNumActivityManager.getnuma().guanggaoClick(adapter.context, clickAdParamsBean, adapter.eventListener);
                } catch (Exception e) {
                    DoInNumActivityManager.getnuma().guanggaoClick(adapter.context, null, adapter.eventListener);
                }
            }
        });
        LogUtils.getNewInstance("KaipingBinderAdapter").eob("获取来自本地");
    }
}
