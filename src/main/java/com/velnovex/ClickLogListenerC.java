package com.velnovex;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.util.LogUtils;

final class ClickLogListenerC implements AdWebListener {
    @Override
public final void onFinish() {
}

    /**
     * Logs each not-visible reason and reinitialises the ad config. onFinish does nothing.
     */
    @Override
public final void onUrl(String reason) {
    LogUtils.getNewInstance("ListTest").dob("click:" + reason);
    AdUtils.initConfig();
}
}
