/*
 * Handler built only through createProxy. It does no logging and no thread switch, and each call
 * runs at once on the caller's thread. Since ImageLoader declares no methods, only Object's
 * equals, hashCode and toString reach invoke.
 */
package com.velnovex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Forwards ImageLoader calls and returns the proxy in place of any ImageLoader result, so chained
 * calls keep going through this handler.
 */
public final class ImageLoaderProxy extends LoggingInvocationHandler<ImageLoader> {
    private ImageLoaderProxy(ImageLoader target) {
        super(target);
    }

    public static ImageLoader createProxy(ImageLoader target) {
        return newProxy(ImageLoader.class, new ImageLoaderProxy(target));
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {

        // An exception from the target comes back wrapped in InvocationTargetException. The proxy
        // rethrows that as UndeclaredThrowableException.
        Object result = method.invoke(target, args);
        if (result instanceof ImageLoader) {
            result = proxy;
        }
        return result;
    }
}
