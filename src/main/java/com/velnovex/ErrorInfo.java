package com.velnovex;

/**
 * No network: the request was not sent.
 */
public class ErrorInfo extends Exception {
    public ErrorInfo(String message) {
        super(message);
    }
}
