package com.velnovex;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.util.LogUtils;

/**
 * Only onUrl acts: it logs the not-visible reason, then calls AdUtils.initConfig.
 */
final class ListClickCallback implements AdWebListener {
    ListClickCallback() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onUrl(String reason) {
        LogUtils.getNewInstance("ListTest").dob("click:" + reason);
        AdUtils.initConfig();
    }
}
