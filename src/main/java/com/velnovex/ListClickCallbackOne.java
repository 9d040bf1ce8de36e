package com.velnovex;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.util.LogUtils;

/**
 * Each reported not-visible reason is logged, then AdUtils.initConfig runs; finish does nothing.
 */
final class ListClickCallbackOne implements AdWebListener {
    @Override
    public void onUrl(String reason) {
        LogUtils.getNewInstance("ListTest").dob("click:" + reason);
        AdUtils.initConfig();

    }

    @Override
    public void onFinish() {
    }
}
