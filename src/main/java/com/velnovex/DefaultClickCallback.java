/*
 * Ignores stayed-visible events; on a not-visible report it logs the reason prefixed with click:
 * and reruns AdUtils.initConfig.
 */
package com.velnovex;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.util.LogUtils;

final class DefaultClickCallback implements AdVisibilityListener {
   @Override
   public void onStayedVisible() {
   }

   @Override
   public void onNotVisible(String reason) {
      LogUtils.getNewInstance("ListTest").dob("click:" + reason);
      AdUtils.initConfig();
   }
}
