/*
 * Requests a splash ad for a placement id and passes the result to a TypeControl, which shows it
 * in the caller's container; it can also delete a placement's cached splash. Building a SplashAd
 * starts the request at once through guanggaowhiteForIndex with "SplashAd" as onlySymple. Success
 * code 1002 starts the ad from the response bean. Error code 1005 loads it from cache instead, and
 * any other error schedules a SplashCallbackTask after five seconds.
 */
package com.dorrodor.ad;

import android.content.Context;
import android.util.Base64;
import android.view.ViewGroup;

import com.dorrodor.bean.ADBean;
import com.dorrodor.bean.ObtainAdParamsBean;
import com.dorrodor.bean.YzmgPageBean;
import com.dorrodor.init.SdkInit;
import com.dorrodor.listener.SplashAdListener;
import com.dorrodor.util.LogUtils;
import com.velnovex.AdConfig;
import com.velnovex.AdRequest;
import com.velnovex.ApiUrls;
import com.velnovex.BitmapCacheManager;
import com.velnovex.Logger;
import com.velnovex.RequestCallback;
import com.velnovex.SplashCallbackTask;
import com.velnovex.TypeControl;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

/**
 * @className SplashAd
 * @description 开屏的部分控制逻辑
 */
public class SplashAd {

	public SplashAd(final Context context,
					final ViewGroup mContainer, final SplashAdListener listener, final String id,
					final boolean canClick) {

		guanggaowhiteForIndex("SplashAd", mContainer, id, listener, canClick);
	}


	/**
	 *
	 * @param onlySymple  标识
	 * @param mContainer splashad加在的父控件
	 * @param id  请求的位置id
	 * @param listener 监听器
	 * @param canClick 是否可以点击，一般传true
	 */
	public void guanggaowhiteForIndex(final String onlySymple, final ViewGroup mContainer, final String id,
			final SplashAdListener listener, final boolean canClick){

		// With canClick false and a listener present, failure is reported and no request is made;
		// with a null listener this check is skipped and the request goes ahead.
		if (!canClick && listener != null) {
			String errorMsg = "canClick must be true，传入参数错误，广告将不会显示";
			Logger.logMessage("SplashAd", "%s%s", "传入参数错误，广告将不会显示", "code = -2", "获取本地广告失败，本地无缓存");
			LogUtils.getNewInstance(this).dob("广告将不会显示");
			listener.onAdFailed(errorMsg);
			return;
		}
		//本地没有缓存开屏大图时通知失败
		if (SdkInit.isNotExitSplashPictrue() && listener != null) {
			RuntimeException e = new RuntimeException("获取本地广告失败，本地无缓存");
			String errorMsg = "code = -1";
			Logger.logException("SplashAd", "%s%s", e, errorMsg, "获取本地广告失败，本地无缓存");
			listener.onAdFailed(errorMsg);
		}

		// Each bean here, in Success and in Error gets the same page identity ("MainActivity",
		// "null", index 0) plus id and onlySymple. deleteLocalSplashImage looks entries up by
		// exactly these fields, so they must match for a deletion to find anything.
		final ADBean adBean = new ADBean();
		adBean.setId(id);
		adBean.setAdIndex(0);
		adBean.setAcName("MainActivity");
		adBean.setFragmentName("null");
		adBean.setFragmentIndex(0);
		adBean.setOnlySymple(onlySymple);
		final AdRequest adBeanRequest = new AdRequest(adBean);
		// The TypeControl is built from the fresh bean's type, and each callback overwrites type
		// and adBean before starting it.
		final TypeControl typeControl = new TypeControl(adBean.getType());
		adBeanRequest.callback = new RequestCallback() {

			@Override
			public void Success(int code, ADBean responseBean, AdConfig config) {

				// Only code 1002 is acted on; any other success code returns without notifying the
				// listener.
				if (code == 1002) {
					ADBean resultBean = responseBean;
					typeControl.type = resultBean.getType();
					resultBean.setAdIndex(0);
					resultBean.setId(id);
					resultBean.setAcName("MainActivity");
					resultBean.setFragmentName("null");
					resultBean.setFragmentIndex(0);
					resultBean.setOnlySymple(onlySymple);
					typeControl.adBean = resultBean;
					typeControl.start(SdkInit.getContext(), mContainer, listener,
							canClick, config);
				}
			}
			@Override
			public void Error(int code, Exception e, AdConfig config) {
				if (code == 1005) {
					// A new empty bean, not the response, drives the cache path, so its type comes
					// from ADBean's defaults.
					ADBean cacheBean = new ADBean();
					typeControl.type = cacheBean.getType();
					cacheBean.setId(id);
					cacheBean.setAdIndex(0);
					cacheBean.setAcName("MainActivity");
					cacheBean.setFragmentName("null");
					cacheBean.setFragmentIndex(0);
					cacheBean.setOnlySymple(onlySymple);
					typeControl.adBean = cacheBean;
					typeControl.loadFromCache(SdkInit.getContext(), mContainer, listener,
							canClick, config);

				} else {
					// The task gets this instance, the TypeControl, id, onlySymple, config and the
					// exception, and runs on the UI handler 5000 ms later.
					SdkInit
							.getUiHandle()
							.postDelayed(
									new SplashCallbackTask(SplashAd.this, typeControl, id, onlySymple, config, e),
									5000);
				}
			}
			@Override
			public void SuccessJson(int code, String json) {
			}
		};
		final ObtainAdParamsBean obtainAdParamsBean = new ObtainAdParamsBean(
				id);
		String paramsJson = obtainAdParamsBean.getJsonString();
		LogUtils.getNewInstance(this.getClass()).dob(
				"GuanggaoActivity --- url=" + paramsJson);
		// The parameters JSON is Base64-encoded with DEFAULT flags, which adds line breaks.
		// URLEncoder then escapes those breaks and any '+', '/' or '=' so the value survives as
		// the v query parameter.
		String encodedParams = new String(android.util.Base64
				.encode(paramsJson.getBytes(), Base64.DEFAULT));

		encodedParams = URLEncoder.encode(encodedParams);
		// Only v is encoded; id is appended to the query as given.
		adBeanRequest.get(ApiUrls.appUrl, "?v=" + encodedParams + "&id=" + id);
	}


	//删除本地缓存的开屏
	public final void deleteLocalSplashImage(AdConfig config, ADBean adBean){
		YzmgPageBean yzmgPageBean = new YzmgPageBean(adBean.getAcName(),
				adBean.getFragmentName(),
				adBean.getFragmentIndex());
		BitmapCacheManager bitmapCacheManager = BitmapCacheManager
				.getInstance(config.getCacheConfig());

		// A page id of -1 means the page is unknown; the cache is then left untouched, as it also
		// is when no JSON entry exists for this key.
		long pageId = bitmapCacheManager.pageStore.queryPageId(yzmgPageBean);
		if (pageId != -1 && bitmapCacheManager.jsonCache.queryJsonBeanByKey(pageId,
				adBean.getId(), adBean.getAdIndex(),adBean.getOnlySymple()) != null) {
			boolean result = bitmapCacheManager.jsonCache.deleteJsonBean(pageId, adBean.getId(),
					adBean.getAdIndex(), adBean.getOnlySymple());
			// Files are removed before their index rows, while the paths are still queryable.
			// File.delete's return value is ignored, so a file that fails to delete stays on disk
			// while its index row is removed.
			List<String> cachePaths = bitmapCacheManager.fileIndex.queryDiskCacheLocations(adBean.getOnlySymple());
			for (int i = 0; i < cachePaths.size(); i++) {
				try {
					new File(cachePaths.get(i)).delete();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			bitmapCacheManager.fileIndex.deleteByOnlySimple(adBean.getOnlySymple());
			// The logged result covers only the JSON entry deletion, not the files.
			LogUtils.getNewInstance("SplashAd").dob("删除本地缓存开屏"+result);
		}
	}
}
