/*
 * Inflates a layout found by name through the SDK context into this view, then finds a title and
 * three image slots (left, centre, right) by resource name. Each image setter passes its picture
 * arguments unchanged to AdImageUtils.showImage for its own slot. The title setter skips null or
 * empty input, so the layout's text stays until a real title is given. All lookups happen in the
 * constructor, so the setters depend on every id being present in the layout.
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

public class TopTextLinearLayoutView extends LinearLayout {

	private GifView leftGifView;
	private GifView centerGifView;
	private GifView rightGifView;
	private TextView titleTextView;

	public TopTextLinearLayoutView(Context context) {
		this(context, null);
	}

	public TopTextLinearLayoutView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TopTextLinearLayoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		String layout = "layout";
		String item = "layout_top_text";
		
		int resId = AdUtils.getResourceId(layout, item);

		// The layout is resolved by name and inflated from the SDK context with this view as its
		// parent.
		LayoutInflater.from(SdkInit.getContext()).inflate(resId, this, true);

		String id = "id";
		String tv_title = "tv_title";
		String iv_left = "iv_left";
		String iv_center = "iv_center";
		String iv_right = "iv_right";

		int resTvTitle = AdUtils.getResourceId(id, tv_title);
		int resIvLeft = AdUtils.getResourceId(id, iv_left);
		int resIvCenter = AdUtils.getResourceId(id, iv_center);
		int resIvRight = AdUtils.getResourceId(id, iv_right);

		// findViewById returns null for an id the layout lacks, and the later setter for that slot
		// would then throw.
		titleTextView = (TextView) findViewById(resTvTitle);

		leftGifView = (GifView) findViewById(resIvLeft);
		centerGifView = (GifView) findViewById(resIvCenter);
		rightGifView = (GifView) findViewById(resIvRight);
	}

	public void setLeftImgBitmap(Bitmap bitmap, boolean isGif, byte[] gifbytes, Rect targetRect) {
		AdImageUtils.showImage(leftGifView, bitmap, isGif, gifbytes, targetRect);
	}

	public void setRightImgBitmap(Bitmap bitmap, boolean isGif, byte[] gifbytes, Rect targetRect) {
		AdImageUtils.showImage(rightGifView, bitmap, isGif, gifbytes, targetRect);
	}
	
	/**
	 * The centre slot is filled through the same helper as the left and right slots, just with a
	 * different view.
	 */
	public void setContentImgBitmap(Bitmap bitmap, boolean isGif, byte[] gifbytes, Rect targetRect) {
		AdImageUtils.showImage(centerGifView, bitmap, isGif, gifbytes, targetRect);
	}
	
	public void setTitleString(String string) {
		// TextUtils.isEmpty covers both null and "", so neither of them clears the title.
		if (!TextUtils.isEmpty(string)) {
			titleTextView.setText(string);
		}
	}

}
