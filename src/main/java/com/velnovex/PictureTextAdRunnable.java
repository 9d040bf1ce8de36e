/*
 * Carries the decoded center image (a bitmap, or GIF bytes with bounds), the head bitmap and the
 * ad bean into the UI thread. run applies the images and text to the layout and attaches a click
 * handler that builds click parameters from the bean's data and reports them through
 * DoInNumActivityManager. The binder is kept so the handler can use its context and eventListener.
 */
package com.velnovex;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.dorrodor.bean.ClickAdParamsBean;
import com.dorrodor.manager.DoInNumActivityManager;
import com.dorrodor.newthree.PingxiaoTuwenBean;
import com.dorrodor.util.LogUtils;
import com.dorrodor.view.PictrueTextADLinearLayoutView;

/**
 * Applies the images prepared in PictureTextAdBinder.onBindView; it is posted to the UI handler,
 * so the view setters run there.
 */
final class PictureTextAdRunnable implements Runnable{

    /**
     * centerBitmap is null when isGif is true; rect is null when isGif is false.
     */
    private Bitmap centerBitmap;
    private boolean isGif;
    private byte[] bytes;
    private Rect rect;
    private Bitmap headBitmap;
    private PictrueTextADLinearLayoutView view;
    /**
     * The bean is read both when run executes and on every click.
     */
    final PingxiaoTuwenBean tuwenBean;
    final PictureTextAdBinder binder;

    PictureTextAdRunnable(PictureTextAdBinder binder, PictrueTextADLinearLayoutView view,
            Bitmap centerBitmap, boolean isGif, byte[] bytes, Rect rect,
            Bitmap headBitmap, PingxiaoTuwenBean tuwenBean) {
        super();
        this.binder = binder;
        this.view = view;
        this.centerBitmap = centerBitmap;
        this.isGif = isGif;
        this.bytes = bytes;
        this.rect = rect;
        this.headBitmap = headBitmap;
        this.tuwenBean = tuwenBean;
    }

    public void run() {
        // This passes the same four values that bindClickListener takes from the center cache
        // entry.
        view.setCenterOneImageBitmap(centerBitmap, isGif, bytes, rect);
        view.setHeadImageBitmap(headBitmap);
        view.setTitle(tuwenBean.data.headline);
        view.setConment(tuwenBean.data.description);
        // Unlike bindClickListener, this sets the listener without checking enabled.
        view.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    ClickAdParamsBean guanggaoParam = new ClickAdParamsBean();
                    guanggaoParam.setWebUrl(tuwenBean.data.url);
                    guanggaoParam.setAdid(tuwenBean.data.planid);
                    guanggaoParam.setShowtype(tuwenBean.data.typeid);
                    guanggaoParam.setStatus("" + tuwenBean.status);
                    guanggaoParam.setApkurl(tuwenBean.data.apkurl);
                    // binder.context and binder.eventListener are read at click time, not when the
                    // runnable was built.
                    DoInNumActivityManager.getnuma().guanggaoClick(binder.context,
                            guanggaoParam, binder.eventListener);
                } catch (Exception e) {
                    // If building the parameters throws, the click is still reported, with null
                    // parameters.
                    DoInNumActivityManager.getnuma().guanggaoClick(binder.context,
                            null, binder.eventListener);
                }
            }
        });
        // This is logged after the images, text and listener have been set.
        LogUtils.getNewInstance("PingXiaoTuwenBinderAdapter").eob("获取来自本地");
    }

}
