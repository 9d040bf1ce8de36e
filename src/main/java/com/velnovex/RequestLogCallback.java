/*
 * Response callback that logs each finished request's URL, parameters or body, protocol, headers
 * and method, and closes the loading indicator. It then reacts to failures by exception type.
 * Errors may show a toast, depending on the toast settings and the stored Context. A socket
 * timeout re-runs the same NetBuilder with this callback while the retry count is below the limit.
 * Image events log the request URL and protocol. Every step that reads request settings or toast
 * settings is skipped when net is null.
 */
package com.velnovex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.util.LogUtils;

import java.net.SocketTimeoutException;

import org.json.JSONException;

public class RequestLogCallback<T> extends ResponseCallback<T> {

    private LogUtils logger = LogUtils.getNewInstance(RequestLogCallback.class);

    /**
     * The no-arg form leaves net null, so until a caller assigns net every callback skips the
     * request details, the retry and the toasts.
     */
    public RequestLogCallback() {

    }

    public RequestLogCallback(NetBuilder net) {
        this.net = net;
    }

    /**
     * Returns this for chaining; without a Context, no branch of onError shows a toast.
     */
    public final RequestLogCallback<T> setContext(Context context) {
        this.context = context;
        return this;
    }

    @Override
    public void onError(Exception ex, String json) {
        // Four padding lines set this entry apart from earlier log output.
        logger.iob("                                                                ");
        logger.iob("                                                                ");
        logger.iob("                                                                ");
        logger.iob("                                                                ");
        logger.iob("网络请求开始------------------------------------------------------------------------");
        if (net != null) {
            // On a LoadingDialog, hideLoading() dismisses a showing dialog. It comes first so the
            // indicator closes before anything else runs.
            net.getConfig().getLoadingIndicator().hideLoading();
            // A null URL is logged as a placeholder text instead of null.
            logger.dob("请求url-----》" + (net.getConfig().getParams().getUrl() == null ? "未设置url" : net.getConfig().getParams().getUrl()));
            // When a body string is set, it is logged in place of the params map rendered by
            // AdUtils.buildQuery.
            if (null == net.getConfig().getParams().getBody()) {
                logger.dob("请求参数-----》" + AdUtils.buildQuery(net.getConfig().getParams().getParams()));
            } else {
                logger.dob("请求参数-----》" + net.getConfig().getParams().getBody());
            }
            logger.dob("请求协议--->" + net.getConfig().getParams().getProtocol());
            logger.dob("请求头部--->" + AdUtils.buildQuery(net.getConfig().getParams().getHeaders()));
            // getMethod() must not be null here, or name() throws; RequestParams starts at GET.
            logger.dob("请求类型---》" + net.getConfig().getParams().getMethod().name());
        }
        if (ex instanceof JSONException) {
            if (net != null) {
                // Shows the JSON exception's message when the toast settings enable error toasts.
                if (context != null && net.getConfig().getToastSettings().isErrorToastEnabled()) {
                    AdUtils.showToast(context, ex.getMessage());
                }
            }
            // ex is non-null in this branch because instanceof is false for null; the null checks
            // only take effect in the final else.
            logger.dob("json 异常" + (ex == null ? "" : ex.getMessage()));
            logger.dob("错误json：" + json);
        } else if (ex instanceof NoNetworkException) {
            logger.dob("网络连接异常" + (ex == null ? "" : ex.getMessage()));
            if (context != null && net != null) {
                // The network toast appears only when the toast settings enable it.
                if (net.getConfig().getToastSettings().isNetworkToastEnabled()) {
                    AdUtils.showToast(context, "网络异常，请检查您的网络连接");
                }
            }
        } else if (ex instanceof WifiException) {
            logger.dob("wifi异常" + (ex == null ? "" : ex.getMessage()));
            if (context != null && net != null) {
                if (net.getConfig().getToastSettings().isNetworkToastEnabled()) {
                    AdUtils.showToast(context, "网络异常，请检查您的网络连接");
                }
            }
        } else if (ex instanceof SocketTimeoutException) {
            logger.dob("超时异常" + (ex == null ? "" : ex.getMessage()));
            if (net != null) {
                // getRetryCount is the attempts so far and getMaxRetries is the limit (3 by default
                // on RequestParams). With the default limit, counts 0, 1 and 2 each trigger one
                // more attempt, so there are three retries at most.
                int retryCount = net.getConfig().getParams().getRetryCount();
                if (retryCount < net.getConfig().getParams().getMaxRetries()) {
                    // The incremented count is stored on the params before execute runs, so the
                    // next timeout sees it. Once the count reaches the limit, a timeout is only
                    // logged, with no toast and no further attempt.
                    retryCount++;
                    net.getConfig().getParams().setRetryCount(retryCount);
                    net.execute(this);
                }
            }
        } else {
            // Any other exception lands here, including a null ex; a null ex shows the text "null"
            // in the toast and an empty message in the log.
            if (net != null) {
                if (context != null && net.getConfig().getToastSettings().isErrorToastEnabled()) {
                    AdUtils.showToast(context, (ex == null ? "null" : ex.getMessage()));
                }
            }
            logger.dob("io 异常" + (ex == null ? "" : ex.getMessage()));
        }
        logger.iob("网络请求结束------------------------------------------------------------------------");
    }

    @Override
    public void onSuccess(T result, String json) {
        // With net null, nothing at all is logged, unlike onError, which still writes its start
        // and end markers.
        if (null != net) {
            net.getConfig().getLoadingIndicator().hideLoading();
            logger.iob("                                                                ");
            logger.iob("                                                                ");
            logger.iob("                                                                ");
            logger.iob("                                                                ");
            logger.iob("网络请求开始------------------------------------------------------------------------");
            logger.dob("请求url-----》" + net.getConfig().getParams().getUrl());
            // Requests to this exact URL get one extra marker line.
            if("http://ads.example/appc.php".equals(net.getConfig().getParams().getUrl())) {
                logger.dob("请求url提交数据");
            }
            if (null == net.getConfig().getParams().getBody()) {
                logger.dob("请求参数-----》" + AdUtils.buildQuery(net.getConfig().getParams().getParams()));
            } else {
                logger.dob("请求参数-----》" + net.getConfig().getParams().getBody());
            }
            logger.dob("请求头部--->" + AdUtils.buildQuery(net.getConfig().getParams().getHeaders()));
            logger.dob("请求协议--->" + net.getConfig().getParams().getProtocol());
            logger.dob("请求类型---》" + net.getConfig().getParams().getMethod().name());
            // getUrl() is dereferenced without a null check, so onSuccess needs a URL set. For
            // URLs containing stats.php, the raw response also goes to Android's log under the
            // AdSDK tag at error level.
            if(net.getConfig().getParams().getUrl().contains("stats.php")){
                Log.e("AdSDK", "result = "+json);
            }
            logger.dob("返回结果json:" + json);
            logger.dob("下面是json转换结果：");
            // Only a String result gets a typed line; for other types, just the raw json above is
            // logged.
            if (result instanceof String) {
                logger.dob("T=String:" + json);
            }

            logger.iob("网络请求结束------------------------------------------------------------------------");
        }
    }

    /**
     * Writes an image-load start marker, then the URL and protocol when net is set.
     */
    public void logImageStart() {
        logger.iob("                                                                ");
        logger.iob("                                                                ");
        logger.iob("                                                                ");
        logger.iob("                                                                ");
        logger.iob("准备开始加载图片----------------------------------------------");

        if (net != null) {
            logger.dob("图片请求url-----》" + net.getConfig().getParams().getUrl());
            logger.dob("请求协议--->" + net.getConfig().getParams().getProtocol());
        }
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, boolean isInCache, byte[] bytes, Rect imageLocationRect) {

        logger.iob("                                                                ");
        logger.iob("                                                                ");
        logger.iob("                                                                ");
        logger.iob("                                                                ");

        if (net != null) {
            logger.dob("图片请求url-----》" + net.getConfig().getParams().getUrl());
            logger.dob("请求协议--->" + net.getConfig().getParams().getProtocol());

            logger.dob("图片加载成功");
        }
    }

    @Override
    public void onImageError(int progress, String loadedString, Exception e) {
        logger.iob("                                                                ");
        logger.iob("                                                                ");
        logger.iob("                                                                ");
        logger.iob("                                                                ");

        if (net != null) {
            logger.dob("图片请求url-----》" + net.getConfig().getParams().getUrl());
            logger.dob("请求协议--->" + net.getConfig().getParams().getProtocol());

            // The failure line carries the exception's class, not its message.
            logger.iob("图片加载失败----------------------------------------------" + e.getClass());
        }

    }
}
