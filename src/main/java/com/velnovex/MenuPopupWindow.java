/*
 * Shows a full-screen popup menu inflated from a layout looked up by resource name, with browser,
 * refresh and exit buttons plus a tap area that closes it. showAtLocation dims the host activity's
 * window to half alpha and dismiss restores full alpha, so the two must pair up. The
 * showAsDropDown overloads only forward to PopupWindow and do not dim. Browser and refresh clicks
 * are passed to listener, which must be set before they are clicked, and neither of them dismisses
 * the popup.
 */
package com.velnovex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dorrodor.activity.AdUtils;

/**
 * Menu pop window.
 */
@SuppressWarnings("ALL")
public final class MenuPopupWindow extends PopupWindow {
    public MenuPopupListener listener;
    private Activity activity;

    /**
     * 构造方法
     *
     * @param context the context
     */
    @SuppressLint("InflateParams")
    public MenuPopupWindow(Activity context) {
        this.activity = context;
        View content = View.inflate(context,
                AdUtils.getResourceId("layout", "popup_menu"), null);
        int brawerId = AdUtils.getResourceId("id", "btn_brawer");
        int refreshId = AdUtils.getResourceId("id", "btn_refresh");
        int exitId = AdUtils.getResourceId("id", "btn_exit");
        int menuId = AdUtils.getResourceId("id", "li_menu");
        // Taps on this area close the menu, which also undoes the dimming in dismiss.
        View whiteArea = content.findViewById(AdUtils.getResourceId("id", "popup_white"));
        whiteArea
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dismiss();
                    }
                });// popWindow消失
        // btn_brawer calls listener.onOpenInBrowser, btn_refresh calls listener.onRefresh, and
        // btn_exit only dismisses.
        Button brawerBtn = ((Button) content.findViewById(brawerId));
        // 弹款内容处理
        Button refreshBtn = ((Button) content.findViewById(refreshId));
        Button exitBtn = ((Button) content.findViewById(exitId));
        content.findViewById(menuId);

        // 关闭按钮

        exitBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        brawerBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onOpenInBrowser();
            }
        });
        // 刷新按钮
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onRefresh();
            }
        });

        // 配置样式
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        // The background is fully transparent, so only the inflated content shows over the dimmed
        // activity.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 设置弹款大小 为屏幕大小
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setContentView(content);
        // 设置动画
        this.setAnimationStyle(AdUtils.getResourceId("style", "my_style"));
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        // Alpha is set back to 1 even when the popup was shown with showAsDropDown, which never
        // dimmed it.
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            activity.getWindow().setAttributes(lp);
        }
    }

    @Override
    public final void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    @Override
    public final void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public final void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public final void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Halving alpha dims the whole activity window behind the popup until dismiss sets it
        // back.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);

    }

}
