/*
 * Thin wrappers over android.util.Log that format the message first; each method picks a log level
 * and may attach a Throwable.
 */
package com.velnovex;

import android.util.Log;

import java.util.Arrays;

/**
 * Static log helpers: the message is String.format(fmt, args); a format that does not fit its
 * arguments is logged as the format followed by the arguments instead of throwing.
 */
public final class Logger {

    /**
     * String.format throws a RuntimeException such as IllegalFormatConversionException on a
     * mismatch, so format("%d", "x") returns "%d [x]"; a null fmt also falls back and gives "null
     * [...]".
     */
    private static String format(String fmt, Object... args) {
        try {
            return String.format(fmt, args);
        } catch (RuntimeException e) {
            return fmt + " " + Arrays.toString(args);
        }
    }

    /**
     * error, logError and logException all log at error level with the Throwable attached; only
     * their names differ.
     */
    public static void error(String tag, String fmt, Throwable tr, Object... args) {
        Log.e(tag, format(fmt, args), tr);
    }

    public static void warn(String tag, String fmt, Object... args) {
        Log.w(tag, format(fmt, args));
    }

    public static void warn(String tag, String fmt, Throwable tr, Object... args) {
        Log.w(tag, format(fmt, args), tr);
    }

    public static void logError(String tag, String fmt, Throwable tr, Object... args) {
        Log.e(tag, format(fmt, args), tr);
    }

    public static void logException(String tag, String fmt, Throwable tr, Object... args) {
        Log.e(tag, format(fmt, args), tr);
    }

    public static void logMessage(String tag, String fmt, Object... args) {
        Log.i(tag, format(fmt, args));
    }
}
