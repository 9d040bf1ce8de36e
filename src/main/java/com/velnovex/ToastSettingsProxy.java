/*
 * Dynamic-proxy handler that forwards each ToastSettings call to its target unchanged.
 */
package com.velnovex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Passes ToastSettings calls to the wrapped settings and returns the proxy in place of any ToastSettings
 * result, keeping chained calls on the proxy.
 */
public final class ToastSettingsProxy extends LoggingInvocationHandler<ToastSettings> {
    private ToastSettingsProxy(ToastSettings target) {
        super(target);
    }

    public static ToastSettings createProxy(ToastSettings target) {
        return newProxy(ToastSettings.class, new ToastSettingsProxy(target));
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {

        // There is no exception handling, so a target failure leaves as the
        // InvocationTargetException from Method.invoke. Both interface methods return boolean, so
        // the ToastSettings swap below never applies to them.
        Object result = method.invoke(target, args);
        if (result instanceof ToastSettings) {
            result = proxy;
        }
        return result;
    }
}
