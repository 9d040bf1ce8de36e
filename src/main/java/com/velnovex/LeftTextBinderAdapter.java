/*
 * Binds a left-text ad bean into a LeftTextLinearLayoutView, extending BaseBindViewTask.
 * createView stores the view in the inherited view field. loadImage fetches imageurl, and its
 * callback caches the result in imageCache under key "0", where bindClickListener reads it to fill
 * the icon. onBindView instead reads the image from the disk cache and posts it to the UI handler.
 * showAd attaches the view and starts AdRefreshManager, whose visibility callback calls
 * reportAction. onShowSuccess sends stats built from c2_url.
 */
package com.velnovex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.bean.ADBean;
import com.dorrodor.bean.BitmapKeyBean;
import com.dorrodor.bean.ClickAdParamsBean;
import com.dorrodor.bean.UploadInfo;
import com.dorrodor.bean.YzmgImageBean;
import com.dorrodor.bean.YzmgPageBean;
import com.dorrodor.init.SdkInit;
import com.dorrodor.manager.DoInNumActivityManager;
import com.dorrodor.newthree.LeftTextBean;
import com.dorrodor.util.LogUtils;
import com.dorrodor.util.ViewUtils;
import com.dorrodor.view.LeftTextLinearLayoutView;

import java.util.Map;

public final class LeftTextBinderAdapter extends BaseBindViewTask<View, ADBean, ViewGroup> {
	 public LeftTextBinderAdapter(ViewGroup ad_wall, Context context, AdConfig adConfig) {
		super(ad_wall, context, adConfig);
	}

	/**
	 * Status is compared as text via bean.status + "". Status "1" records only "cpv" plans,
	 * passing a null apk url and the plain planid. Status "2" passes apkurl and planid with "view"
	 * appended, e.g. 7 becomes "7view". Other statuses record nothing, and exceptions such as a
	 * null data are printed and dropped.
	 */
	public static final void reportAction(LeftTextBean bean) {
		try {
			if("1".equals(bean.status+"")) {
				if ("cpv".equals(bean.data.plantype)) {
					PageLaunchTracker.recordPageLaunch(null,
							bean.data.planid, bean.data.url,bean.data.typeid);
				}
			}else if("2".equals(bean.status+"")){
				PageLaunchTracker.recordPageLaunch(bean.data.apkurl,bean.data.planid+"view",bean.data.url,bean.data.typeid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Reports the impression to the c2 url, then notifies the listener
	@Override
	public void onShowSuccess(View view, ADBean adBean) {
		LeftTextLinearLayoutView v = (LeftTextLinearLayoutView) view;
		LeftTextBean bean = (LeftTextBean) adBean;
		if (bean.data.c2_url != null && !"".equals(bean.data.c2_url)) {
			// No bean is given to the request; get receives statsUrl and the query string built
			// below.
			AdRequest task = new AdRequest((ADBean) null);
			UploadInfo info = UploadInfo.getInstance();
			// zoneid, plantype, uid and adtplid come from the c2_url query. A null from get for a
			// missing key is sent as the text null by the concatenation.
			Map params = AdUtils.parseQuery(bean.data.c2_url);
			String zoneid = (String) params.get("zoneid");
			String plantype = (String) params.get("plantype");
			String uid = (String) params.get("uid");
			String adtplid = (String) params.get("adtplid");
			task.get(ApiUrls.statsUrl,
					"?adsid=" + bean.data.adsid + "&appkey=" + info.key
					+ "&packName=" + info.packName + "&zoneid=" + zoneid + "&plantype="
					+ plantype + "&uid=" + uid + "&adtplid=" + adtplid);
		}
		// This check sits outside the c2_url test, so the listener is told of the show whenever it
		// and the container are set, even without a c2_url.
		if (eventListener != null && container != null) {
			eventListener.onSuccess(v);
		}
	}

	@Override
	protected View createView() {
		// Kept in the inherited view field that showAd attaches, so createView must precede
		// showAd.
		view = new LeftTextLinearLayoutView(context);
		return view;
	}

	@Override
	public void bindClickListener(final View view, final ADBean adBean) {
		final LeftTextLinearLayoutView v = (LeftTextLinearLayoutView) view;
		final LeftTextBean bean = (LeftTextBean) adBean;
		try {
			v.setContent(bean.data.description);
			v.setHeadLine(bean.data.headline);
			
			
			// Reads the entry LeftTextBitmapCallback put under "0". A missing entry makes the next
			// line throw, and the silent catch below leaves the view with texts but no click
			// listener.
			int imageType = 0;
			BaseBindViewTask.ImageCacheEntry entry = imageCache
			        .get(imageType+"");
			v.setIconView(entry.bitmap, entry.isGif, entry.bytes, entry.rect);
			
			// The inherited enabled flag gates only the click listener.
			if (enabled) {
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击上报
						ViewUtils.isAdHidden(
								container,
								SdkInit.getContext(),new LeftTextClickLogListener());
						
						
						// The isAdHidden result is discarded, so the status sent is always
						// bean.status as text.
						ClickAdParamsBean clickParams = new ClickAdParamsBean();
						try {
							clickParams.setStatus(bean.status+"");

							clickParams.setWebUrl(bean.data.url);
							clickParams.setAdid(bean.data.planid);
							clickParams.setShowtype(bean.data.typeid);
							clickParams.setApkurl(bean.data.apkurl);
							DoInNumActivityManager.getnuma().guanggaoClick(
									context, clickParams, eventListener);
						} catch (Exception e) {

							// A failure while filling the params, such as a null bean.data, still
							// reports the click, with null params.
							DoInNumActivityManager.getnuma().guanggaoClick(
									context, null,eventListener);
						}
					}
				});
			}
		
		} catch (Exception e) {
		}
	}

	@Override
	public int getImageCount(ADBean bean) {
		// A single image, stored under key "0".
		return 1;
	}

	@Override
	protected void onBindView(final View view, final ADBean adBean) {
		final LeftTextLinearLayoutView v = (LeftTextLinearLayoutView) view;
		final LeftTextBean bean = (LeftTextBean) adBean;
		v.setContent(bean.data.description);	
		v.setHeadLine(bean.data.headline);	
		
		// Looks up the stored image in two steps: a page id from activity name, fragment name and
		// fragment index, then the disk location from page id, ad index, type and image type "0".
		YzmgPageBean pageBean=new YzmgPageBean(bean.getAcName(), bean.getFragmentName(), bean.getFragmentIndex());
	    long pageId = dataManager.pageStore.queryPageId(pageBean);
	  YzmgImageBean imageBean = new YzmgImageBean();
	  imageBean.setPage_id(pageId);
	  imageBean.setIdIndex(bean.getAdIndex());
	  imageBean.setAdType(bean.getType());
	  imageBean.setOnlySimple(bean.getOnlySymple());
	  imageBean.setImageType("0");
	  String location = dataManager.fileIndex.queryDiskCacheLocation(imageBean);

	  BitmapKeyBean bitmapKeyBean=new BitmapKeyBean();
	  	bitmapKeyBean.setGif(false);
		bitmapKeyBean.setAdType(bean.getType());
		bitmapKeyBean.setLocation(location);
		bitmapKeyBean.setImageType("0");
		bitmapKeyBean.setIndex(bean.getAdIndex());
		bitmapKeyBean.setPage_Id(String.valueOf(pageId));
		bitmapKeyBean.setOnlySimple(bean.getOnlySymple());

	    byte[] imageBytes = dataManager
				.loadBitmap(bitmapKeyBean);
	    // When Movie decodes the bytes, the image is a GIF that keeps its raw bytes and bounds and
	    // has no bitmap. Otherwise a bitmap is decoded and rect stays null.
	    boolean isGif=Movie.decodeByteArray(imageBytes, 0, imageBytes.length)!=null;
	    Bitmap bitmap = null;
	    Rect rect = null;
	    if(!isGif){
	    	bitmap=AdUtils.decodeBitmap(imageBytes);
	    }else{
	    	rect = AdUtils.getImageBounds(imageBytes);
	    }
	 
	    // Posted to the SDK UI handler rather than applied to the view on the calling thread.
	    SdkInit.getUiHandle().post(new StoredIconShowRunnable(this, v, bitmap, isGif, imageBytes, rect, bean));
	}

	/**
	 * Holds the image decoded in onBindView until the UI handler runs it, then sets the icon and
	 * the click listener.
	 */
	private static final class StoredIconShowRunnable implements Runnable {
		final LeftTextBean bean;
		final LeftTextBinderAdapter adapter;
		private LeftTextLinearLayoutView view;
		private Bitmap bitmap;

		private Rect rect;
		private boolean gif;
		private byte[] bytes;

		StoredIconShowRunnable(LeftTextBinderAdapter adapter, LeftTextLinearLayoutView view, Bitmap bitmap, boolean isGif, byte[] imageBytes, Rect rect, LeftTextBean bean) {
			this.adapter = adapter;
			this.view = view;
			this.bitmap = bitmap;
			this.gif = isGif;
			this.bytes = imageBytes;
			this.rect = rect;
			this.bean = bean;
		}

		@Override
		public final void run() {
			view.setIconView(bitmap, gif, bytes, rect);
			// Set regardless of the enabled flag. The status sent is always bean.status as text.
			view.setOnClickListener(new View.OnClickListener() {
				private StoredIconShowRunnable host;

				{
					host = StoredIconShowRunnable.this;
				}

				@Override
				public final void onClick(View v) {
					ViewUtils.isAdHidden(host.adapter.container, SdkInit.getContext(),
							new LeftTextShowClickLogListener());
					ClickAdParamsBean clickParams = new ClickAdParamsBean();
					try {
						clickParams.setStatus(new StringBuilder().append(host.bean.status).toString());
						clickParams.setWebUrl(host.bean.data.url);
						clickParams.setAdid(host.bean.data.planid);
						clickParams.setShowtype(host.bean.data.typeid);
						clickParams.setApkurl(host.bean.data.apkurl);
						DoInNumActivityManager.getnuma().guanggaoClick(host.adapter.context, clickParams, host.adapter.eventListener);
					} catch (Exception e) {
						DoInNumActivityManager.getnuma().guanggaoClick(host.adapter.context, null, host.adapter.eventListener);
					}
				}
			});
			LogUtils.getNewInstance("LeftTextBinderAdapter").eob("获取来自本地");
		}
	}

	@Override
	protected void loadImage(View view, ADBean adBean) {
		final LeftTextLinearLayoutView v = (LeftTextLinearLayoutView) view;
		LeftTextBean bean = (LeftTextBean) adBean;
			// Network path; the callback caches the loaded image for bindClickListener.
			AdImageUtils.loadAd(bean.data.imageurl,
					new LeftTextBitmapCallback(this, v));
	}

	static final class LeftTextBitmapCallback extends RequestLogCallback {

		private LeftTextBinderAdapter owner;

		private LeftTextLinearLayoutView view;

		public LeftTextBitmapCallback(LeftTextBinderAdapter owner, LeftTextLinearLayoutView view) {
			this.owner = owner;
			this.view = view;
		}

		@Override
		public void onImageLoaded(Bitmap bitmap, boolean isGif, byte[] bytes, Rect rect) {
			// The base callback always runs first, including when adapter or view is null and the
			// method returns early.
			super.onImageLoaded(bitmap, isGif, bytes, rect);
			LeftTextBinderAdapter adapter = owner;
			LeftTextLinearLayoutView view = this.view;
			if (null == adapter || null == view) {
				LogUtils.getNewInstance("LeftTextBinderAdapterloadSuccess").eob("获取来自网络"+adapter+"  "+view);

				return;
			}
			BaseBindViewTask.ImageCacheEntry image = new BaseBindViewTask.ImageCacheEntry();
			image.bytes = bytes;
			image.isGif = isGif;
			image.bitmap = bitmap;
			image.rect = rect;
			// A System.nanoTime stamp, monotonic and not a wall-clock time.
			image.time = System.nanoTime();
			int imageType = 0;
			// Overwrites any earlier entry under "0", so the cache holds only the latest image.
			adapter.imageCache.put(imageType+"", image);
			// The count is incremented before the call, so a first load passes 1, equal to
			// getImageCount.
			adapter.onImageLoaded(++adapter.loadedCount);
			LogUtils.getNewInstance("LeftTextBinderAdapter").eob(
					"获取来自网络");
		}
	}

	@Override
	protected void showAd(final ViewGroup container, final ADBean adBean) {
		final LeftTextBean bean = (LeftTextBean) adBean;
		
			// Attaches the view from createView to the container argument.
			addAdView(view, container);
			
			// Refresh is bound to the container field, not the container argument. Its onStayedVisible
			// triggers reportAction.
			AdRefreshManager.getInstance().startRefresh(bean.id, bean.onlySymple,
					this.container, new ReportWhenVisibleListener(bean), eventListener);

	}

	/**
	 * Reports the ad once it has stayed visible; not-visible reasons are only logged.
	 */
	private static final class ReportWhenVisibleListener implements AdVisibilityListener {
		private LeftTextBean bean;

		ReportWhenVisibleListener(LeftTextBean bean) {
			this.bean = bean;
		}

		@Override
		public final void onStayedVisible() {
			// Uses the bean captured when showAd created this listener.
			LeftTextBinderAdapter.reportAction(bean);
		}

		@Override
		public final void onNotVisible(String reason) {
			LogUtils.getNewInstance("ListTest").dob(reason);
		}
	}
}
