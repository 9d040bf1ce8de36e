/*
 * Shows one interstitial ad in a dialog and reports its display. createView builds the custom
 * layout view. loadImage fetches the ad image asynchronously, and ImageLoadCallback stores the
 * result under key "0" in the inherited imageCache and raises loadedCount. bindClickListener reads
 * that entry back into the view. If the event listener is a ChapinListener that supplies a dialog,
 * it moves the view into that dialog, sized to a fraction of the screen, shows it once, and then
 * attaches the click handler. showAd records a page launch chosen by the status field, and
 * onShowSuccess sends a view-count request built from the query of c2_url.
 */
package com.velnovex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.bean.ADBean;
import com.dorrodor.bean.ClickAdParamsBean;
import com.dorrodor.bean.UploadInfo;
import com.dorrodor.listener.ChapinListener;
import com.dorrodor.manager.DoInNumActivityManager;
import com.dorrodor.newthree.ChaPingADBean;
import com.dorrodor.util.LogUtils;
import com.dorrodor.util.ViewUtils;
import com.dorrodor.view.ChaPingGuangGaoLinearLayoutView;

import java.util.Map;

/**
 * 每个插屏广告的VIEW即广告展示的内容
 */
public final class ChaPingAdAdapter extends BaseBindViewTask<View, ADBean, ViewGroup> {

	/**
	 * Set once the dialog has been shown, so a repeated bindClickListener call on the same adapter
	 * never shows it a second time.
	 */
	private boolean dialogShown = false;

	/**
	 * 获取 binder 要加载的图片数。
	 * 
	 */
	@Override
	public final int getImageCount(ADBean data) {
		// One image per ad: loadImage fetches only cpData.data.imageurl, and the callback stores
		// it under the single cache key "0".
		return 1;
	}

	@Override
	protected final void onBindView(View view, ADBean data) {
		// do nothing now
	}

	@Override
	protected final void showAd(ViewGroup container, ADBean data) {
		// The cast sits outside the try, so data that is not a ChaPingADBean throws
		// ClassCastException to the caller.
		ChaPingADBean cpData = (ChaPingADBean) data;
		// view is the inherited field that createView fills in.
		this.addAdView(view, container);

		try {
			LogUtils.getNewInstance(AdTracker.class).dob(
					"GuanggaoActivity1 --- url=" + cpData.data.plantype);

			// Appending "" turns status into text whatever its field type, so the "1" and "2"
			// branches compare text; for "1" only plantype "cpv" records a launch, and it passes
			// no apk url.
			if ("1".equals(cpData.status + ""))
			{
				if ("cpv".equals(cpData.data.plantype)) {
					PageLaunchTracker.recordPageLaunch(null,
							cpData.data.planid, cpData.data.url,
							cpData.data.typeid);
				}
			} else if ("2".equals(cpData.status + ""))
			{
				// For status "2" the plan id gets "view" appended, so planid "17" is recorded as
				// "17view", together with the apk url.
				PageLaunchTracker.recordPageLaunch(cpData.data.apkurl,
						cpData.data.planid + "view", cpData.data.url,
						cpData.data.typeid);
			}
		} catch (Exception e1) {
			// Any failure while logging or recording is printed and swallowed, so showAd does not
			// throw from this block.
			e1.printStackTrace();
		}

	}

	/**
	 * 异步加载广告图片
	 * 
	 */
	@Override
	protected final void loadImage(View view, ADBean data) {
		ChaPingGuangGaoLinearLayoutView chaPingView = (ChaPingGuangGaoLinearLayoutView) view;
		ChaPingADBean cpData = (ChaPingADBean) data;

		// The image arrives later through ImageLoadCallback; this method returns before the load
		// finishes.
		AdImageUtils.loadAd(cpData.data.imageurl,
				new ImageLoadCallback(this, chaPingView));
	}

	/**
	 * Holds the adapter and the view that asked for the image, and turns a successful load into a
	 * cache entry on that adapter.
	 */
	static final class ImageLoadCallback extends RequestLogCallback {
		private ChaPingAdAdapter owner;

		private ChaPingGuangGaoLinearLayoutView view;

		public ImageLoadCallback(ChaPingAdAdapter adapter,
				ChaPingGuangGaoLinearLayoutView view) {
			this.owner = adapter;
			this.view = view;
		}

		@Override
		public final void onImageLoaded(Bitmap image, boolean isGif, byte[] data,
				Rect srcRect) {
			super.onImageLoaded(image, isGif, data, srcRect);
			ChaPingAdAdapter adapter = this.owner;
			ChaPingGuangGaoLinearLayoutView view = this.view;

			// With either reference missing, the image is only logged and not cached, so the count
			// is not raised.
			if (adapter != null && view != null) {
				BaseBindViewTask.ImageCacheEntry cache = new BaseBindViewTask.ImageCacheEntry();
				cache.bytes = data;
				cache.isGif = isGif;
				cache.bitmap = image;
				cache.rect = srcRect;
				// nanoTime gives a monotonic timestamp for the entry, not wall-clock time.
				cache.time = System.nanoTime();

				// bindClickListener reads the image back from this same key, "0".
				adapter.imageCache.put("0", cache);
				// Pre-increment, so the value passed already counts this image: the first load
				// passes 1.
				adapter.onImageLoaded(++adapter.loadedCount);

				LogUtils.getNewInstance("ChaPingBinderAdapter").dob(
						"开始更新" + view);

			} else {
				LogUtils.getNewInstance("ChaPingBinderAdapterloadSuccess")
						.eob("获取来自网络" + adapter + "  " + view);
			}
		}
	}

	/**
	 * 创建 view，资源加载完成后再更新
	 */
	@Override
	protected final View createView() {
		// Stored in the inherited field so that showAd, which uses view, reaches the same
		// instance.
		view = new ChaPingGuangGaoLinearLayoutView(context);
		return (ChaPingGuangGaoLinearLayoutView) view;
	}

	public ChaPingAdAdapter(ViewGroup container, Context context,
			AdConfig adInfo) {
		super(container, context, adInfo);
	}

	public ChaPingAdAdapter() {
	}

	@Override
	public final void bindClickListener(View view, final ADBean data) {

		final ChaPingGuangGaoLinearLayoutView chaPingView = (ChaPingGuangGaoLinearLayoutView) view;
		
		final ChaPingADBean cpData = (ChaPingADBean) data;
		try {

			// If no image has been cached under "0" yet, cache is null and the resulting exception
			// reaches the outer catch, which returns with no dialog and no click handler.
			ImageCacheEntry cache = this.imageCache.get("0");
			chaPingView.setImageViewBitmap(cache.bitmap, cache.isGif, cache.bytes,
					cache.rect);

			ChapinListener chapinListener;
			if (this.eventListener != null
					&& this.eventListener instanceof ChapinListener) {
				chapinListener = (ChapinListener) this.eventListener;

				Dialog dialog = chapinListener.createDiaLog();
				// Without a dialog, or once one has been shown, the view is left where it is and
				// only the click handler below is attached.
				if (dialog != null && !dialogShown) {
					dialogShown = true;
					// A view may have only one parent, and Android throws IllegalStateException
					// when a view that still has a parent is added elsewhere, so it is detached
					// before setContentView.
					ViewUtils.removeSelfFromParent(chaPingView);

					dialog.setContentView(chaPingView);

					Display display = dialog.getWindow().getWindowManager()
							.getDefaultDisplay();// 获取默认屏幕的显示。
					WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
					// Example: on a 1080x1920 display the dialog becomes 864 wide and 768 high.
					lp.height = (int) (display.getHeight() * 0.4);
					lp.width = (int) (display.getWidth() * 0.8);
					dialog.getWindow().setAttributes(lp);

					// Neither an outside touch nor Back closes the dialog. Closing goes through
					// the listener set on chaPingView below.
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);

					// A failure in show or onSuccess is printed only; the dialog holder is still
					// attached afterwards.
					try {
						LogUtils.getNewInstance("chaping").eob(
								"开始弹出插屏广告，网络");

						dialog.show();
						if (chapinListener != null) {
							chapinListener.onSuccess(chaPingView);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// Gives the view a reference to its dialog through DialogHolder.
					chaPingView.setDialogHolder(new DialogHolder(dialog));

				}
			}

			// The click handler is attached only while enabled is true.
			if (this.enabled) {
				chaPingView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {

							// Copies the ad's url, plan id, type id, status as text and apk url
							// into the click parameters.
							ClickAdParamsBean bean = new ClickAdParamsBean();

							bean.setWebUrl(cpData.data.url);
							bean.setAdid(cpData.data.planid);
							bean.setShowtype(cpData.data.typeid);
							bean.setStatus(cpData.status + "");
							bean.setApkurl(cpData.data.apkurl);

							DoInNumActivityManager.getnuma().guanggaoClick(
									context, bean, eventListener);
						} catch (Exception ex1) {
							// If building the parameters fails, the click is still reported, with
							// null parameters.
							DoInNumActivityManager.getnuma().guanggaoClick(
									context, null, eventListener);
						}

					}
				});
			}

		} catch (Exception e) {
			// Any exception during binding ends the method silently.
			return;
		}
	}

	/**
	 * 展示成功后上报展示统计
	 */
	@Override
	public final void onShowSuccess(View view, ADBean data) {
		ChaPingADBean cpdata = (ChaPingADBean) data;
		Log.e("KuanyanSDK", "showAllPictrueSuccess ChaPingADBean.status="
				+ cpdata.status);

		// Only status "1" sends the view count; any other value sends nothing.
		if ("1".equals(cpdata.status))
		{
			// The request is built with a null bean; only the url and query given to get are used
			// here.
			AdRequest request = new AdRequest((ADBean) null);

			UploadInfo info = UploadInfo.getInstance();
			// Keys missing from c2_url give null, which StringBuilder appends as the text "null".
			Map kv = AdUtils.parseQuery(cpdata.data.c2_url);
			String zoneId = (String) kv.get("zoneid");
			String planType = (String) kv.get("plantype");
			String uid = (String) kv.get("uid");
			String adtplid = (String) kv.get("adtplid");

			Log.e("KuanyanSDK", "begin count view count" + cpdata.data.adsid
					+ "  " + info.key + "   " + info.packName + "  "
					+ zoneId + "  " + planType + "  " + uid + "   "
					+ adtplid);

			// Builds a query such as
			// "?adsid=5&appkey=k&packName=p&zoneid=3&plantype=t&uid=u&adtplid=9"; the values are
			// appended unencoded.
			StringBuilder sb = new StringBuilder();

			sb.append("?adsid=");
			sb.append(cpdata.data.adsid);
			sb.append("&appkey=");
			sb.append(info.key);
			sb.append("&packName=");
			sb.append(info.packName);
			sb.append("&zoneid=");
			sb.append(zoneId);
			sb.append("&plantype=");
			sb.append(planType);
			sb.append("&uid=");
			sb.append(uid);
			sb.append("&adtplid=");
			sb.append(adtplid);

			// Sends the view count as a GET to statsUrl with the query built above.
			request.get(ApiUrls.statsUrl, sb.toString());
		}

	}
}
