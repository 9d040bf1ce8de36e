/*
 * Loads ad images and puts them on screen. loadAd sends an image request for a url through a new
 * NetBuilder session and hands the results to the caller's callback. showImage then places a
 * decoded bitmap, or raw GIF bytes for a GifView, into an ImageView on that view's UI thread, and
 * asks the parent to lay out again. toRoundBitmap crops a bitmap to a centered square and masks it
 * to a circle, and identityBitmap hands its argument back unchanged.
 */
package com.velnovex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dorrodor.init.SdkInit;
import com.dorrodor.util.LogUtils;
import com.dorrodor.view.GifView;

/**
 * 图片请求与加载工具类
 */
public class AdImageUtils {


    /**
     * Builds an image request for the given url on a new session and runs it. Results arrive
     * through callback.
     */
    public static void loadAd(String url, final RequestLogCallback callback) {
        final NetBuilder sdkSession = NetBuilderFactory.create(SdkInit.getContext());
        // The config is read from the session, changed, and set back before execute, so the
        // request runs with these settings.
        AdConfig request = sdkSession.getConfig();
        request.getParams().setUrl(url).markImageRequest();
        request.getLoadingIndicator().enableShowProgress().hideLoading();
        sdkSession.setConfig(request);
        sdkSession.execute(callback);
    }

    /**
     * imageBytes is read only when isGif is true and the view is a GifView; every other view gets
     * the bitmap.
     */
    public static void showImage(final ImageView imageView, final Bitmap bitmap, final boolean isGif, final byte[] imageBytes, final Rect gifRect) {
        // View.post runs the block on the UI thread after whatever is already queued there, so
        // this method can be called from any thread.
        imageView.post(new Runnable() {
            @Override
            public final void run() {
                int imageWidth = imageView.getWidth();
                LogUtils.getNewInstance(AdImageUtils.class).dob(imageWidth+"");
                // A missing bitmap is accepted only for GIFs. A GIF needs a non-null
                // gifRect.
                if (bitmap == null && !isGif) {
                    return;
                }
                int gifOrImageWidth = isGif ? gifRect.width() : bitmap.getWidth();

                int selfWidth = imageView.getWidth();


                if (imageWidth == 0) {
                    WindowManager wm  = (WindowManager) SdkInit.getContext().getSystemService(Context.WINDOW_SERVICE);
                    int height = wm.getDefaultDisplay().getHeight();   //屏幕高
                    int width = wm.getDefaultDisplay().getWidth();    //屏幕宽
                    int[] screenSize = { height, width};
                }

                int gifOrImageHeight = isGif ? gifRect.height() : bitmap.getHeight();

                if (isGif) {
                    // For a plain ImageView a GIF falls back to the still bitmap, and a null
                    // bitmap there clears the image.
                    if (imageView instanceof GifView) {
                        ((GifView) imageView).setIsGif(true);
                        ((GifView) imageView).pendingRedraw = true;
                        ((GifView) imageView).setImageBytes(imageBytes, true);
                    } else {
                        imageView.setImageBitmap(bitmap);
                    }
                } else {
                    if (imageView instanceof GifView) {
                        ((GifView) imageView).setIsGif(false);
                        ((GifView) imageView).pendingRedraw = true;
                        ((GifView) imageView).setImageBitmap(bitmap);
                    } else {
                        imageView.setImageBitmap(bitmap);
                    }
                }
                // The parent is asked to lay out again, so containers sized to their content pick
                // up the new image size.
                imageView.getParent().requestLayout();
            }
        });


    }

    /**
     * Returns the same instance, with no copy.
     */
    public static Bitmap identityBitmap(Bitmap b) {
        return b;
    }

    /**
     * 图片圆角转换
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        // The shorter side sets a square. For a 200x100 bitmap, roundPx is 50 and clip is 50, so
        // the source spans 50..150 across and 0..100 down. The output is 100x100, and a radius of
        // half the side draws a circle.
        if (width <= height) {
            // This is integer division, so a side of 101 gives a radius of 50.
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        Bitmap output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        // The canvas starts fully transparent, so everything outside the rounded rectangle stays
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps bitmap pixels only where the rounded rectangle was drawn. The paint color
        // matters only for its opaque alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

}
