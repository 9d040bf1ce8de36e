package com.velnovex;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.util.LogUtils;

final class ClickLogListenerB implements AdWebListener {
    @Override
public final void onFinish() {
}

    /**
     * Every not-visible reason is logged, then the ad config is initialised again.
     */
    @Override
public final void onUrl(String reason) {
    LogUtils.getNewInstance("ListTest").dob("click:" + reason);
    AdUtils.initConfig();
}
}
