/*
 * Package-private. The log tag is "ListTest" and the reason is prefixed "click:", the same as in
 * KaipingClickLogListener. onStayedVisible is empty, so a visible ad causes no work.
 */
package com.velnovex;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.util.LogUtils;

/**
 * Same behaviour as AdClickLogger: logs the not-visible reason, then calls initConfig.
 */
final class LeftImgAdClickLogger implements AdVisibilityListener {

    public void onNotVisible(String reason) {
        LogUtils.getNewInstance("ListTest").dob("click:" + reason);
        AdUtils.initConfig();
    }
    
    public void onStayedVisible() {
        
    }

}
