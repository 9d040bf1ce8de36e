package com.velnovex;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.util.LogUtils;

/**
 * Each reported click URL is logged, then AdUtils.initConfig runs; finish does nothing.
 */
final class ListClickCallbackTwo implements AdWebListener {
    @Override
    public void onUrl(String str) {
        LogUtils.getNewInstance("ListTest").dob("click:" + str);
        AdUtils.initConfig();

    }

    @Override
    public void onFinish() {
    }
}
