package com.velnovex;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.dorrodor.bean.ClickAdParamsBean;
import com.dorrodor.init.SdkInit;
import com.dorrodor.manager.DoInNumActivityManager;
import com.dorrodor.newthree.LeftTextBean;
import com.dorrodor.util.LogUtils;
import com.dorrodor.util.ViewUtils;
import com.dorrodor.view.LeftTextLinearLayoutView;

/**
 * Carries a locally decoded icon to the UI thread. The click handler is installed only after the
 * icon is set.
 */
final class LeftTextBinderAdapter$2 implements Runnable {
    final LeftTextBean bean;
    final LeftTextBinderAdapter adapter;
    private LeftTextLinearLayoutView view;
    private Bitmap bitmap;

    private Rect rect;
    private boolean gif;
private byte[] bytes;

LeftTextBinderAdapter$2(LeftTextBinderAdapter adapter, LeftTextLinearLayoutView view, Bitmap bitmap, boolean isGif, byte[] imageBytes, Rect rect, LeftTextBean bean) {
    this.adapter = adapter;
    this.view = view;
    this.bitmap = bitmap;
    this.gif = isGif;
    this.bytes = imageBytes;
    this.rect = rect;
    this.bean = bean;
}

@Override
public final void run() {
    view.setIconView(bitmap, gif, bytes, rect);
    view.setOnClickListener(new View.OnClickListener() {
        private LeftTextBinderAdapter$2 host;

        {
            host = LeftTextBinderAdapter$2.this;
        }

        @Override
        public final void onClick(View v) {
            // The visibility check's result is ignored here, so every click is forwarded.
            ViewUtils.checkAdVisibility(host.adapter.container, SdkInit.getContext(),
                    new ClickLogListenerC());
            ClickAdParamsBean obj = new ClickAdParamsBean();
            try {
                // A null status becomes "null" through StringBuilder.append.
                obj.setStatus(new StringBuilder().append(((LeftTextBean) host.bean).status).toString());
                obj.setWebUrl(host.bean.data.url);
                obj.setAdid(host.bean.data.planid);
                obj.setShowtype(host.bean.data.typeid);
                obj.setApkurl(host.bean.data.apkurl);
                DoInNumActivityManager.getnuma().guanggaoClick(host.adapter.context, obj, host.adapter.errorListener);
            } catch (Exception e) {
                // A failure while filling the params still forwards the click, with null params.
                DoInNumActivityManager.getnuma().guanggaoClick(host.adapter.context, null, host.adapter.errorListener);
            }
        }
    });
    LogUtils.getNewInstance("LeftTextBinderAdapter").eob("获取来自本地");
}
}
