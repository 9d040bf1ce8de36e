package com.velnovex;

import com.dorrodor.util.LogUtils;

final class AdDismissListener extends EmptyAdListener {
  private ImageShowRunnable holder;

AdDismissListener(ImageShowRunnable holder) {
    this.holder = holder;
}

/**
 * Start is treated as dismissal. This is skipped when no splash listener is registered.
 */
@Override
public final void onStart() {
    if (holder.adapter.splashListener != null) {
        holder.adapter.splashListener.onAdDismissed();
    }
}

@Override
public final void onStop() {
    super.onStop();
    LogUtils.getNewInstance("加载前").dob("加载前------------");
}
}
