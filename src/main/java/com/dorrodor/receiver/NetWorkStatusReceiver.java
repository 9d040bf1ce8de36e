/*
 * Watches connectivity changes and clears the AdUtils list whenever the active network is Wi-Fi or
 * mobile. The mobile branch tells non-roaming UMTS apart from other mobile links, but both paths
 * end in the same clearList call. Other network types and a lost connection leave the list alone.
 */
package com.dorrodor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.dorrodor.activity.AdUtils;
import com.velnovex.NetworkType;

import java.util.Iterator;
import java.util.List;

/**
 * 网络变化监听
 */
public class NetWorkStatusReceiver extends BroadcastReceiver {

  @Override public void onReceive(Context context, Intent intent) {
    if (intent.getAction().equals(
        ConnectivityManager.CONNECTIVITY_ACTION)) {
      ConnectivityManager manager = (ConnectivityManager) context
          .getSystemService(Context.CONNECTIVITY_SERVICE);
      // Null when no network is connected.
      NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
      if (activeNetwork == null) {
        List listeners = null;
        if (listeners != null) {
          Iterator iterator = listeners.iterator();
          while (iterator.hasNext()) {
            Object next = iterator.next();
          }
        }
      } else {

        // Only TYPE_WIFI and TYPE_MOBILE are handled; other types, such as Ethernet, fall through
        // without any call.
        int type = activeNetwork.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {

          int status = NetworkType.WIFI;
          AdUtils.clearList();
        } else if (type == ConnectivityManager.TYPE_MOBILE) {

          // getSubtype gives the radio technology; UMTS without roaming counts as 3G here.
          int subtype = activeNetwork.getSubtype();
          TelephonyManager telephonyManager = (TelephonyManager) context
              .getSystemService(
                  Context.TELEPHONY_SERVICE);

          // 非漫游的UMTS(3G)连接
          if (subtype == TelephonyManager.NETWORK_TYPE_UMTS &&
              !telephonyManager.isNetworkRoaming()) {
            int status3G = NetworkType.MOBILE_3G;
            AdUtils.clearList();

          } else {
            int statusOther = NetworkType.MOBILE_OTHER;
            AdUtils.clearList();
          }
        }
      }
    }
  }
}
