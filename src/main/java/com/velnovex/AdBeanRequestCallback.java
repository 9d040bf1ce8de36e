/*
 * Turns the outcome of an ad request into RequestCallback calls. On success, a response to a URL
 * starting with ApiUrls.appUrl is parsed into an ADBean by AdJsonParser. If no bean comes back,
 * the JSON "status" text becomes the failure message, and any exception raised there is reported
 * as code 1003. On error, the exception type picks the code: 1001 for a malformed URL, 1007 for a
 * protocol error, 1002 for other IO and 1004 for no network. The NetBuilder's AdConfig goes with
 * every callback.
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
public final class AdBeanRequestCallback extends RequestLogCallback {
	private String url;
	private RequestCallback callback;

	public AdBeanRequestCallback(NetBuilder net, String url,
			RequestCallback callback) {
		super(net);
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object requestObj, String response) {
		// The base handling runs before any early return or parse failure here.
		super.onSuccess(requestObj, response);
		LogUtils.getNewInstance(AdRequest.class).dob(response);
		try {
			// Responses for other URLs are only logged, and no callback fires for them.
			if (url.startsWith(ApiUrls.appUrl)) {
				ADBean adBean = new AdJsonParser().loadAd(response);
				String failedMessage = parseStatus(adBean, response);
				// Only a null message skips the throw. For example, a body with no bean and no
				// status key gives "" from optString, and that still throws.
				if (failedMessage != null) {
					// The exception is thrown into the catch below so that it reaches Error with
					// 1003.
					throw new RuntimeException(failedMessage);
				}
				adBean.setJson(response);
				// Success fires only when both callback and net exist, so with a null net nothing
				// is reported.
				if (callback != null) {
					if (net != null) {
						AdConfig config = net.getConfig();
						callback.Success(1002, adBean, config);
					}
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.Error(1003, e,
						net.getConfig());
			}
			LogUtils.getNewInstance(getClass()).eob(response);
		}

	}

	/**
	 * Returns null when adBean is non-null. Otherwise it returns the body's "status" value, "" if
	 * that key is missing, or null if the text is not a JSON object. For example, {"status":"no
	 * ad"} with no bean gives "no ad".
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
		// MalformedURLException and ProtocolException are subclasses of IOException. They must be
		// tested before the IOException branch, or they would be reported as 1002.
		if (error instanceof MalformedURLException) {
			if (callback != null) {
				callback.Error(1001, error,
						net.getConfig());
			}
			LogUtils.getNewInstance(getClass()).eob("url not found ");
			return;
		} else if (error instanceof ProtocolException) {
			if (callback != null) {
				callback.Error(1007, error,
						net.getConfig());
			}
		} else if (error instanceof IOException) {
			if (callback != null) {
				callback.Error(1002, error, net.getConfig());
			}
			LogUtils.getNewInstance(getClass()).eob("IO ERROR ");
			return;
		} else if (error instanceof NoNetworkException) {
			if (callback != null) {
				callback.Error(1004, error, net.getConfig());
			}
		}
		// App requests get a second 1005 report after protocol, NoNetworkException or unclassified errors;
		// malformed URL and plain IO errors return before reaching it.
		if (url.startsWith(ApiUrls.appUrl)) {
			if (callback != null) {
				callback.Error(1005, error,
						net.getConfig());
			}
		}
	}

}
