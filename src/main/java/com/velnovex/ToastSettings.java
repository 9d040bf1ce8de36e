/*
 * Two read-only flags: one for network-failure toasts and one for other error toasts.
 */
package com.velnovex;

/**
 * Which toasts a failed request shows.
 */
public interface ToastSettings {
    boolean isNetworkToastEnabled();

    boolean isErrorToastEnabled();
}
