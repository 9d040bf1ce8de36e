/*
 * Extends AdEventListener with callbacks for a splash ad's success, display, dismissal, click and
 * failure.
 */
package com.dorrodor.listener;

import com.velnovex.AdEventListener;

public interface SplashAdListener extends AdEventListener {
  void success(Object ad);

  void onAdPresent();

  void onAdDismissed();

  void onAdClick();

  void onAdFailed(String failReason);

}
