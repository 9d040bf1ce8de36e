package com.velnovex;

import com.dorrodor.newthree.HengfuAdBeanNew;
import com.dorrodor.util.LogUtils;

/**
 * Bridges refresh completion to status reporting for the banner ad.
 */
final class HengfuSettleCallback implements AdWebListener {
   private HengfuAdBeanNew bean;

   HengfuSettleCallback(HengfuAdBeanNew bean) {
      this.bean = bean;
   }

   @Override
   public void onFinish() {
      LogUtils.getNewInstance("hengfu").dob("开始结算cpv");
      // Reporting runs on every onFinish call, with the bean given at construction.
      HengfuAdAdapter.reportAdStatus(this.bean);
   }

   @Override
   public void onUrl(String url) {
      LogUtils.getNewInstance("ListTest").dob(url);
   }
}
