package com.velnovex;

import com.dorrodor.newthree.HengfuAdBeanNew;
import com.dorrodor.util.LogUtils;

/**
 * Bridges refresh completion to status reporting for the banner ad.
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
