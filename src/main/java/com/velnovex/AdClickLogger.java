package com.velnovex;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.util.LogUtils;

/**
 * Logs each not-visible reason, then calls AdUtils.initConfig; onStayedVisible does nothing.
 */
final class AdClickLogger implements AdVisibilityListener {

    public void onNotVisible(String reason) {
        LogUtils.getNewInstance("ListTest").dob("click:" + reason);
        AdUtils.initConfig();
    }
    
    public void onStayedVisible() {
        
    }

}
