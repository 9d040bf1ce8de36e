/*
 * Invocation handler for a java.lang.reflect.Proxy of BaseSender. The target is fixed at
 * construction, and every call, Object methods included, is reflected onto it.
 */
package com.velnovex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Plain pass-through: every proxy call runs on the BaseSender given here, unchanged.
 */
public final class BaseSenderHandler extends BaseInvocationHandler {
    private BaseSender target;

    public BaseSenderHandler(BaseSender target) {
        this.target = target;
    }

    public final Object invoke(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        // An exception from the target comes back wrapped in InvocationTargetException. The proxy
        // rethrows that as UndeclaredThrowableException unless the called method declares it.
        return method.invoke(target, args);
    }
}
