/*
 * Forwards onStart to the splash listener on the runnable's adapter as onAdDismissed, when one is
 * set; onStop runs the base stop, then logs.
 */
package com.velnovex;

import com.dorrodor.util.LogUtils;

final class AdDismissListener extends EmptyAdListener {
  private ImageShowRunnable showRunnable;

AdDismissListener(ImageShowRunnable showRunnable) {
    this.showRunnable = showRunnable;
}

@Override
public final void onStart() {
    if (showRunnable.adapter.splashListener != null) {
        showRunnable.adapter.splashListener.onAdDismissed();
    }
}

@Override
public final void onStop() {
    super.onStop();
    LogUtils.getNewInstance("加载前").dob("加载前------------");
}
}
