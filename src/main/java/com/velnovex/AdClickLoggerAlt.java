package com.velnovex;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.util.LogUtils;

/**
 * Same behaviour as AdClickLogger: logs the url, then calls initConfig.
 */
final class AdClickLoggerAlt implements AdWebListener {

    public void onUrl(String url) {
        LogUtils.getNewInstance("ListTest").dob("click:" + url);
        AdUtils.initConfig();
    }
    
    public void onFinish() {
        
    }

}
