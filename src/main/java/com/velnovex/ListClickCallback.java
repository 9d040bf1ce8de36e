package com.velnovex;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.util.LogUtils;

/**
 * Only onUrl acts: it logs the click URL, then calls AdUtils.initConfig.
 */
final class ListClickCallback implements AdWebListener {
    ListClickCallback() {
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
