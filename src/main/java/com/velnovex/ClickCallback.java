package com.velnovex;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.util.LogUtils;

/**
 * Logs each not-visible reason and then calls AdUtils.initConfig again.
 */
final class ClickCallback implements AdVisibilityListener {
   @Override
   public void onStayedVisible() {
   }

   @Override
   public void onNotVisible(String reason) {
      LogUtils.getNewInstance("ListTest").dob("click:" + reason);
      AdUtils.initConfig();
   }
}
