/*
 * Dynamic-proxy handler that forwards every RequestConfig call unchanged, rethrows the target's
 * runtime exceptions unwrapped and keeps fluent results on the proxy.
 */
package com.velnovex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Forwards RequestConfig calls and returns the proxy in place of any RequestConfig result, so
 * chained calls keep going through this handler.
 */
public final class RequestConfigProxy extends LoggingInvocationHandler<RequestConfig> {
    private RequestConfigProxy(RequestConfig target) {
        super(target);
    }

    public static RequestConfig createProxy(RequestConfig target) {
        return newProxy(RequestConfig.class, new RequestConfigProxy(target));
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {

        Object result;
        try {
            result = method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // The target's own runtime exception reaches the caller unwrapped.
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            // Checked exceptions and Errors from the target stay wrapped. For example, an
            // IllegalStateException thrown inside setUrl reaches the caller directly, while an
            // Error still arrives inside the InvocationTargetException.
            throw e;
        }
        if (result instanceof RequestConfig) {
            result = proxy;
        }
        return result;
    }
}
