/*
 * Checks whether a location is known; if not, waits three seconds on this thread and reissues the
 * IP location request.
 */
package com.velnovex;

import android.os.SystemClock;

final class LocationRetryThread extends Thread {

    LocationRetryThread() {}

    @Override
    public void run() {
        if (LocationHelper.locationInfo == null) {
            SystemClock.sleep(3000);
            LocationHelper.requestIpLocation();
        }
    }

}
