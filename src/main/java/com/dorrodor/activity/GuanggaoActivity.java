package com.dorrodor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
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

import com.dorrodor.bean.ObtainAdParamsBean;
import com.dorrodor.config.WebviewDisplayConfig;
import com.dorrodor.init.SdkInit;
import com.dorrodor.util.LogUtils;
import com.dorrodor.view.AdBarView;
import com.velnovex.AdBarClickListener;
import com.velnovex.AdTracker;
import com.velnovex.DownloadAdapter;
import com.velnovex.Logger;
import com.velnovex.MenuPopupWindow;

import java.net.URLEncoder;

/**
 * 通过webview打开广告页面
 */
public class GuanggaoActivity extends Activity {

    private WebView webView;
    private String apkUrl;
    private String status;
    private AdBarView adBarView;
    private String adId;
    private String url;
    private MenuPopupWindow popupWindow;
    private LinearLayout contentLayout;
    private ProgressBar progressBar;
    private TextView titleView;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adId = getIntent().getStringExtra("id");
        AdTracker.handleClickIntent(getIntent(), null);
        status = getIntent().getStringExtra("status");
        apkUrl = getIntent().getStringExtra("apkurl");
        url = apkUrl;
        final GuanggaoActivity activity = this;
        LogUtils.getNewInstance(getClass()).dob("GuanggaoActivity --- apkurl1=" + url);
        contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 10);
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webParams.setMarginStart(10);
        adBarView = new AdBarView(activity);
        popupWindow = new MenuPopupWindow(activity);
        // 弹出菜单的点击回调
        popupWindow.listener = (new AdUtils(activity));
        adBarView.setAdBarClickListener(new AdBarClickListener() {
            // 关闭该 Activity
            @Override
            public void onCloseClick() {
                activity.finish();
            }

            // 显示弹出窗口
            @Override
            public void onMenuClick() {
                if (!getPopupWindow(activity).isShowing()) {
                    try {
                        getPopupWindow(activity).showAtLocation(getContentLayout(activity),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } catch (Exception e) {
                        Logger.error("", "%s", e, "展示失败");
                        e.printStackTrace();
                    }
                }
            }
        });
        RelativeLayout.LayoutParams adBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                AdUtils.dp2px(activity, 40));
        progressBar = new ProgressBar(activity, null,
                android.R.attr.progressBarStyleHorizontal);
        webView = new WebView(activity);
        if (WebviewDisplayConfig.getWebviewDisplayConfig().configbuild().getIsTitle()) {
            titleView = new TextView(activity);
            titleView.setBackgroundColor(Color.parseColor(WebviewDisplayConfig.getWebviewDisplayConfig().configbuild().getTitleColor()));
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 60);
            titleView.setLayoutParams(titleParams);
            titleView.setGravity(Gravity.CENTER);
            titleView.setMaxLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            contentLayout.addView(titleView);
        }
        contentLayout.addView(adBarView, adBarParams);
        contentLayout.addView(progressBar, progressParams);
        contentLayout.addView(webView, webParams);
        setContentView(contentLayout);
        WebSettings settings = webView.getSettings();
        // 启用内置缩放
        settings.setBuiltInZoomControls(true);
        // 启用支持 javascript
        settings.setJavaScriptEnabled(true);
        // 启用支持缩放
        settings.setSupportZoom(true);
        // 隐藏缩放控件
        settings.setDisplayZoomControls(false);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
        } catch (Exception e) {
        } catch (Error e) {
        }
        webView.setDownloadListener(new DownloadAdapter(activity));
        webView.addJavascriptInterface(new JsJavaCallEachOtherObject(), "jsObj");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    getProgressBar(activity).setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == getProgressBar(activity).getVisibility()) {
                        getProgressBar(activity).setVisibility(View.VISIBLE);
                    }
                    getProgressBar(activity).setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (WebviewDisplayConfig.getWebviewDisplayConfig().configbuild().getIsTitle()) {
                    getTitleView(activity).setText(title);
                }
            }
        });
        // 加载指定 url 的网页
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.loadUrl("javascript:get_app_facility()");
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }

    /**
     * 按返回键时 webview 能后退则返回上一页
     */
    @Override
    @SuppressLint("ShowToast")
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Webview 桥构建
     * js 通过此桥与 android 进行交互，获取设备信息，实现广告业务
     */
    public class JsJavaCallEachOtherObject {

        @JavascriptInterface
        public String getAppInfo() {
            ObtainAdParamsBean obtainAdParamsBean = new ObtainAdParamsBean(adId);
            String jsonString = obtainAdParamsBean.getJsonString();
            LogUtils.getNewInstance(AdTracker.class).dob("GuanggaoActivity1 --- url=" + jsonString);
            return URLEncoder.encode(new String(Base64.encode(jsonString.getBytes(), Base64.DEFAULT)));
        }

        /***
         * 根据js发送过来的状态显示或隐藏标题栏菜单
         * @param data true(显示)
         */
        @JavascriptInterface
        public void showTitleBarMenu(String data) {
            LogUtils.getNewInstance("showTitleBarMenu").dob("showTitleBarMenu" + data);
            boolean showMenu = true;
            try {
                showMenu = Boolean.parseBoolean(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final boolean finalShowMenu = showMenu;
            SdkInit.getUiHandle().post(new Runnable() {
                @Override
                public void run() {
                    getAdBarView(GuanggaoActivity.this).menuView.setVisibility(finalShowMenu ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    public static String getApkUrl(GuanggaoActivity activity) {
        return activity.apkUrl;
    }

    public static WebView getWebView(GuanggaoActivity activity) {
        return activity.webView;
    }

    public static MenuPopupWindow getPopupWindow(GuanggaoActivity activity) {
        return activity.popupWindow;
    }

    public static LinearLayout getContentLayout(GuanggaoActivity activity) {
        return activity.contentLayout;
    }

    public static ProgressBar getProgressBar(GuanggaoActivity activity) {
        return activity.progressBar;
    }

    public static TextView getTitleView(GuanggaoActivity activity) {
        return activity.titleView;
    }

    public static AdBarView getAdBarView(GuanggaoActivity activity) {
        return activity.adBarView;
    }
}
