package com.velnovex;

import android.app.Activity;
import android.view.ViewGroup;

import com.dorrodor.init.SdkInit;
import com.dorrodor.manager.DoInNumActivityManager;
import com.dorrodor.util.LogUtils;
import com.dorrodor.util.ViewUtils;

/**
 * 广告的刷新控制器，每秒检测广告视图是否可见，连续可见时回调监听器，超过刷新间隔时调用guanggaowhiteForIndex
 */
public final class AdRefreshController {

    public class ViewWatchThread extends Thread {
        private AdRefreshController owner;
        public ViewWatchThread() {
            owner = AdRefreshController.this;
        }

        @Override
        public void run() {
            // The thread sets running itself, so the loop starts without the caller setting it.
            owner.running = true;
            while (running) {
                try {
                    sleep(1000);
                    boolean hidden = ViewUtils.isAdHidden(container, SdkInit.getContext(), timeoutListener);
                    LogUtils.getNewInstance("ListTest").dob(hidden ? "true" : "false");
                    // startRefresh holds the same lock while it swaps the container and resets the
                    // counts.
                    synchronized (AdRefreshManager.getInstance()) {
                        // The screen is gone once the container's activity is destroyed. The thread
                        // then stops and lets go of it; the next startRefresh starts a new thread.
                        if (container != null && container.getContext() instanceof Activity && ((Activity) container.getContext()).isDestroyed()) {
                            running = false;
                            container = null;
                            timeoutListener = null;
                            whiteListener = null;
                            watchThread = null;
                            break;
                        }
                        if (!hidden) {
                            LogUtils.getNewInstance("ListTest").dob(visibleCount+"");
                            // The timeout fires on the fourth visible check in a row, when
                            // visibleCount reaches 3, which is about four seconds. It fires only once
                            // until startRefresh sets firstCheckPending again.
                            if (timeoutListener != null && visibleCount >= 3) {
                                if (firstCheckPending) {
                                    firstCheckPending = false;
                                    timeoutListener.onStayedVisible();
                                }
                            }
                            visibleCount++;
                        } else {
                            // Any invisible check restarts the visible count.
                            visibleCount = 0;
                        }
                    }
                    tickCount++;
                    // With refreshInterval 60, the refresh runs on every 61st tick, about every 61
                    // seconds.
                    if (tickCount > refreshInterval) {
                        tickCount = 0;
                        DoInNumActivityManager.getnuma().guanggaowhiteForIndex(viewKey,container,slotId,whiteListener);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            super.run();
        }
    }

    public String slotId;
    public AdVisibilityListener timeoutListener;
    public ViewGroup container;
    private Boolean running = false;
    public int visibleCount = 0;
    public ViewWatchThread watchThread;
    private int tickCount = 0;
    /**
     * This is in seconds. It is static, so one value applies to every controller, and
     * AdRefreshManager overwrites it from the configuration.
     */
    public static int refreshInterval = 60;
    /**
     * startRefresh sets this back to true so that the timeout can fire again.
     */
    public boolean firstCheckPending = true;
    public AdEventListener whiteListener;
    public String viewKey = "adview";

    public AdRefreshController(String slotId, AdVisibilityListener listener, ViewGroup container, AdEventListener whiteListener, String viewKey) {
        this.slotId = slotId;
        this.timeoutListener = listener;
        this.container = container;

        this.whiteListener = whiteListener;
        this.viewKey = viewKey;
    }

}
