/*
 * Adds nothing to AbstractRequestConfig. It only makes the abstract class instantiable and passes
 * the Context straight to its constructor.
 */
package com.velnovex;

import android.content.Context;

/**
 * The concrete AbstractRequestConfig that NetBuilderFactory builds.
 */
public final class DefaultRequestConfig extends AbstractRequestConfig {
    public DefaultRequestConfig(Context application) {
        super(application);
    }
}
