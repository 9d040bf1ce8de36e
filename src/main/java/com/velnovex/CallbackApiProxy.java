package com.velnovex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Passes CacheStore calls to the wrapped store and returns the proxy in place of any CacheStore
 * result, keeping chained calls on the proxy.
 */
public final class CallbackApiProxy extends LoggingInvocationHandler<CacheStore> {
    private CallbackApiProxy(CacheStore target) {
        super(target);
    }

    public static CacheStore createProxy(CacheStore target) {
        return newProxy(CacheStore.class, new CallbackApiProxy(target));
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {

        Object result = method.invoke(target, args);
        if (result instanceof CacheStore) {
            result = proxy;
        }
        return result;
    }
}
