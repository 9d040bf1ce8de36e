/*
 * Shows an ad item with a GifView icon on the left and title and content texts, inflated from
 * layout_left_img with the SDK context from SdkInit; the setters write straight into the three
 * views.
 */
package com.dorrodor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.init.SdkInit;
import com.velnovex.AdImageUtils;

public class LeftImgLinearLayoutView extends LinearLayout {
	private GifView iconView;
	private TextView titleView;
	private TextView contentView;

	public LeftImgLinearLayoutView(Context context) {
		this(context, null);
	}

	public LeftImgLinearLayoutView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LeftImgLinearLayoutView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		int layoutid = AdUtils.getResourceId("layout", "layout_left_img");
		View rootView = LayoutInflater.from(SdkInit.getContext()).inflate(
				layoutid, this, true);
		int iconid = AdUtils.getResourceId("id", "iv_left");
		int titleid = AdUtils.getResourceId("id", "tv_title");
		int contentid = AdUtils.getResourceId("id", "tv_content");
		// iv_left must be a GifView in the layout, or this cast throws ClassCastException.
		iconView = (GifView) rootView.findViewById(iconid);
		titleView = (TextView) rootView.findViewById(titleid);
		contentView = (TextView) rootView.findViewById(contentid);
	}

	/**
	 * Goes through AdImageUtils.showImage, which can take gif bytes, while the overload below only
	 * sets a bitmap.
	 */
	public void setIconView(Bitmap bm, boolean isGif, byte[] imgBytes,Rect rect) {
		AdImageUtils.showImage(iconView, bm,isGif,imgBytes,rect);
	}
	public void setIconView(Bitmap bm) {
		// GifView.setImageBitmap stops any playback unless the view is in gif mode.
		iconView.setImageBitmap(bm);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setContent(String content) {
		contentView.setText(content);
	}

}
