/*
 * Plays GIF frames in an ImageView, or shows a still bitmap. setImageBytes decodes the bytes with
 * GifDecoder and starts playback; FrameHandler then, on the main looper, advances the decoder's
 * frame index, shows that frame and reschedules itself after the frame's delay times frameDelta.
 * If decoding fails, the same bytes are shown as a still image instead. The back key stops
 * playback, recycles the current bitmap and drops the decoder and handler, while a static counter
 * tracks GIFs loaded minus GIFs released.
 */
package com.dorrodor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.util.LogUtils;
import com.velnovex.GifDecoder;

import java.io.ByteArrayInputStream;

/**
 * GifImageView</br>
 */
public class GifView extends ImageView {
	GifDecoder gifDecoder;
	/**
	 * True once playback has been started; startPlayback returns early while it is set, so
	 * stopPlayback must run before a restart.
	 */
	private boolean playing = false;
	/**
	 * Multiplier on each frame's delay: 1 keeps the GIF's timing, 2 halves the speed.
	 */
	long frameDelta = 1;
	/** gif 相关 */
	protected Bitmap currentBitmap;
	/**
	 * While false, setImageBitmap stops playback; setImageBytes sets it true before decoding.
	 */
	private boolean isGif = false;// 判断是gif还是图片
	// 计数
	private static int liveGifCount = 0;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		frameHandler = new FrameHandler(this);
	}

	private void stopPlayback() {
		LogUtils.getNewInstance(this).dob("stop " + playing);
		playing = false;
		if (frameHandler != null)
			frameHandler.removeMessages(0);
	}

	private void startPlayback() {
		if (playing)
			return;
		LogUtils.getNewInstance(this).dob("start " + playing);
		playing = true;
		if (frameHandler == null || gifDecoder == null)
			return;
		// E.g. a frame delay of 100 with frameDelta 2 waits 200 ms before the first advance.
		long delay = gifDecoder.getCurrentDelay() * frameDelta;
		frameHandler.sendEmptyMessageDelayed(0, delay);
	}

	public void setSrc(int resId) {
		// Loads only the first frame into currentBitmap; nothing is displayed here and playback
		// waits for startPlayback, e.g. on attach.
		if (frameHandler == null)
			frameHandler = new FrameHandler(this);
		gifDecoder = new GifDecoder();
		gifDecoder.read(getResources().openRawResource(resId));
		currentBitmap = gifDecoder.getFrame(0);
	}

	public void setImageBytes(byte[] imgBytes, boolean isGif) {
		// Stopping first clears playing, so startPlayback below schedules frames for the new
		// decoder.
		if (playing) {
			stopPlayback();
		}
		// Counted before decoding, so a failed decode still adds one.
		liveGifCount++;
		LogUtils.getNewInstance(this).dob(
				"gifSizeUnCount:" + liveGifCount + "创建");
		ByteArrayInputStream is = new ByteArrayInputStream(imgBytes);
		this.isGif = true;// 标志位
		if (frameHandler == null)
			frameHandler = new FrameHandler(this);
		gifDecoder = new GifDecoder();
		try {
			gifDecoder.read(is);
			currentBitmap = gifDecoder.getFrame(0);
			startPlayback();
		} catch (OutOfMemoryError e) {
			showStaticFallback(imgBytes, e);
		} catch (Exception e) {
			// Clears any frame message startPlayback may already have queued before the still
			// image is shown.
			stopPlayback();
			showStaticFallback(imgBytes, e);
		}
	}

	private void showStaticFallback(byte[] source, Throwable e) {
		e.printStackTrace();
		System.gc();// 直接执行gc方法
		isGif = false;// gif后置
		// The failed decoder is dropped, so a later startPlayback returns before reading its
		// empty frame list.
		gifDecoder = null;
		Bitmap bitmap = AdUtils.decodeBitmap(source);
		setImageBitmap(bitmap);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		currentBitmap = bm;
		if (!isGif) {
			// 如果不是gif图，停止动画
			stopPlayback();
		}
		super.setImageBitmap(bm);
	}

	public void setIsGif(boolean isGif) {
		this.isGif = isGif;
	}

	/** 切换到新帧后置为true */
	public boolean pendingRedraw = false;

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("开始", "开始重新请求" + null);
		}
	}

	public void setDelta(int delta) {
		this.frameDelta = delta;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** Posts the frame advances; null after the back key until new image data is set. */
	private FrameHandler frameHandler = null;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 当视图被创建的时候绑定
		startPlayback();
	}

	static final class FrameHandler extends Handler {
		private GifView gifView;

		public FrameHandler(GifView view) {
			super(Looper.getMainLooper());
			this.gifView = view;
		}

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (gifView != null) {
				GifDecoder decoder = gifView.gifDecoder;
				decoder.currentFrame++;
				// Wraps to frame 0 after the last: with 3 frames, index 2 advances to 3 and resets
				// to 0.
				if (decoder.currentFrame > decoder.frames.size() - 1) {
					decoder.currentFrame = 0;
				}
				gifView.currentBitmap = decoder.frames.elementAt(decoder.currentFrame).bitmap;
				// Read by CicleGifView to round the new frame once.
				gifView.pendingRedraw = true;
				// 必须需要重新绘制
				gifView.setImageBitmap(gifView.currentBitmap);
				// The delay is read after advancing, so each wait uses the frame now shown.
				long delta = gifView.gifDecoder.getCurrentDelay()
						* gifView.frameDelta;
				sendEmptyMessageDelayed(0, delta);
			}
		}
	}

	// 手动回收bitmap
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 点击回退键,进行回收
			LogUtils.getNewInstance(this).dob("开始回收gif图片");
			stopPlayback();// 点击回退键关闭播放
			// Subtracts only when the view is in gif mode.
			if (isGif) {
				liveGifCount--;
				LogUtils.getNewInstance(this).dob(
						"gifSizeUnCount:" + liveGifCount + "销毁");
			}
			if (currentBitmap != null) {
				currentBitmap.recycle();
				currentBitmap = null;// 后置
			}
			// With the handler and decoder gone, startPlayback returns early until new image data
			// is set, which makes a new handler.
			gifDecoder = null;
			frameHandler = null;
			System.gc();// 手动分配gc
		}
		return super.onKeyDown(keyCode, event);
	}

}
