package com.velnovex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Forwards every CacheConfig call to the wrapped object. A CacheStore result is replaced by this
 * proxy, so chained calls stay on the proxy.
 */
public final class CacheConfigProxy extends LoggingInvocationHandler<CacheConfig> {
    private CacheConfigProxy(CacheConfig recorder) {
        super(recorder);
    }

    public static CacheConfig createProxy(CacheConfig recorder) {
        CacheConfigProxy handler = new CacheConfigProxy(recorder);
        return newProxy(CacheConfig.class, handler);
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
