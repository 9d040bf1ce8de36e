/*
 * Immutable SDK settings assembled through the nested Buillder and handed to SdkInit.init.
 * Building one has a side effect: the private constructor registers the app key with AppKeyHolder,
 * so the most recently built SDKConfig sets the global key even before init runs. sdkVersionCode
 * is fixed at "1.1.2" and cannot be supplied.
 */
package com.dorrodor.config;

import com.dorrodor.anum.CheckMust;
import com.velnovex.AppKeyHolder;
import com.velnovex.CheckRequest;

public class SDKConfig extends CheckRequest {
	/**
	 * SdkInit.init throws when this is 0. 0 is also the Buillder default when setIc_luncher is
	 * never called.
	 */
	@CheckMust
	private int ic_luncher;
	private String useXmlLayout;
	private String sdkVersionCode;
	private String appKey;
	private boolean isPush;

	private SDKConfig(int ic_luncher, String useXmlLayout, String appKey, boolean isPush) {
		this.ic_luncher = ic_luncher;
		this.useXmlLayout = useXmlLayout;
		this.sdkVersionCode = "1.1.2";
		this.appKey = appKey;
		this.isPush = isPush;
		AppKeyHolder.setAppKey(appKey);
	}

	public String getAppKey() {
		return appKey;
	}

	public int getIc_luncher() {
		return ic_luncher;
	}

	public String getUseXmlLayout() {
		return useXmlLayout;
	}

	public String getSdkVersionCode() {
		return sdkVersionCode;
	}

	public boolean getIsPush() {
		return isPush;
	}

	public static class Buillder {
		private int ic_luncher;
		private String useXmlLayout;
		private String appKey;
		/**
		 * Stays false unless setIsPush is called. appKey and useXmlLayout stay null when their
		 * setters are skipped.
		 */
		private boolean isPush = false;

		public Buillder setAppKey(String appKey){
			this.appKey = appKey;
			return this;
		}

		public Buillder setIsPush(boolean isPush){
			this.isPush = isPush;
			return this;
		}
		public Buillder setUseXmlLayout(String useXmlLayout) {
			this.useXmlLayout = useXmlLayout;
			return this;
		}

		public Buillder setIc_luncher(int ic_luncher) {
			this.ic_luncher = ic_luncher;
			return this;
		}

		public SDKConfig build() {
			return new SDKConfig(ic_luncher, useXmlLayout, appKey, isPush);
		}
	}
};
