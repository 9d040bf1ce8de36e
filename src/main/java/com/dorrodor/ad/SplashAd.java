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

		final String onlySymple = "SplashAd";
		guanggaowhiteForIndex(onlySymple, mContainer, id, listener, canClick);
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

		final ADBean adBean = new ADBean();
		adBean.setId(id);
		adBean.setAdIndex(0);
		adBean.setAcName("MainActivity");
		adBean.setFragmentName("null");
		adBean.setFragmentIndex(0);
		adBean.setOnlySymple(onlySymple);
		final AdRequest adBeanRequest = new AdRequest(adBean);
		final TypeControl typeControl = new TypeControl(adBean.getType());
		adBeanRequest.callback = new RequestCallback() {

			@Override
			public void Success(int i, ADBean requestData, AdConfig config) {

				if (i == 1002) {
					ADBean reaAdBean = requestData;
					typeControl.type = reaAdBean.getType();
					reaAdBean.setAdIndex(0);
					reaAdBean.setId(id);
					reaAdBean.setAcName("MainActivity");
					reaAdBean.setFragmentName("null");
					reaAdBean.setFragmentIndex(0);
					reaAdBean.setOnlySymple(onlySymple);
					typeControl.adBean = reaAdBean;
					typeControl.start(SdkInit.getContext(), mContainer, listener,
							canClick, config);
				}
			}
			@Override
			public void Error(int i, Exception e, AdConfig config) {
				if (i == 1005) {
					ADBean reaAdBean = new ADBean();
					typeControl.type = reaAdBean.getType();
					reaAdBean.setId(id);
					reaAdBean.setAdIndex(0);
					reaAdBean.setAcName("MainActivity");
					reaAdBean.setFragmentName("null");
					reaAdBean.setFragmentIndex(0);
					reaAdBean.setOnlySymple(onlySymple);
					typeControl.adBean = reaAdBean;
					typeControl.loadFromCache(SdkInit.getContext(), mContainer, listener,
							canClick, config);

				} else {
					SdkInit
							.getUiHandle()
							.postDelayed(
									new SplashCallbackTask(SplashAd.this, typeControl, id, onlySymple, config, e),
									5000);
				}
			}
			@Override
			public void SuccessJson(int i, String requestData) {
			}
		};
		final ObtainAdParamsBean obtainAdParamsBean = new ObtainAdParamsBean(
				id);
		String url = obtainAdParamsBean.getJsonString();
		LogUtils.getNewInstance(this.getClass()).dob(
				"GuanggaoActivity --- url=" + url);
		String newName = new String(android.util.Base64
				.encode(url.getBytes(), Base64.DEFAULT));

		newName = URLEncoder.encode(newName);
		adBeanRequest.get(ApiUrls.appUrl, "?v=" + newName + "&id=" + id);
	}


	//删除本地缓存的开屏
	public final void deleteLocalSplashImage(AdConfig config, ADBean adBean){
		YzmgPageBean yzmgPageBean = new YzmgPageBean(adBean.getAcName(),
				adBean.getFragmentName(),
				adBean.getFragmentIndex());
		BitmapCacheManager bitmapCacheManager = BitmapCacheManager
				.getInstance(config.getCacheConfig());

		long insertPageId = bitmapCacheManager.pageStore.queryPageId(yzmgPageBean);
		if (insertPageId != -1 && bitmapCacheManager.directory.queryJsonBeanByKey(insertPageId,
				adBean.getId(), adBean.getAdIndex(),adBean.getOnlySymple()) != null) {
			boolean result = bitmapCacheManager.directory.deleteJsonBean(insertPageId, adBean.getId(),
					adBean.getAdIndex(), adBean.getOnlySymple());
			List<String> fileIndexs = bitmapCacheManager.fileIndex.queryDiskCacheLocations(adBean.getOnlySymple());
			for (int i = 0; i < fileIndexs.size(); i++) {
				try {
					File file = new File(fileIndexs.get(i));
					file.delete();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			bitmapCacheManager.fileIndex.deleteByOnlySimple(adBean.getOnlySymple());
			LogUtils.getNewInstance("SplashAd").dob("删除本地缓存开屏"+result);
		}
	}
}
