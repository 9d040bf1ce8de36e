/*
 * Checked exception with only a message; NetBuilderProxy passes one to onError when no network is
 * connected.
 */
package com.velnovex;

/**
 * No network: the request was not sent.
 */
public class NoNetworkException extends Exception {
    public NoNetworkException(String message) {
        super(message);
    }
}
