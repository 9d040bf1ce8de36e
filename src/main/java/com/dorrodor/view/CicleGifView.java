/*
 * Draws a GifView image as a round bitmap, converting each new frame once when pendingRedraw is
 * set and then letting ImageView draw it.
 */
package com.dorrodor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.dorrodor.util.LogUtils;
import com.velnovex.AdImageUtils;

public class CicleGifView extends GifView {

	public CicleGifView(Context context) {
		super(context);
	}

	public CicleGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CicleGifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		LogUtils.getNewInstance("CicleGifView").dob("onDraw");
		// Nothing is drawn until a bitmap is present and not recycled, e.g. after the back key has
		// recycled it in GifView.
		if (currentBitmap == null || currentBitmap.isRecycled()) {
			return;
		}
		try {
			if (pendingRedraw) {
				// Cleared before setImageBitmap, which asks for another draw; that draw then skips
				// conversion instead of rounding the already round bitmap again.
				pendingRedraw = false;
				// 转换
				Bitmap round = AdImageUtils.toRoundBitmap(currentBitmap);
				currentBitmap = round;
				setImageBitmap(round);
			}
			super.onDraw(canvas);
		} catch (Exception ex) {
			// Errors, including running out of memory in the conversion, are printed and this draw
			// is skipped.
			ex.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	};

}
