/*
 * Binds a left-image ad bean into a LeftImgLinearLayoutView, extending BaseBindViewTask.
 * createView builds the view and keeps it in the inherited view field. The image arrives by one of
 * two paths. loadImage fetches imageurl, and its callback stores the result in imageCache under
 * key "0" for bindClickListener. onBindView instead reads the stored copy from the disk cache and
 * posts it to the UI handler. showAd attaches the view and starts AdRefreshManager, whose
 * visibility callback runs reportAction. onShowSuccess sends a stats request built from the ad's
 * c2_url.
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
import com.dorrodor.newthree.LeftImgBean;
import com.dorrodor.util.LogUtils;
import com.dorrodor.util.ViewUtils;
import com.dorrodor.view.LeftImgLinearLayoutView;

import java.util.Map;

public final class LeftImgBinderAdapter extends BaseBindViewTask<View, ADBean, ViewGroup> {
	 public LeftImgBinderAdapter(ViewGroup ad_wall, Context context, AdConfig adConfig) {
		super(ad_wall, context, adConfig);
	}

	/**
	 * Status is compared as text, so bean.status + "" works whatever its type. Status "1" records
	 * only "cpv" plans, with a null apk url and the plain planid. Status "2" records apkurl with
	 * "view" appended to planid, e.g. planid 42 becomes "42view". Any other status records
	 * nothing, and any exception, such as from a null data, is printed and swallowed.
	 */
	public static final void reportAction(LeftImgBean bean) {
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

	// Reports the impression to the c2 url and notifies the listener
	@Override
	public void onShowSuccess(View view, ADBean adBean) {
		LeftImgLinearLayoutView v = (LeftImgLinearLayoutView) view;
		LeftImgBean bean = (LeftImgBean) adBean;
		if (bean.data.c2_url != null && !"".equals(bean.data.c2_url)) {
			// The request is built without a bean; statsUrl and the query string assembled below
			// are passed to get.
			AdRequest task = new AdRequest((ADBean) null);
			UploadInfo info = UploadInfo.getInstance();
			// Every stats parameter except adsid, appkey and packName comes from the c2_url query.
			// If get returns null for a missing key, the concatenation sends the text null.
			Map params = AdUtils.parseQuery(bean.data.c2_url);
			String zoneid = (String) params.get("zoneid");
			String plantype = (String) params.get("plantype");
			String uid = (String) params.get("uid");
			String adtplid = (String) params.get("adtplid");
			task.get(ApiUrls.statsUrl,
					"?adsid=" + bean.data.adsid + "&appkey=" + info.key
					+ "&packName=" + info.packName + "&zoneid=" + zoneid + "&plantype="
					+ plantype + "&uid=" + uid + "&adtplid=" + adtplid);
			if (eventListener != null && container != null) {
				eventListener.onSuccess(v);
			}
		}
	}

	@Override
	protected View createView() {
		// The view is stored in the inherited field that showAd later attaches, so createView has
		// to run before showAd.
		view = new LeftImgLinearLayoutView(context);
		return view;
	}

	@Override
	public void bindClickListener(final View view, final ADBean adBean) {
		final LeftImgLinearLayoutView v = (LeftImgLinearLayoutView) view;
		final LeftImgBean bean = (LeftImgBean) adBean;
		try {
			v.setTitle(bean.data.headline);
			v.setContent(bean.data.description);
			
			
			// Key "0" is the key LeftImgBitmapCallback stores under. If no entry exists, entry is
			// null and the next line throws. The outer catch then leaves the view with its texts
			// set but no click listener.
			int imageType = 0;
			BaseBindViewTask.ImageCacheEntry entry = imageCache
			        .get(imageType+"");
			v.setIconView(entry.bitmap, entry.isGif, entry.bytes, entry.rect);
			
			// Clicks are wired only when the inherited enabled flag is set; the texts and icon are
			// set either way.
			if (enabled) {
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击上报
						boolean hidden=ViewUtils.isAdHidden(
								container,
								SdkInit.getContext(),new LeftImgAdClickLogger());
						ClickAdParamsBean clickParams = new ClickAdParamsBean();
						// Status carries bean.status when the ad is visible; a hidden ad sends "0".
						// This step sits outside the try below.
						if(!hidden){
							clickParams.setStatus(bean.status+"");
						}else
						clickParams.setStatus("0");
						
						try {
							clickParams.setWebUrl(bean.data.url);
							clickParams.setAdid(bean.data.planid);
							clickParams.setShowtype(bean.data.typeid);
							clickParams.setApkurl(bean.data.apkurl);
							DoInNumActivityManager.getnuma().guanggaoClick(
									context, clickParams, eventListener);
						} catch (Exception e) {
							// If filling the params throws, for example because bean.data is null,
							// the click is still passed to guanggaoClick, with null params.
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
		// One image per ad, matching the single cache key "0".
		return 1;
	}

	@Override
	protected void onBindView(final View view, final ADBean adBean) {
		final LeftImgLinearLayoutView v = (LeftImgLinearLayoutView) view;
		final LeftImgBean bean = (LeftImgBean) adBean;
		v.setTitle(bean.data.headline);
		v.setContent(bean.data.description);	
		
		// The stored image is found in two lookups: a page id from activity name, fragment name
		// and fragment index, then a disk cache location from that page id, ad index, type and
		// image type "0".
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
	    // Bytes that Movie can decode count as a GIF, which keeps its raw bytes and bounds while
	    // bitmap stays null. Otherwise the bytes are decoded to a bitmap and rect stays null.
	    boolean isGif=Movie.decodeByteArray(imageBytes, 0, imageBytes.length)!=null;
	    Bitmap bitmap = null;
	    Rect rect = null;
	    if(!isGif){
	    	bitmap=AdUtils.decodeBitmap(imageBytes);
	    }else{
	    	rect = AdUtils.getImageBounds(imageBytes);
	    }
	 
	    // The view update is posted to the SDK UI handler instead of being applied on the calling
	    // thread.
	    SdkInit.getUiHandle().post(new StoredIconShowRunnable(this, v, bitmap, isGif, imageBytes, rect, bean));
	}

	/**
	 * Carries the image decoded in onBindView to the UI handler, then sets the icon and a click
	 * listener on the view.
	 */
	private static final class StoredIconShowRunnable implements Runnable {
		final LeftImgBean bean;
		final LeftImgBinderAdapter adapter;
		private LeftImgLinearLayoutView view;
		private Bitmap bitmap;

		private Rect rect;
		private boolean gif;
		private byte[] bytes;

		StoredIconShowRunnable(LeftImgBinderAdapter adapter, LeftImgLinearLayoutView view, Bitmap bitmap, boolean isGif, byte[] imageBytes, Rect rect, LeftImgBean bean) {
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
			// This listener is set whether or not enabled is true. The isAdHidden result is not
			// used here, so the status sent is always bean.status as text.
			view.setOnClickListener(new View.OnClickListener() {
				private StoredIconShowRunnable host;

				{
					host = StoredIconShowRunnable.this;
				}

				@Override
				public final void onClick(View v) {
					ViewUtils.isAdHidden(host.adapter.container, SdkInit.getContext(),
							new AdClickLogger());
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
			LogUtils.getNewInstance("LeftTuBinderAdapter").eob("获取来自本地");
		}
	}

	@Override
	protected void loadImage(View view, ADBean adBean) {
		final LeftImgLinearLayoutView v = (LeftImgLinearLayoutView) view;
		LeftImgBean bean = (LeftImgBean) adBean;
			// Network path; the callback below caches the result for bindClickListener.
			AdImageUtils.loadAd(bean.data.imageurl,
					new LeftImgBitmapCallback(this, v));
	}

	static final class LeftImgBitmapCallback extends RequestLogCallback {

		private LeftImgBinderAdapter owner;

		private LeftImgLinearLayoutView view;

		public LeftImgBitmapCallback(LeftImgBinderAdapter owner, LeftImgLinearLayoutView view) {
			this.owner = owner;
			this.view = view;
		}

		@Override
		public void onImageLoaded(Bitmap bitmap, boolean isGif, byte[] bytes, Rect rect) {
			// The base callback runs first, even when adapter or view is null and nothing gets
			// cached.
			super.onImageLoaded(bitmap, isGif, bytes, rect);
			LeftImgBinderAdapter adapter = owner;
			LeftImgLinearLayoutView view = this.view;
			if (null == adapter || null == view) {
				LogUtils.getNewInstance("LeftTuBinderAdapterloadSuccess").eob("获取来自网络"+adapter+"  "+view);

				return;
			}
			BaseBindViewTask.ImageCacheEntry image = new BaseBindViewTask.ImageCacheEntry();
			image.bytes = bytes;
			image.isGif = isGif;
			image.bitmap = bitmap;
			image.rect = rect;
			// Stamped with System.nanoTime, a monotonic value not tied to wall-clock time.
			image.time = System.nanoTime();
			int imageType = 0;
			// Putting under "0" replaces any earlier entry, so only the latest load is kept.
			adapter.imageCache.put(imageType+"", image);
			// loadedCount is incremented before the call, so the first image reports 1, the same
			// as getImageCount.
			adapter.onImageLoaded(++adapter.loadedCount);
			LogUtils.getNewInstance("LeftTuBinderAdapter").eob(
					"获取来自网络");
		}
	}

	@Override
	protected void showAd(final ViewGroup container, final ADBean adBean) {
		final LeftImgBean bean = (LeftImgBean) adBean;
		
			// Attaches the view stored by createView to the container passed in.
			addAdView(view, container);
			
			// Refresh uses the container field, not the container argument. Its onStayedVisible triggers
			// reportAction.
			AdRefreshManager.getInstance().startRefresh(bean.id, bean.onlySymple,
					this.container, new ReportWhenVisibleListener(bean), eventListener);

	}

	/**
	 * Reports the ad once it has stayed visible; not-visible reasons are only logged.
	 */
	private static final class ReportWhenVisibleListener implements AdVisibilityListener {
		private LeftImgBean bean;

		ReportWhenVisibleListener(LeftImgBean bean) {
			this.bean = bean;
		}

		@Override
		public final void onStayedVisible() {
			// Runs reportAction with the bean captured when showAd started the refresh.
			LeftImgBinderAdapter.reportAction(bean);
		}

		@Override
		public final void onNotVisible(String reason) {
			LogUtils.getNewInstance("ListTest").dob(reason);
		}
	}
}
