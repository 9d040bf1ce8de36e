package com.velnovex;

import com.dorrodor.newthree.HengfuAdBeanNew;
import com.dorrodor.util.LogUtils;

/**
 * Reports the banner ad's status once it has stayed visible.
 */
final class HengfuSettleCallback implements AdVisibilityListener {
   private HengfuAdBeanNew bean;

   HengfuSettleCallback(HengfuAdBeanNew bean) {
      this.bean = bean;
   }

   @Override
   public void onStayedVisible() {
      LogUtils.getNewInstance("hengfu").dob("开始结算cpv");
      // Reporting runs on every onStayedVisible call, with the bean given at construction.
      HengfuAdAdapter.reportAdStatus(this.bean);
   }

   @Override
   public void onNotVisible(String reason) {
      LogUtils.getNewInstance("ListTest").dob(reason);
   }
}
