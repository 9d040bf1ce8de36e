/*
 * Request runner whose config can be read and replaced, and whose execute reports back through a
 * ResponseCallback.
 */
package com.velnovex;

/**
 * Holds a request's config and runs it.
 */
public interface NetBuilder {
    AdConfig getConfig();

    void setConfig(AdConfig config);

    void execute(ResponseCallback callback);
}
