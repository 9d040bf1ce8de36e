/*
 * Dynamic-proxy handler around a NetBuilder that intercepts calls which start a request. For
 * requestNet_info, or for any call whose single argument is a RequestLogCallback, it checks
 * connectivity through ConnectivityManager. When offline it skips the target and reports a
 * NoNetworkException to the callback on the UI thread. When online it links the callback to the
 * unwrapped target and the context, initialises the memory cache if enabled, posts the progress
 * start and then forwards the call. Any NetBuilder the target returns is replaced by the proxy.
 */
package com.velnovex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorrodor.init.SdkInit;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Guards NetBuilder calls that start a request. It checks connectivity first and prepares the
 * callback and caches before forwarding.
 */
public final class NetBuilderProxy extends LoggingInvocationHandler<NetBuilder> {
    /**
     * Used both for the ConnectivityManager lookup and for the callbacks; it is whatever context
     * createProxy received.
     */
    private Context context;

    private NetBuilderProxy(NetBuilder target, Context context) {
        super(target);
        this.context = context;
    }

    /**
     * The constructor is private, so this is the only way to get the handler, and callers only
     * ever get it back wrapped as a NetBuilder.
     */
    public static NetBuilder createProxy(NetBuilder target, Context context) {
        return newProxy(NetBuilder.class, new NetBuilderProxy(target, context));
    }

    @Override
    public final Object invoke(Object proxy, final Method method, final Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        // Applies to requestNet_info and to any call whose only argument is a RequestLogCallback.
        if (method.getName().equals("requestNet_info") || (args != null && args.length == 1 &&
                args[0] instanceof RequestLogCallback)) {
            // 无网络的情况 直接返回无网络了  不需要执行下面的了
            boolean isConn = false;
            // Counts as connected if any network reports CONNECTED. With no ConnectivityManager or
            // no networks, the device is treated as offline.
            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] networkInfo = null;
            if (conn != null) {
                networkInfo = conn.getAllNetworkInfo();
                if (networkInfo != null) {
                    // The loop does not stop at the first match, and one CONNECTED entry is
                    // enough: for example, [DISCONNECTED wifi, CONNECTED mobile] gives isConn
                    // true.
                    for (int i = 0; i < networkInfo.length; i++) {
                        if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                            isConn = true;
                        }
                    }
                }
            }
            // When offline, the real method is never called. A callback, if present, gets
            // onError with an NoNetworkException on the UI thread, and the proxy is returned.
            if (!isConn) {

                // A requestNet_info call without a callback argument gets no error report at all;
                // the caller only gets the proxy back.
                if (args != null && args.length == 1 && args[0] instanceof RequestLogCallback) {
                    final RequestLogCallback callback = (RequestLogCallback) args[0];

                    // The callback is given the unwrapped target and the context before it is
                    // used.
                    callback.net = this.target;
                    callback.setContext(context);

                    // The same text is used both as the exception message and as the second
                    // argument to onError.
                    final NoNetworkException noNetwork = new NoNetworkException("网络异常，请检查您的网络设置");
                    // Because the call is posted, onError runs later on the UI thread, after
                    // invoke has already returned.
                    SdkInit.getUiHandle().post(new Runnable() {
                        public final void run() {
                            callback.onError(noNetwork, "网络异常，请检查您的网络设置");
                        }
                    });
                }
                // The target method never runs on this path, yet a caller chaining on the result
                // still gets the proxy.
                return proxy;
            } else {
                if (args != null && args.length == 1 &&
                        args[0] instanceof RequestLogCallback) {
                    RequestLogCallback callback = (RequestLogCallback) args[0];
                    // The same linking as on the offline path, done before forwarding so it is in
                    // place before the target can call back.
                    callback.net = this.target;
                    callback.setContext(context);
                }
                // Initialises the memory cache when enabled.
                boolean isCacheEnable = target.getConfig().getCacheConfig().isMemoryCacheEnabled();
                if (isCacheEnable) {
                    target.getConfig().getCacheConfig().initCache();
                }

                boolean isShowProgressBar = target.getConfig().getLoadingIndicator().isShowProgress();
                if (isShowProgressBar) {
                    // logImageStart is posted to the UI thread rather than called directly, so it is not
                    // guaranteed to run before the request is forwarded.
                    if (args[0] instanceof RequestLogCallback && args[0] != null) {
                        final RequestLogCallback callback = (RequestLogCallback) args[0];
                        SdkInit.getUiHandle().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.logImageStart();
                            }
                        });
                    }
                }
            }
        }

        // Calls that reach this point run normally, and a NetBuilder result becomes the proxy so
        // chained calls keep these checks.
        Object result = method.invoke(target, args);
        // Only a NetBuilder result is swapped; an AdConfig from getConfig, or null from a void
        // method, is returned unchanged.
        if (result instanceof NetBuilder) {
            result = proxy;
        }
        return result;
    }
}
