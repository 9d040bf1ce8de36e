/*
 * Inflates a layout found by name through the SDK context into this view, then looks up two image
 * views and two text views in it by name. The image setters pass a picture and its GIF data to
 * AdImageUtils for the left or right slot. The title setters ignore null or empty text, so the
 * layout's own text stays until a real value arrives. The two image fields are public, so callers
 * can also reach them directly.
 */
package com.dorrodor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnovex.AdImageUtils;
import com.dorrodor.activity.AdUtils;
import com.dorrodor.init.SdkInit;

public class TopImgLinearLayoutView extends LinearLayout {

	public GifView leftGifView;
	public GifView rightGifView;
	private TextView leftTitleTextView;
	private TextView rightTitleTextView;
	
	public TopImgLinearLayoutView(Context context) {
		this(context, null);
	}

	public TopImgLinearLayoutView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TopImgLinearLayoutView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		String layout = "layout";
		String item = "layout_top_img";
		int resId = AdUtils.getResourceId(layout, item);
		// With attachToRoot set to true, the inflated views become children of this view.
		LayoutInflater.from(SdkInit.getContext()).inflate(resId, this, true);
		
		String id = "id";
		String iv_left = "iv_left";
		String iv_right = "iv_right";
		String tv_left = "tv_left";
		String tv_right = "tv_right";
		
		int resIvLeft = AdUtils.getResourceId(id, iv_left);
		int resIvRight = AdUtils.getResourceId(id, iv_right);
		int resTvLeft = AdUtils.getResourceId(id, tv_left);
		int resTvRight = AdUtils.getResourceId(id, tv_right);
		
		// The casts depend on the layout using GifView and TextView for these ids. An id that is
		// not found leaves a null field, and the matching setter then throws.
		leftGifView = (GifView) findViewById(resIvLeft);
		rightGifView = (GifView) findViewById(resIvRight);
		leftTitleTextView = (TextView) findViewById(resTvLeft);
		rightTitleTextView = (TextView) findViewById(resTvRight);
	}
	
	/**
	 * This forwards the four arguments unchanged to AdImageUtils.showImage, aimed at the left
	 * image.
	 */
	public void setLeftImgBitmap(Bitmap bitmap, boolean isGif, byte[] gifbytes, Rect targetRect) {
		AdImageUtils.showImage(leftGifView, bitmap, isGif, gifbytes, targetRect);
	}

	public void setRightImgBitmap(Bitmap bitmap, boolean isGif, byte[] gifbytes, Rect targetRect) {
		AdImageUtils.showImage(rightGifView, bitmap, isGif, gifbytes, targetRect);
	}
	
	public void setLeftTitleString(String string) {
		// TextUtils.isEmpty is true for both null and "", so either input leaves the current text
		// in place.
		if (!TextUtils.isEmpty(string)) {
			leftTitleTextView.setText(string);
		}
	}
	
	public void setRightTitleString(String string) {
		if (!TextUtils.isEmpty(string)) {
			rightTitleTextView.setText(string);
		}
	}
}
