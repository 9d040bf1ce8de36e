/*
 * Handles the reply to a configuration request. The JSON text is logged, a failure is logged twice
 * with its exception, and Success does nothing.
 */
package com.velnovex;

import com.dorrodor.bean.ADBean;
import com.dorrodor.util.LogUtils;

/**
 * 配置回调
 */
public final class ConfigJsonListener implements RequestCallback {
    @Override
    public final void Success(int code, ADBean adBean, AdConfig conf) {

    }

    @Override
    public final void SuccessJson(int code, String config) {
        LogUtils.getNewInstance("CheatUtils").dob(config);
    }

    @Override
    public final void Error(int code, Exception exception, AdConfig conf) {
        LogUtils.getNewInstance("InterceptAdInit").dob(String.valueOf(exception));
        Logger.logError("ConfigrationInit", "%s", exception, "获取配置信息失败,使用默认配置信息");
    }
}
