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
	
	public SplashCallbackTask(SplashAd splashAd, TypeControl typeControl, String id, String onlySymple, AdConfig data, Exception pError) {
		this.splashAd = splashAd;
		this.typeControl = typeControl;
		this.id = id;
		this.onlySymple = onlySymple;
		adInfo = data;
		error = pError;
	}

	/**
	 * error must not be null. The ADBean handed to deleteLocalSplashImage takes its type from a
	 * fresh ADBean, with ad index 0 and fragment name "null".
	 */
	public final void run() {
		ADBean second = new ADBean();
		typeControl.type = second.getType();
		second.setId(id);
		second.setAdIndex(0);
		second.setAcName("MainActivity");
		second.setFragmentName("null");
		second.setFragmentIndex(0);
		second.setOnlySymple(onlySymple);

		splashAd.deleteLocalSplashImage(adInfo, second);

		LogUtils.getNewInstance("callback").eob(
				"network splash error: " + error.getMessage());
		Logger.logException("SplashAdFaild", "%s", error, "获取splash广告失败");
	}

}
