/*
 * Handles the download of the main splash image for KaipingAdAdapter. Each event asks
 * adapter.isImageNeeded, which checks the disk anew, and the view is touched only when no stored
 * copy exists. The result is still cached under key "0", added to adapter.loadedCount and passed
 * to adapter.onImageLoaded, and bindClickListener later reads that entry.
 */
package com.velnovex;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.dorrodor.newthree.KaipingAdBeanNew;
import com.dorrodor.util.LogUtils;
import com.dorrodor.view.KaipingAdLinearLayoutView;

final class ImageLoadCallback extends RequestLogCallback {

    final KaipingAdLinearLayoutView view;
    final KaipingAdAdapter adapter;
    private KaipingAdBeanNew adBean;

    ImageLoadCallback(KaipingAdAdapter adapter, KaipingAdBeanNew adBean, KaipingAdLinearLayoutView view) {
        this.adapter = adapter;
        this.adBean = adBean;
        this.view = view;
    }

    @Override
    public void logImageStart() {
        super.logImageStart();
        LogUtils.getNewInstance(RequestLogCallback.class).dob("加载前------------");
        if (adapter.isImageNeeded(adBean)){
            // Wires the countdown button when the download starts, so the ad can be skipped before
            // the image arrives; on the disk path ImageShowRunnable sets this listener instead.
            view.countdownButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.splashListener != null) {
                        view.stopCountdown();
                        adapter.splashListener.onAdDismissed();
                    }
                }
            });
        }
    }

    @Override
    public void onImageLoaded(final Bitmap bitmap, final boolean isGif, final byte[] data, final Rect rect) {
        super.onImageLoaded(bitmap, isGif, data, rect);
        LogUtils.getNewInstance(RequestLogCallback.class).dob("加载成功");
        if (adapter.isImageNeeded(adBean)) {
            view.setImageViewBitmap(bitmap, isGif, data, rect);
        }
        // The cache entry is written whether or not the view was updated, so key "0" is present
        // after any successful download.
        BaseBindViewTask.ImageCacheEntry imageCacheEntry = new BaseBindViewTask.ImageCacheEntry();
        imageCacheEntry.bytes = data;
        imageCacheEntry.isGif = isGif;
        imageCacheEntry.bitmap = bitmap;
        imageCacheEntry.rect = rect;
        imageCacheEntry.time = System.nanoTime();
        adapter.imageCache.put("0",imageCacheEntry);
        // The counter is shared with the app_ads callback in loadImage, so with two downloads the
        // value passed on is 1 after the first completion and 2 after the second, whichever
        // finishes first.
        adapter.loadedCount++;
        adapter.onImageLoaded(adapter.loadedCount);
        LogUtils.getNewInstance("KaipingBinderAdapter").eob("获取来自网络");
    }

    @Override
    public void onImageError(int code, String msg, Exception e) {
        super.onImageError(code, msg, e);
        LogUtils.getNewInstance(RequestLogCallback.class).dob("图片加载失败");
        // A failure goes to splashListener only on the network path; when a stored copy exists it
        // is only logged here.
        if (adapter.splashListener != null && adapter.isImageNeeded(adBean)) {
            adapter.splashListener.onAdFailed("图片加载失败:" + msg);
        }
    }
}
