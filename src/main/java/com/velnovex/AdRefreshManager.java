package com.velnovex;

import android.view.ViewGroup;

import com.dorrodor.beantwo.ConfigureBean;
import com.dorrodor.config.SdkConfigration;
import com.dorrodor.view.FloatGuangGaoLinearLayoutView;

import java.util.HashMap;
import java.util.Map;

public class AdRefreshManager {
    private static volatile AdRefreshManager instance;
    private Map<String, AdRefreshController> refreshers;
    private static FloatGuangGaoLinearLayoutView floatView;

    public static FloatGuangGaoLinearLayoutView getFloatView() {
        return floatView;
    }

    public static void setFloatView(FloatGuangGaoLinearLayoutView floatView) {
        AdRefreshManager.floatView = floatView;
    }

    protected AdRefreshManager() {
    }

    /**
     * Creates the singleton and its controller map on first use.
     */
    public static AdRefreshManager getInstance() {
        if (instance == null) {
            synchronized (AdRefreshManager.class) {
                if (instance == null) {
                    instance = new AdRefreshManager();
                }
            }
        }
        if (instance.refreshers == null) {
            synchronized (AdRefreshManager.class) {
                if (instance.refreshers == null) {
                    instance.refreshers = new HashMap<>();
                }
            }
        }
        return instance;
    }

    /**
     * There is one controller per key. A repeat call with the same key reuses the controller and
     * its thread while that runs, and only swaps in the new view, listeners and slot id.
     * Synchronized, as the watch thread reads and updates the same fields under this lock.
     */
    public final synchronized void startRefresh(String slotId, String key, ViewGroup container, AdVisibilityListener timeoutListener, AdEventListener whiteListener) {
        AdRefreshController controller = refreshers.get(key);
        if (controller == null) {
            controller = new AdRefreshController(slotId, timeoutListener, container, whiteListener,key);
            if (refreshers != null) {
                refreshers.put(controller.viewKey,controller);
            }
        } else {
            controller.container = container;
            controller.timeoutListener = timeoutListener;
            controller.slotId = slotId;
            controller.whiteListener = whiteListener;
            controller.viewKey = key;
        }
        // Cleared on every call, so a new view starts with a fresh visible count.
        // firstCheckPending is set again below.
        controller.visibleCount = 0;
        if (controller.watchThread == null) {
            //双重检查加锁，如果本类线程未初始化则初始化
            synchronized (AdRefreshController.ViewWatchThread.class) {
                if(controller.watchThread == null) {
                    controller.watchThread = controller.new ViewWatchThread();
                }
            }
        }
        // The thread is started only when it is not already alive.
        if (!controller.watchThread.isAlive()){
            controller.watchThread.start();
        }
        controller.firstCheckPending = true;
        //设置刷新时间
        ConfigureBean configureBean = SdkConfigration.getInstance().getConfigureBean();
        try {
        // interval_time is in milliseconds. "30000" gives 30 seconds, and "1500" is rounded down
        // to 1. A missing or non-numeric value leaves the previous interval in place.
        if (configureBean.system_config != null && configureBean.system_config.interval_time != null) {
            AdRefreshController.refreshInterval = Integer.parseInt(configureBean.system_config.interval_time) / 1000;
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
