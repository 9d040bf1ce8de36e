package com.velnovex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Forwards every CacheConfig call to the wrapped object. A ToastSettings result is replaced by this
 * proxy, so chained calls stay on the proxy.
 */
public final class CacheConfigProxy extends LoggingInvocationHandler<CacheConfig> {
    private CacheConfigProxy(CacheConfig target) {
        super(target);
    }

    public static CacheConfig createProxy(CacheConfig target) {
        return newProxy(CacheConfig.class, new CacheConfigProxy(target));
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {

        Object result = method.invoke(target, args);
        if (result instanceof ToastSettings) {
            result = proxy;
        }
        return result;
    }
}
