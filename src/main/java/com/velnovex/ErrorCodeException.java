/*
 * Checked exception carrying only a message. It has no code field, so the status can travel only
 * in the text.
 */
package com.velnovex;

/**
 * The ad server answered with a status other than "1" or "2".
 */
public class ErrorCodeException extends Exception {
    public ErrorCodeException(String message) {
        super(message);
    }
}
