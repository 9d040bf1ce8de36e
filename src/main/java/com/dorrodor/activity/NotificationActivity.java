/*
 * Shows the URL from its launching intent in a WebView, with an optional title bar, an ad bar and
 * a thin progress bar stacked above it, all built in code. On creation it reads the "url" and
 * "push_Id" extras, builds and loads the page through init, then sends a statistics request
 * through tongji. The ad bar's close button ends the activity. Its menu button opens a popup that
 * can reload the page or pass the URL to an external viewer. The url field is shared by the first
 * load, the refresh action and the open-in-browser action, so all three always use the intent's
 * URL.
 */
package com.dorrodor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrodor.bean.ADBean;
import com.dorrodor.config.WebviewDisplayConfig;
import com.dorrodor.init.SdkInit;
import com.dorrodor.view.AdBarView;
import com.velnovex.AdConfig;
import com.velnovex.AdRequest;
import com.velnovex.ApiUrls;
import com.velnovex.AdBarClickListener;
import com.velnovex.MenuPopupListener;
import com.velnovex.RequestCallback;
import com.velnovex.MenuPopupWindow;
import com.velnovex.Logger;

import java.util.HashMap;
import java.util.Map;

public class NotificationActivity extends Activity {

	private LinearLayout contentLayout;
	private WebView webview;
	private String url;
	private ProgressBar bar;
	private AdBarView adBarView;
	private String js = "javascript:alert('你好')";
	private TextView titleView;
	private MenuPopupWindow menuPopupWindow;
	private String apkurl,id,status;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras are read before init and tongji run, because init loads url at once and
		// tongji reports id.
		url = getIntent().getStringExtra("url");
		id = getIntent().getStringExtra("push_Id");

		init();
		tongji();
	}

	/**
	 * Sends a one-way GET to the statistics endpoint reporting this push id with browsestatus "4".
	 * Success results are ignored, and a failure is only logged together with the id.
	 */
	private void tongji() {
		// A null ADBean is passed because this request reports an event and carries no ad.
		AdRequest adRequest = new AdRequest((ADBean) null);
		adRequest.callback = new RequestCallback() {

			@Override
			public void Success(int code, ADBean adBean, AdConfig config) {

			}

			@Override
			public void Error(int code, Exception e, AdConfig config) {
				Logger.logException("NotificationActivity", "%s%s", e, "统计出现错误",
						"id=" + id);
			}

			@Override
			public void SuccessJson(int code, String json) {

			}
		};
		Map<String, String> params = new HashMap<String, String>();
		params.put("push_id", id);
		params.put("key", SdkInit.getAppKey());
		params.put("pakname", getPackageName());
		params.put("browsestatus", "4");
		adRequest.getWithParams(ApiUrls.appStatisticsUrl, params);
	}

	/*
	 * 功能：初始化
	 * */
	@SuppressLint("NewApi")
	private void init() {
		// Children are added to this vertical root in the order title, ad bar, progress bar,
		// WebView, and that order is their top-to-bottom position on screen.
		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(layoutParams);
		// The bar height is 10 raw pixels, while the ad bar height below is converted from 40 dp.
		RelativeLayout.LayoutParams barParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 10);
		RelativeLayout.LayoutParams webParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		webParam.setMarginStart(10);
		bar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		webview = new WebView(this);
		adBarView = new AdBarView(this);
		// The bridge is registered before the first loadUrl, so script on the very first page can
		// already reach "jsObj".
		webview.addJavascriptInterface(getHtmlObject(), "jsObj");
		menuPopupWindow = new MenuPopupWindow(this);
		menuPopupWindow.listener = new MenuPopupListener() {

			@Override
			public void onOpenInBrowser() {
				// This uses the url field, which is the intent's URL, not the page currently shown
				// after in-page navigation. The intent is started from the SDK context rather than
				// this activity, which is why FLAG_ACTIVITY_NEW_TASK is set.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SdkInit.getContext().startActivity(intent);
			}

			@Override
			public void onRefresh() {
				// Refresh likewise reloads the intent's URL, so any pages navigated to since are
				// dropped.
				webview.loadUrl(url);
			}
		};
		adBarView.setAdBarClickListener(new AdBarClickListener() {
			@Override
			public void onCloseClick() {
				finish();
			}

			/*
			 * 功能：显示menuPopupWindow
			 * */
			@Override
			public void onMenuClick() {
				// The isShowing check stops a second tap from showing the popup twice; any
				// exception from showing it is caught and logged so the activity keeps running.
				if (!menuPopupWindow.isShowing()) {
					try {
						menuPopupWindow.showAtLocation(contentLayout,
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					} catch (Exception e) {
						Logger.logException("", "%s", e, "展示失败");
						e.printStackTrace();
					}

				}
			}
		});
		RelativeLayout.LayoutParams adBarParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, AdUtils.dp2px(this, 40));

		// titleView exists only when this flag is true; onReceivedTitle checks the same flag
		// before touching titleView, so the two checks must stay in step.
		if (WebviewDisplayConfig.getWebviewDisplayConfig().configbuild()
				.getIsTitle()) {
			titleView = new TextView(this);
			// Color.parseColor throws IllegalArgumentException if the configured colour string
			// cannot be parsed.
			titleView.setBackgroundColor(Color.parseColor(WebviewDisplayConfig
					.getWebviewDisplayConfig().configbuild().getTitleColor()));
			RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, 60);
			titleView.setLayoutParams(titleParam);
			titleView.setGravity(Gravity.CENTER);
			titleView.setMaxLines(1);
			titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			contentLayout.addView(titleView);
		}
		contentLayout.addView(adBarView, adBarParam);
		contentLayout.addView(bar, barParam);
		contentLayout.addView(webview, webParam);
		super.setContentView(contentLayout);

		WebSettings settings = webview.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setDisplayZoomControls(false);
		webview.setDownloadListener(new ExternalDownloadListener(
				getApplicationContext()));
		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {

				// At 100 the bar hides; any lower value shows it again if hidden, so the bar
				// reappears on every new navigation, e.g. 30 after a finished page makes it
				// visible at 30.
				if (progress == 100) {
					bar.setVisibility(View.INVISIBLE);// 加载完网页进度条消失
				} else {
					if (View.INVISIBLE == bar.getVisibility()) {
						bar.setVisibility(View.VISIBLE);// 开始加载网页时显示进度条
					}
					bar.setProgress(progress);
				}
				super.onProgressChanged(view, progress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (WebviewDisplayConfig.getWebviewDisplayConfig().configbuild()
						.getIsTitle()) {
					titleView.setText(title);
				}
			}
		});
		webview.loadUrl(url);
		webview.setWebViewClient(new WebViewClient() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// Every link is loaded in this same WebView and true is returned, so navigation
				// never hands off to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// This runs after every finished page, including pages reached by links, and calls
				// the page's get_app_facility script function.
				view.loadUrl("javascript:get_app_facility()");
			}
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {

				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request,
					WebResourceError error) {

				super.onReceivedError(view, request, error);
			}
		});
	}

	/*
	 * 功能：监听返回键
	 * */
	@SuppressLint("ShowToast")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first; only when no earlier page remains does default
		// handling run and close the activity.
		if (webview.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			webview.goBack(); // goBack()表示返回webView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// JS交互接口
	protected Object getHtmlObject() {
		return new JsObjectBridge();
	}

	public final class JsObjectBridge {

	}

	/**
	 * 监听是否下载文件
	 * 
	 * @className ExternalDownloadListener
	 */
	final class ExternalDownloadListener implements DownloadListener {
		/**
		 * This is the application context passed from init, so it does not depend on this
		 * activity's lifecycle, and each started intent needs FLAG_ACTIVITY_NEW_TASK.
		 */
		private Context context;

		public ExternalDownloadListener(Context context) {
			this.context = context;
		}

		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Downloads are not done here: the URL goes to whichever app handles ACTION_VIEW, and
			// startActivity throws ActivityNotFoundException if none does.
			Uri urlValue = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, urlValue);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
