/*
 * Builds an ad card in code, then discards those views and inflates a layout resource found by
 * name, so the card shows only the inflated views. After inflation each field is re-pointed at the
 * inflated view with the matching id, and the public setters write straight into those views. The
 * setters work only after the constructor finishes; any id lookup that finds nothing leaves a null
 * field, and the next call on it throws. A tap on the button is forwarded to the card's own
 * performClick, so one click listener on the card handles both.
 */
package com.dorrodor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnovex.AdImageUtils;
import com.dorrodor.activity.AdUtils;
import com.dorrodor.init.SdkInit;

/**
 * Ad card, stacked vertically: a header (avatar and title), body text, a picture, and a
 * footer (label on the left, button on the right). The public setters fill it in.
 */
public class PictrueTextADLinearLayoutView extends LinearLayout {

	/**
	 * Each of these six fields first holds a view built in code and is then reassigned to its
	 * inflated counterpart at the end of the constructor.
	 */
	private TextView bottomLeftTextView;
	private Button downloadButton;
	private TextView contentTextView;
	private GifView bodyGifView;
	private ImageView headImageView;
	private TextView titleTextView;

	public PictrueTextADLinearLayoutView(Context context) {
		this(context, null);
	}

	public PictrueTextADLinearLayoutView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public PictrueTextADLinearLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		setOrientation(VERTICAL);

		// 标题（头像+标题）
		RelativeLayout headerLayout = new RelativeLayout(context);

		// The avatar is a CicleGifView held through the ImageView type. It gets an explicit id
		// because the title's RIGHT_OF rule below can only refer to a sibling by id.
		headImageView = new CicleGifView(context);
		headImageView.setId(8362393);
		RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		headParams.addRule(RelativeLayout.CENTER_VERTICAL);
		headImageView.setLayoutParams(headParams);
		headImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// 标题
		titleTextView = new TextView(context);
		// MARQUEE ellipsizing needs a single line, and the large repeat limit keeps the title
		// scrolling for a long time.
		titleTextView.setSingleLine(true);
		titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleTextView.setMarqueeRepeatLimit(10000);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.leftMargin = AdUtils.dp2px(context, 10);
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleParams.addRule(RelativeLayout.RIGHT_OF, headImageView.getId());
		titleTextView.setLayoutParams(titleParams);

		headerLayout.addView(headImageView);
		headerLayout.addView(titleTextView);
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headerParams.gravity = Gravity.CENTER_VERTICAL;
		headerLayout.setLayoutParams(headerParams);
		addView(headerLayout);
		
		// 正文
		contentTextView = new TextView(context);
		LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentParams.topMargin = AdUtils.dp2px(context, 5);
		addView(contentTextView, contentParams);
		
		// 广告图片
		bodyGifView = new GifView(context);
		bodyGifView.setScaleType(ImageView.ScaleType.FIT_XY);
		LayoutParams bodyParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bodyParams.topMargin = AdUtils.dp2px(context, 5);
		addView(bodyGifView, bodyParams);

		// 底部（左侧文字+右侧按钮）
		RelativeLayout footerLayout = new RelativeLayout(context);

		// 左侧文字
		bottomLeftTextView = new TextView(context);
		bottomLeftTextView.setText("\u63a8\u5e7f");

		RelativeLayout.LayoutParams leftTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The footer margins and button sizes are converted through the SDK context, not the
		// context passed to this view.
		leftTextParams.leftMargin = AdUtils.dp2px(SdkInit.getContext(), 5);
		bottomLeftTextView.setLayoutParams(leftTextParams);

		// 右侧按钮
		downloadButton = new Button(context);

		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		buttonParams.rightMargin = AdUtils.dp2px(SdkInit.getContext(), 5);

		buttonParams.width = AdUtils.dp2px(SdkInit.getContext(), 80);
		buttonParams.height = AdUtils.dp2px(SdkInit.getContext(), 30);

		downloadButton.setLayoutParams(buttonParams);
		downloadButton.setText("\u7acb\u5373\u4e0b\u8f7d");
		// COMPLEX_UNIT_PX makes the button take the converted value as raw pixels, so the size is
		// not scaled a second time.
		downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdUtils.dp2px(SdkInit.getContext(), 4));

		int radius = AdUtils.dp2px(SdkInit.getContext(), 2);
		GradientDrawable buttonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
             Color.parseColor("#88aa77"), Color.parseColor("#669966") });//底色
		buttonBackground.setShape(GradientDrawable.RECTANGLE);
		buttonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// setCornerRadii takes eight values, an x and y radius for each corner, starting at
		// top-left and going clockwise. Giving all eight the same value rounds every corner
		// evenly.
		buttonBackground.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });
		buttonBackground.setBounds(new Rect(0, 0, AdUtils.dp2px(SdkInit.getContext(), 24),
				AdUtils.dp2px(SdkInit.getContext(), 8)));
		downloadButton.setBackgroundDrawable(buttonBackground);

		// This keeps the button from taking focus away from the card it sits in.
		downloadButton.setFocusable(false);

		downloadButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The anonymous listener has no performClick, so this call goes to the enclosing
				// card and fires whatever click listener is set on it.
				performClick();
			}
		});

		footerLayout.addView(bottomLeftTextView);
		footerLayout.addView(downloadButton);
		LayoutParams footerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		footerParams.topMargin = AdUtils.dp2px(context, 5);
		footerLayout.setLayoutParams(footerParams);
		addView(footerLayout);
		
		String layout = "layout";
		String item = "layout_pingxiao_tuwen";
		// The layout id is looked up by resource type and name at run time rather than through a
		// generated R constant.
		int resId = AdUtils.getResourceId(layout, item);
		// The inflated layout replaces the views built above, so the card shows once. Resources
		// are resolved by name through the SDK context, and attachToRoot true makes this view
		// their parent.
		removeAllViews();
		LayoutInflater.from(SdkInit.getContext()).inflate(resId, this, true);

		String id = "id";
		String iv_head = "iv_head";
		String tv_head = "tv_head";
		String tv_content = "tv_content";
		String gv_body = "gv_body";
		String bt_download = "bt_download";
		String tv_left = "tv_left";

		// The ids are resolved by name in the same way. The inflated layout must define every one
		// of these names.
		int resIv_head = AdUtils.getResourceId(id, iv_head);
		int resTv_head = AdUtils.getResourceId(id, tv_head);
		int resTv_content = AdUtils.getResourceId(id, tv_content);
		int resgv_body = AdUtils.getResourceId(id, gv_body);
		int bt_download_res = AdUtils.getResourceId(id, bt_download);
		int tv_left_res = AdUtils.getResourceId(id, tv_left);

		// Each cast must match the class the inflated layout uses for that id; a mismatch throws
		// ClassCastException here.
		downloadButton = (Button) findViewById(bt_download_res);
		contentTextView = (TextView) findViewById(resTv_content);
		headImageView = (ImageView) findViewById(resIv_head);
		titleTextView = (TextView) findViewById(resTv_head);
		bodyGifView = (GifView) findViewById(resgv_body);
		bottomLeftTextView = (TextView) findViewById(tv_left_res);

		// The listener is attached again because the code-built button it was first set on was
		// removed with the other views.
		downloadButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				performClick();
			}
		});
	}

	/**
	 * These setters do no null checks. TextView.setText treats null as empty text, so a null title
	 * or label clears it.
	 */
	public void setHeadImageBitmap(Bitmap bitmap) {
		headImageView.setImageBitmap(bitmap);
	}

	public void setTitle(String title) {
		titleTextView.setText(title);
	}

	/**
	 * The bitmap, the GIF flag, the raw GIF bytes and the target rectangle are passed unchanged,
	 * together with the body view, to AdImageUtils.showImage.
	 */
	public void setCenterOneImageBitmap(Bitmap bitmap, boolean isGif, byte[] gifbytes, Rect targetRect) {
		AdImageUtils.showImage(bodyGifView, bitmap, isGif, gifbytes, targetRect);
	}

	public void setBottomLeftText(String text) {
		bottomLeftTextView.setText(text);
	}

	public void setRightButtonText(String text) {
		downloadButton.setText(text);
	}

	/**
	 * Sets the body text shown between the header and the picture.
	 */
	public void setConment(String text) {
		contentTextView.setText(text);
	}

	/**
	 * Both overrides only defer to LinearLayout and add no behaviour of their own.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
}
