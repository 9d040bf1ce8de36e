/*
 * Shows a splash ad built from layout_kaiping with a main GifView, an optional app-ad GifView and
 * a countdown button. startCountdown stores the listener, calls its onStop at once and starts a
 * Timer whose ticks post this view's run through SdkInit.getUiHandle(). Each run counts the button
 * text down by one; once the count is zero, run calls onStart and stopCountdown ends the ticks.
 */
package com.dorrodor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.init.SdkInit;
import com.dorrodor.util.LogUtils;
import com.velnovex.AdImageUtils;
import com.velnovex.EmptyAdListener;

import java.util.Timer;
import java.util.TimerTask;

public class KaipingAdLinearLayoutView extends FrameLayout implements Runnable {
	/**
	 * Public so callers can attach their own handling; its text is rewritten on each tick.
	 */
	public Button countdownButton;
	/** 广告适配图片 */
	public ImageView appAdsView;
	/** 开屏仅展示的imageView */
	public GifView contentView = null;
	/**
	 * Ticks left before completion; it only counts down and is never reset, so the countdown runs
	 * once per view.
	 */
	private int countdown = 4;

	public KaipingAdLinearLayoutView(Context context) {
		this(context, null);
	}

	public KaipingAdLinearLayoutView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KaipingAdLinearLayoutView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		int layoutid = AdUtils.getResourceId("layout", "layout_kaiping");
		View rootView = LayoutInflater.from(SdkInit.getContext()).inflate(
				layoutid, this, true);
		int countButtonId = AdUtils.getResourceId("id", "bt_count");
		int appAds = AdUtils.getResourceId("id", "gv_app_ads");
		int gvContent = AdUtils.getResourceId("id", "gv_content");
		// Both ids must name GifView instances in layout_kaiping, or the casts throw
		// ClassCastException.
		appAdsView = (GifView) rootView.findViewById(appAds);
		contentView = (GifView) rootView.findViewById(gvContent);
		countdownButton = (Button) rootView.findViewById(countButtonId);
	}

	/** 设置画面内容 */
	public void setImageViewBitmap(Bitmap bm, boolean isGif, byte[] imgBytes, Rect rect) {
		AdImageUtils.showImage(contentView, bm, isGif, imgBytes,rect);
	}

	public void setImageViewAppAds(Bitmap bm, boolean isGif, byte[] imgBytes, Rect rect) {
		// With neither a bitmap nor bytes, the slot is hidden with GONE, so it takes no layout
		// space.
		if (bm == null && imgBytes == null) {
			appAdsView.setVisibility(View.GONE);
		} else {
			AdImageUtils.showImage(appAdsView, bm, isGif, imgBytes,rect);
		}
	}

	/**
	 * Non-null only between startCountdown and stopCountdown.
	 */
	private Timer timer;
	/** 软件广告空回调 */
	private EmptyAdListener callback = null;

	/** 开始倒数计时 */
	public final synchronized void startCountdown(EmptyAdListener listener) {
		// Only the first call takes effect: callback is never cleared, so later calls return here
		// even after the countdown has ended.
		if (this.callback != null)
			return;
		callback = listener;
		LogUtils.getNewInstance("hello").dob("开始openTimer");
		// Called as soon as counting begins, before any tick; the listener must not be null.
		callback.onStop();
		if (timer != null)
			return;
		timer = new Timer();
		// First tick at once, then every 1000 ms on the Timer's own thread, which only posts the
		// work to the handler.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				LogUtils.getNewInstance("hello").dob("开始执行timer");
				SdkInit.getUiHandle().post(KaipingAdLinearLayoutView.this);
			}
		}, 0, 1000);
	}

	/** 结束倒数计时 */
	public final void stopCountdown() {
		try {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			// Also drops a tick already posted but not yet run, so run is not called after the
			// stop.
			SdkInit.getUiHandle().removeCallbacks(KaipingAdLinearLayoutView.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 开屏定时间器 */
	@Override
	public void run() {
		// Trace from 4: ticks show 3, 2, 1 and 0, and the fifth tick, about four seconds after
		// start, finds 0 and completes.
		if (countdown == 0) {
			// 通知完成
			if (callback != null) {
				callback.onStart();
			}
			stopCountdown();
			return;
		}
		countdown--;
		countdownButton.setText("倒计时:" + countdown);
		LogUtils.getNewInstance("hello").dob(
				"开始设置值" + Thread.currentThread().getName() + countdown);
	}

}
