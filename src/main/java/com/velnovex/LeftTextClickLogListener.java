/*
 * Visibility listener whose only work is in onNotVisible: the reason is logged with a click:
 * prefix under the ListTest tag before AdUtils.initConfig is called.
 */
package com.velnovex;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.util.LogUtils;

final class LeftTextClickLogListener implements AdVisibilityListener {
    @Override
public final void onStayedVisible() {
}

    /**
     * Logs each not-visible reason and reinitialises the ad config. onStayedVisible does nothing.
     */
    @Override
public final void onNotVisible(String reason) {
    LogUtils.getNewInstance("ListTest").dob("click:" + reason);
    AdUtils.initConfig();
}
}
