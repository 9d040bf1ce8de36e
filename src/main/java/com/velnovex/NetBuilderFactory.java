package com.velnovex;

import android.content.Context;

/**
 * Builds a NetBuilder with a fresh config, both wrapped in their proxies.
 */
public final class NetBuilderFactory {
    public static NetBuilder create(Context context) {
        AdConfig config = DialogViewProxy.createProxy(new DefaultRequestConfig(context.getApplicationContext()));
        return NetworkApiProxy.createProxy(new DefaultNetBuilder(config), context);
    }
}
