/*
 * Provides view helpers for ad layouts. The main one, isAdHidden, decides whether an ad view is
 * not actually viewable and stops at the first failing check. The view must belong to the top
 * activity, and it and every descendant must be shown. Its global visible rectangle must lie
 * within the display, and no later-drawn sibling at any ancestor level may overlap it. Some
 * failures are reported to an AdVisibilityListener. hasOverlayPermission separately queries
 * app-ops through reflection.
 */
package com.dorrodor.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Binder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import com.velnovex.AdVisibilityListener;

import java.lang.reflect.Method;
import java.util.List;

@SuppressWarnings("unused")
public class ViewUtils {

    /**
     * Does nothing for a null view or a parent that is not a ViewGroup.
     */
    public static void removeSelfFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

    /**
     * Logs each ancestor's class from the nearest upward; view must be non-null.
     */
    public static void getParents(View view) {
        while (view.getParent() != null) {
            LogUtils.getNewInstance("ListTest").dob(view.getParent().getClass().toString());
            // the view root at the top is a ViewParent but not a View
            if (!(view.getParent() instanceof View)) {
                break;
            }
            view = (View) view.getParent();
        }

    }

    @SuppressWarnings("deprecation")
    private static boolean isViewInTopActivity(@NonNull View view) {
        try {
            Activity activity = null;
            if (view.getContext() instanceof Activity) {
                activity = (Activity) view.getContext();
            } else {
                ViewParent parent = view.getParent();
                while (parent != null) {
                    if (parent instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) parent;
                        if (viewGroup.getContext() instanceof Activity) {
                            activity = (Activity) viewGroup.getContext();
                            break;
                        }
                        parent = viewGroup.getParent();
                    } else {
                        break;
                    }
                }
            }
            if (activity == null) {
                return true;
            }
            ActivityManager am = (ActivityManager) view.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
            String topActivityName = runningTaskInfos.get(0).topActivity.getClassName();

            return topActivityName.equals(activity.getClass().getName());
        } catch (Exception ignored) {
        }
        return true;
    }

    /**
     * Recursive and strict: one GONE or INVISIBLE descendant, such as a hidden TextView, makes the
     * whole group count as not shown.
     */
    private static boolean isGroupShown(ViewGroup group) {
        if (!group.isShown()) {
            return false;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                if (!isGroupShown((ViewGroup) child)) {
                    return false;
                }
            } else {
                if (!child.isShown()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reflectively calls checkOp(int, int, String) with the given op code, the calling uid and the
     * package name; any missing method or exception yields false.
     */
    public static boolean hasOverlayPermission(Context context) {
        try {
            Object appOpsService = context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsService == null) {
                return false;
            }
            Class appOpsClass = appOpsService.getClass();
            Class[] paramTypes = new Class[3];
            paramTypes[0] = Integer.TYPE;
            paramTypes[1] = Integer.TYPE;
            paramTypes[2] = String.class;
            Method method = appOpsClass.getMethod("checkOp", paramTypes);
            if (method == null) {
                return false;
            }
            Object[] args = new Object[3];
            args[0] = Integer.valueOf(24);
            args[1] = Binder.getCallingUid();
            args[2] = context.getPackageName();
            int mode = ((Integer) method.invoke(appOpsService, args));
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true for hidden and false only when every check passes; a null view is treated as
     * hidden.
     */
    public static boolean isAdHidden(@Nullable View adView, Context context, AdVisibilityListener visibilityListener) {
        if (adView == null) {
            return true;
        }
        if (!isViewInTopActivity(adView)) {
            if (visibilityListener != null) {
                visibilityListener.onNotVisible("Not the page to show the ad");
            }
            return true;
        }
        if (!isGroupShown((ViewGroup) adView)) {
            if (visibilityListener != null) {
                visibilityListener.onNotVisible("Advertising layout must be visible");
            }
            return true;
        }
        ViewGroup parent = (ViewGroup) adView;
        Rect rect = new Rect();
        parent.getGlobalVisibleRect(rect);
        LogUtils.getNewInstance("ListTest").dob("global:" + rect.top + ":top," + rect.bottom + ":bottom," + rect.left + "left:" + rect.right + ":right" + adView.getMeasuredHeight() + "height");

        // A negative edge means the view extends past the top or left of the screen.
        if (rect.top < 0 || rect.bottom < 0 || rect.left < 0 || rect.right < 0) {
            return true;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Compared in pixels against the display size; on a 1080x1920 display, a bottom of 2000
        // counts as hidden.
        if (rect.top > windowManager.getDefaultDisplay().getHeight() || rect.bottom > windowManager.getDefaultDisplay().getHeight() ||
                rect.left > windowManager.getDefaultDisplay().getWidth() || rect.right > windowManager.getDefaultDisplay().getWidth()) {
            return true;
        }
        ViewGroup child;
        // Walks up one ancestor at a time. Children after the ad's branch are drawn later, so any
        // overlap with them counts as covering the ad.
        while (parent.getParent() instanceof ViewGroup) {
            child = parent;
            parent = (ViewGroup) parent.getParent();
            if (parent.getVisibility() != View.VISIBLE) {
                return true;
            }
            // If child is not found, the index equals the child count and the sibling loop is
            // skipped.
            int index = indexOfChild(child, parent);
            for (int i = index + 1; i < parent.getChildCount(); i++) {
                Rect adRect = new Rect();
                adView.getGlobalVisibleRect(adRect);
                View friendView = parent.getChildAt(i);
                Rect friendRect = new Rect();
                friendView.getGlobalVisibleRect(friendRect);
                // Only a real overlap counts: (0,0,100,100) and (50,50,150,150) intersect, but
                // (0,0,100,100) and (100,0,200,100) only touch and do not.
                if (Rect.intersects(adRect, friendRect)) {
                    if (visibilityListener != null) {
                        visibilityListener.onNotVisible("Advertising should not be covered");
                    }
                    return true;
                }
            }
        }
        return false;
    }

    // Returns the child's position, or the child count when it is not found
    private static int indexOfChild(View child, ViewGroup parent) {
        int i;
        for (i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) == child) {
                break;
            }
        }
        return i;
    }

}
