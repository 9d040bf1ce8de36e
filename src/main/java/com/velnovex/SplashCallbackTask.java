package com.velnovex;

import com.dorrodor.ad.SplashAd$1;
import com.dorrodor.bean.ADBean;
import com.dorrodor.util.LogUtils;

public final class SplashCallbackTask implements Runnable {

	private SplashAd$1 listener;

	private AdConfig adInfo;

	private Exception error;
	
	public SplashCallbackTask(SplashAd$1 pListener, AdConfig data, Exception pError) {
		listener = pListener;
		adInfo = data;
		error = pError;
	}

	/**
	 * error must not be null. The ADBean handed to deleteLocalSplashImage takes its type from a
	 * fresh ADBean, with ad index 0 and fragment name "null".
	 */
	public final void run() {
		ADBean second = new ADBean();
		listener.val$a.type = second.getType();
		second.setId(listener.val$b);
		second.setAdIndex(0);
		second.setAcName("MainActivity");
		second.setFragmentName("null");
		second.setFragmentIndex(0);
		second.setOnlySymple(listener.val$c);

		listener.this$0.deleteLocalSplashImage(adInfo, second);

		LogUtils.getNewInstance("callback").eob(
				"network splash error: " + error.getMessage());
		Logger.logException("SplashAdFaild", "%s", error, "获取splash广告失败");
	}

}
