/*
 * Both switches are fixed to false, and the class is final. To show toasts, a different
 * ToastSettings must be supplied.
 */
package com.velnovex;

/**
 * Default ToastSettings; failed requests show no toast.
 */
public final class DefaultToastSettings implements ToastSettings {
    @Override
    public final boolean isNetworkToastEnabled() {
        return false;
    }

    @Override
    public final boolean isErrorToastEnabled() {
        return false;
    }
}
