package com.velnovex;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.util.LogUtils;

/**
 * Logs each clicked url, then calls AdUtils.initConfig; onFinish does nothing.
 */
final class AdClickLogger implements AdWebListener {

    public void onUrl(String url) {
        LogUtils.getNewInstance("ListTest").dob("click:" + url);
        AdUtils.initConfig();
    }
    
    public void onFinish() {
        
    }

}
