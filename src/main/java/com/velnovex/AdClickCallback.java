package com.velnovex;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.util.LogUtils;

/**
 * Only onUrl acts: it logs the click URL, then calls AdUtils.initConfig.
 */
final class AdClickCallback implements AdWebListener {
    AdClickCallback() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onUrl(String url) {
        LogUtils.getNewInstance("ListTest").dob("click:" + url);
        AdUtils.initConfig();
    }
}
