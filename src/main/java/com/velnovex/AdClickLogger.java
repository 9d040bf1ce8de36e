package com.velnovex;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.util.LogUtils;

/**
 * Logs each not-visible reason, then calls AdUtils.initConfig; onFinish does nothing.
 */
final class AdClickLogger implements AdWebListener {

    public void onUrl(String reason) {
        LogUtils.getNewInstance("ListTest").dob("click:" + reason);
        AdUtils.initConfig();
    }
    
    public void onFinish() {
        
    }

}
