/*
 * Package-private visibility listener. onStayedVisible is empty, so only the not-visible path does
 * anything, and it reruns AdUtils.initConfig once for every event it receives.
 */
package com.velnovex;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.util.LogUtils;

final class KaipingClickLogListener implements AdVisibilityListener {
    @Override
public final void onStayedVisible() {
}

    /**
     * Every not-visible reason is logged, then the ad config is initialised again.
     */
    @Override
public final void onNotVisible(String reason) {
    LogUtils.getNewInstance("ListTest").dob("click:" + reason);
    AdUtils.initConfig();
}
}
