/*
 * Maps an HTTP outcome onto RequestCallback for both plain JSON and ad requests. A successful
 * response to androidInfoUrl, or to any URL outside appUrl, is passed on raw through SuccessJson.
 * A response to an app URL is parsed into an ADBean, given the raw JSON, and handed to Success
 * with the NetBuilder's AdConfig. Parse failures become Error 1003, and request failures are
 * classified by exception type into 1001, 1007, 1002 or 1004.
 */
package com.velnovex;

import com.dorrodor.bean.ADBean;
import com.dorrodor.util.LogUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import org.json.JSONObject;

/**
 * 广告请求回调
 */
public final class AdJsonRequestCallback extends RequestLogCallback {
	private String url;
	private RequestCallback callback;

	public AdJsonRequestCallback(NetBuilder net, String url,
			RequestCallback callback) {
		super(net);
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object requestObj, String response) {
		super.onSuccess(requestObj, response);
		LogUtils.getNewInstance(AdRequest.class).dob(response);
		LogUtils.getNewInstance(AdRequest.class).dob(url);
		try {
			// This is a reference comparison. A caller passing an equal but separate String still
			// ends in SuccessJson, because that URL does not start with appUrl and so falls to the
			// last branch.
			if (url==ApiUrls.androidInfoUrl) {
				if (callback!=null) {
					callback.SuccessJson(1002, response);
				}
				return;
			}
			if (url.startsWith(ApiUrls.appUrl)) {
				ADBean adBean = new AdJsonParser().loadAd(response);
				// With no bean, a body like {"status":"closed"} throws "closed". A body without
				// status gives "", which also throws.
				String failedMessage = parseStatus(adBean, response);
				if (failedMessage != null) {
					throw new RuntimeException(failedMessage);
				}
				// 传递json本地化
				adBean.setJson(response);
				LogUtils.getNewInstance(this).dob(adBean == null ? "onResponse ADBean=null" : adBean.toString());
				if (callback!=null) {
					if (net != null) {
						AdConfig config = net.getConfig();
						callback.Success(1002, adBean, config);
					}
				}	
				return;
			}
			// Any non-app URL other than androidInfoUrl also receives the raw body.
			if (callback!=null) {
				callback.SuccessJson(1002, response);
			}
		} catch (Exception e) {
			if (callback!=null) {
				callback.Error(1003, e, net.getConfig());
			}
			e.printStackTrace();
			LogUtils.getNewInstance(getClass()).eob(response);
		}

	}

	/**
	 * Returns null when adBean exists. Otherwise it returns the body's "status" value, "" if that
	 * key is absent, or null if the body is not a JSON object.
	 */
	private static String parseStatus(ADBean adBean, String json) {
		String errorMessage = null;
		if (adBean == null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				errorMessage = jsonObject.optString("status");
			} catch (Exception e) {
				e.printStackTrace();
				errorMessage = null;
			}
		}
		return errorMessage;
	}

	@Override
	public void onError(Exception error, String responseCode) {
		super.onError(error, responseCode);
		error.printStackTrace();
		// MalformedURLException and ProtocolException extend IOException, so they are checked
		// first. Otherwise the IOException branch would report them as 1002.
		if (error instanceof MalformedURLException) {
			if (callback!=null) {
				callback.Error(1001, error, net.getConfig());
			}
			LogUtils.getNewInstance(getClass()).eob("url not found ");
			return;
		} else if (error instanceof ProtocolException) {
			if (callback!=null) {
				callback.Error(1007, error, net.getConfig());
			}
		} else if (error instanceof IOException) {
			if (callback!=null) {
				callback.Error(1002, error, net.getConfig());
			}
			LogUtils.getNewInstance(getClass()).eob("IO ERROR ");
			return;
		} else if (error instanceof NoNetworkException) {
			if (callback!=null) {
				callback.Error(1004, error, net.getConfig());
			}
		}
		// For app URLs, protocol, NoNetworkException and other errors are reported twice: first their own
		// code, then 1005.
		if(url.startsWith(ApiUrls.appUrl)){
			if (callback!=null) {
				callback.Error(1005, error, net.getConfig());
			}
		}
	}

}
