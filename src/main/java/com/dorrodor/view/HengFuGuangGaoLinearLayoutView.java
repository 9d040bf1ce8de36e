/*
 * Hosts a banner ad image in a GifView built in code that fills the layout and stretches the image
 * to its bounds, with image data forwarded through AdImageUtils.showImage.
 */
package com.dorrodor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrodor.util.LogUtils;
import com.velnovex.AdImageUtils;

public class HengFuGuangGaoLinearLayoutView extends LinearLayout {
	private GifView gifView ;

	public HengFuGuangGaoLinearLayoutView(Context context) {
		this(context, null);
	}

	public HengFuGuangGaoLinearLayoutView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public HengFuGuangGaoLinearLayoutView(final Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gifView=new GifView(context);
		// FIT_XY scales the image on both axes independently to fill the view, so the aspect ratio
		// is not kept.
		gifView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Asks ImageView to fit its bounds to the image's aspect ratio where the layout params
		// leave room.
		gifView.setAdjustViewBounds(true);
		LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		addView(gifView, layoutParams);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	public void setImageViewBitmap(Bitmap bm, boolean isGif, byte[] imgBytes,Rect rect) {
		// Arguments pass through unchanged to AdImageUtils.showImage.
		AdImageUtils.showImage(gifView, bm,isGif,imgBytes,rect);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Only logs, when this view is finalized by the garbage collector.
		LogUtils.getNewInstance(this).dob("开始回收");
	}

}
