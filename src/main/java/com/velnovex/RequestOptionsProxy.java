/*
 * Dynamic-proxy handler around RequestOptions that repeats, on the UI thread, any call that failed
 * because it created a Handler on a thread without a Looper. Other runtime exceptions from the
 * target are unwrapped and rethrown, and fluent results are replaced by the proxy.
 */
package com.velnovex;

import com.dorrodor.init.SdkInit;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Forwards RequestOptions calls, and returns the proxy in place of any RequestOptions result, so
 * chained calls stay proxied.
 */
public final class RequestOptionsProxy extends LoggingInvocationHandler<RequestOptions> {

    private RequestOptionsProxy(RequestOptions target) {
        super(target);
    }

    public static RequestOptions createProxy(RequestOptions target) {
        return newProxy(RequestOptions.class, new RequestOptionsProxy(target));
    }

    @Override
    public final Object invoke(Object proxy, final Method method, final Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        Object result = null;

        try {
            result = method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Method.invoke sets the cause to whatever the target threw, so the message comes from
            // that exception; the message itself may be null, which the check below allows for.
            String message = e.getCause().getMessage();
            // 非主线程创建 Handler 时改到 UI 线程重新调用. The thread's name sits between these
            // two parts of the message.
            if (message != null && message.startsWith("Can't create handler inside thread")
                    && message.endsWith("that has not called Looper.prepare()")) {
                // The retry uses the same target and arguments and runs after invoke has returned;
                // if it fails, the failure is only printed and never reaches the caller.
                SdkInit.getUiHandle().post(new Runnable() {
                    public void run() {
                        try {
                            method.invoke(target, args);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                });
                // Chained calls go on through the proxy. isShowProgress, the one method without a
                // RequestOptions result, creates no handler and is never deferred.
                result = proxy;
            } else if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            } else {
                // Checked exceptions and Errors stay wrapped in the InvocationTargetException.
                throw e;
            }
        }
        if (result instanceof RequestOptions) {
            result = proxy;
        }
        return result;
    }
}
