/*
 * Shows an ad item with a headline, content text and a right-hand icon, inflated from
 * layout_left_text with the constructor's own context; the setters write straight into the views.
 */
package com.dorrodor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrodor.activity.AdUtils;
import com.velnovex.AdImageUtils;

public class LeftTextLinearLayoutView extends LinearLayout {
	private ImageView iconView;
	private TextView headLineView;
	private TextView contentView;
	private Context context;

	public LeftTextLinearLayoutView(Context context) {
		this(context, null);
	}

	public LeftTextLinearLayoutView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LeftTextLinearLayoutView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		int layoutid = AdUtils.getResourceId("layout", "layout_left_text");
		// Attaches to this view, so the lookups below search the inflated layout; ids are resolved
		// by name through AdUtils.
		View rootView = LayoutInflater.from(this.context).inflate(
				layoutid, this, true);
		int leftid = AdUtils.getResourceId("id", "tv_left");
		int contentid = AdUtils.getResourceId("id", "tv_content");
		int rightid = AdUtils.getResourceId("id", "iv_right");
		headLineView = (TextView) rootView.findViewById(leftid);
		// iv_right must be a GifView, because the cast runs even though the field is typed
		// ImageView.
		iconView = (GifView) rootView.findViewById(rightid);
		contentView = (TextView) rootView.findViewById(contentid);
	}

	public void setIconView(Bitmap bm, boolean isGif, byte[] imgBytes,Rect rect) {
		// AdImageUtils.showImage receives the icon data unchanged and decides how to show the
		// bitmap or bytes.
		AdImageUtils.showImage(iconView, bm,isGif,imgBytes,rect);
	}

	public void setContent(String content) {
		contentView.setText(content);
	}

	public void setHeadLine(String headLine) {
		headLineView.setText(headLine);
	}

}
