/*
 * Hosts a floating ad image in a GifView created in code that fills this layout, and forwards
 * image data to it through AdImageUtils.showImage.
 */
package com.dorrodor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dorrodor.util.LogUtils;
import com.velnovex.AdImageUtils;

public class FloatGuangGaoLinearLayoutView extends LinearLayout {
	private GifView gifView;

	public FloatGuangGaoLinearLayoutView(Context context) {
		this(context, null);
	}

	public FloatGuangGaoLinearLayoutView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public FloatGuangGaoLinearLayoutView(final Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Created here rather than inflated, so no layout resource is needed; it uses the
		// constructor's context.
		gifView=new GifView(context);
		LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		addView(gifView, layoutParams);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	public void setImageViewBitmap(Bitmap bm, boolean isGif, byte[] imgBytes,Rect rect) {
		// Arguments pass through unchanged; AdImageUtils.showImage decides between the bitmap and
		// the byte data.
		AdImageUtils.showImage(gifView, bm,isGif,imgBytes,rect);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Only logs, when the garbage collector finalizes this view.
		LogUtils.getNewInstance(this).dob("开始回收");
	}

}
