/*
 * Shows an interstitial ad image: the constructor inflates layout_chaping and keeps its content
 * GifView and close image, and setImageViewBitmap hands image data to AdImageUtils.showImage for
 * that GifView.
 */
package com.dorrodor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.init.SdkInit;
import com.velnovex.AdImageUtils;
import com.velnovex.DialogHolder;

/**
 * Inflates layout_chaping into itself; the close image dismisses the dialog of the DialogHolder
 * given to setDialogHolder.
 */
public class ChaPingGuangGaoLinearLayoutView extends LinearLayout {
	private ImageView closeView;
	private GifView gifView;
	/** 点击关闭图片时关闭的对话框 */
	private DialogHolder dialogHolder;

	/**
	 * Can be set at any time before the close click, since the click reads the holder when it
	 * happens; with none set the click does nothing.
	 */
	public void setDialogHolder(DialogHolder dialogHolder) {
		this.dialogHolder = dialogHolder;
	}

	public ChaPingGuangGaoLinearLayoutView(Context context) {
		this(context, null);
	}

	public ChaPingGuangGaoLinearLayoutView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public ChaPingGuangGaoLinearLayoutView(final Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int layoutid = AdUtils.getResourceId("layout", "layout_chaping");
		// Inflates with the SDK-wide context from SdkInit rather than the constructor argument,
		// while still attaching the result to this view.
		View rootView = LayoutInflater.from(SdkInit.getContext()).inflate(
				layoutid, this, true);
		int contentid = AdUtils.getResourceId("id", "iv_content");
		int closeid = AdUtils.getResourceId("id", "iv_close");
		// The iv_content view in the layout must be a GifView, or this cast throws
		// ClassCastException.
		gifView = (GifView) rootView.findViewById(contentid);
		closeView = (ImageView) rootView.findViewById(closeid);
		closeView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialogHolder != null) {
					// The holder must carry a non-null dialog by the time of the click.
					dialogHolder.dialog.dismiss();
				}

			}
		});

	}

	/**
	 * All four arguments go unchanged to AdImageUtils.showImage with the inner GifView as target;
	 * the choice between bitmap and byte data is made there.
	 */
	public void setImageViewBitmap(Bitmap bm, boolean isGif, byte[] imgBytes,Rect rect) {
		AdImageUtils.showImage(gifView, bm,isGif,imgBytes,rect);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

}
