/*
 * Reports a finished image load, with bitmap, raw bytes, location and cache flag, or else an error
 * code and message.
 */
package com.velnovex;

import android.graphics.Bitmap;
import android.graphics.Rect;

public interface AdImageListener {

    void onImageLoaded(Bitmap bitmap, boolean loadedFromCache, byte[] imageBytes, Rect location);

    void onImageError(int code, String message, Exception e);


}
