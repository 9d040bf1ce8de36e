/*
 * Handles a failed network splash-ad request: it builds a placeholder ADBean naming the slot by id
 * and onlySymple, records that bean's type in typeControl, asks splashAd to delete the locally
 * stored splash image for that slot, and logs the error.
 */
package com.velnovex;

import com.dorrodor.ad.SplashAd;
import com.dorrodor.bean.ADBean;
import com.dorrodor.util.LogUtils;

public final class SplashCallbackTask implements Runnable {

	private SplashAd splashAd;

	private TypeControl typeControl;

	private String id;

	private String onlySymple;

	private AdConfig adInfo;

	private Exception error;
	
	public SplashCallbackTask(SplashAd splashAd, TypeControl typeControl, String id, String onlySymple, AdConfig adInfo, Exception error) {
		this.splashAd = splashAd;
		this.typeControl = typeControl;
		this.id = id;
		this.onlySymple = onlySymple;
		this.adInfo = adInfo;
		this.error = error;
	}

	public final void run() {
		ADBean placeholder = new ADBean();
		// The type is taken from a fresh bean before any of its fields are set.
		typeControl.type = placeholder.getType();
		placeholder.setId(id);
		placeholder.setAdIndex(0);
		placeholder.setAcName("MainActivity");
		placeholder.setFragmentName("null");
		placeholder.setFragmentIndex(0);
		placeholder.setOnlySymple(onlySymple);

		splashAd.deleteLocalSplashImage(adInfo, placeholder);

		LogUtils.getNewInstance("callback").eob(
				"network splash error: " + error.getMessage());
		Logger.logException("SplashAdFaild", "%s", error, "获取splash广告失败");
	}

}
