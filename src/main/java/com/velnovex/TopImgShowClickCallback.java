/*
 * Keeps no fields; for every not-visible report it logs click: plus the reason under ListTest,
 * then reinitialises through AdUtils.initConfig.
 */
package com.velnovex;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.util.LogUtils;

/**
 * Each reported not-visible reason is logged, then AdUtils.initConfig runs; onStayedVisible does nothing.
 */
final class TopImgShowClickCallback implements AdVisibilityListener {
    @Override
    public void onNotVisible(String reason) {
        LogUtils.getNewInstance("ListTest").dob("click:" + reason);
        AdUtils.initConfig();

    }

    @Override
    public void onStayedVisible() {
    }
}
