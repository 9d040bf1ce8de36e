/*
 * Wires a DefaultNetBuilder to a DefaultRequestConfig and wraps each in its dynamic proxy, so
 * every call on either passes through those handlers.
 */
package com.velnovex;

import android.content.Context;

/**
 * Builds a NetBuilder with a fresh config, both wrapped in their proxies.
 */
public final class NetBuilderFactory {
    public static NetBuilder create(Context context) {
        // The config receives the application context, while the builder proxy below keeps the
        // context exactly as passed and uses it for its connectivity check.
        AdConfig config = AdConfigProxy.createProxy(new DefaultRequestConfig(context.getApplicationContext()));
        return NetBuilderProxy.createProxy(new DefaultNetBuilder(config), context);
    }
}
