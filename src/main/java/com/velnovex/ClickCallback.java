package com.velnovex;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.util.LogUtils;

/**
 * Logs each click URL and then calls AdUtils.initConfig again.
 */
final class ClickCallback implements AdWebListener {
   @Override
   public void onFinish() {
   }

   @Override
   public void onUrl(String url) {
      LogUtils.getNewInstance("ListTest").dob("click:" + url);
      AdUtils.initConfig();
   }
}
