/*
 * Checked exception carrying only a message, which is passed to Exception unchanged.
 */
package com.velnovex;

/**
 * Sent before a request goes out, so the caller may show the stored ad meanwhile.
 */
public class LoadCacheException extends Exception {
    public LoadCacheException(String message) {
        super(message);
    }
}
