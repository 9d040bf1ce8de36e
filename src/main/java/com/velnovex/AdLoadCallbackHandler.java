/*
 * Invocation handler for a java.lang.reflect.Proxy of AdLoadCallback. The target is fixed at
 * construction, and every call, Object methods such as toString included, is reflected onto it.
 */
package com.velnovex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Plain pass-through: every proxy call runs on the AdLoadCallback given here, unchanged.
 */
public final class AdLoadCallbackHandler extends BaseInvocationHandler {
    private AdLoadCallback target;

    public AdLoadCallbackHandler(AdLoadCallback target) {
        this.target = target;
    }

    public final Object invoke(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        // An exception from the target comes back wrapped in InvocationTargetException. The proxy
        // rethrows that as UndeclaredThrowableException unless the called method declares it.
        return method.invoke(target, args);
    }
}
