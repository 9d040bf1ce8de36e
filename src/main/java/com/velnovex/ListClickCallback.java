package com.velnovex;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.util.LogUtils;

/**
 * Only onNotVisible acts: it logs the not-visible reason, then calls AdUtils.initConfig.
 */
final class ListClickCallback implements AdVisibilityListener {
    ListClickCallback() {
    }

    @Override
    public void onStayedVisible() {
    }

    @Override
    public void onNotVisible(String reason) {
        LogUtils.getNewInstance("ListTest").dob("click:" + reason);
        AdUtils.initConfig();
    }
}
