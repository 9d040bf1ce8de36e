/*
 * Implements the RequestOptions loading indicator with an Android ProgressDialog that is built on
 * the first showLoading call and reused afterwards. The message and showProgress flag live in
 * fields, so they can be set before the dialog exists. Each showLoading pushes the current message
 * into the dialog.
 */
package com.velnovex;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * showLoading() shows the dialog and hideLoading() hides it. enableShowProgress() and
 * isShowProgress() set and read the showProgress flag.
 */
public final class LoadingDialog implements RequestOptions {
    private Dialog dialog;
    private Context context;
    /**
     * Default text; showLoading puts it back whenever message has been set to null or empty.
     */
    private String message = "正在加载，请稍后...";
    private boolean showProgress = Boolean.FALSE;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    @Override
    public final boolean isShowProgress() {
        return this.showProgress;
    }

    @Override
    public final RequestOptions enableShowProgress() {
        this.showProgress = Boolean.TRUE;
        return this;
    }

    @Override
    public final RequestOptions hideLoading() {
        // Calling this before any showLoading does nothing, because the dialog is still null.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        return this;
    }

    @Override
    public final RequestOptions setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public final RequestOptions showLoading() {
        // The ProgressDialog is created lazily on the first show. Creating it also sets the
        // showProgress flag.
        if (this.dialog == null) {
            this.dialog = new ProgressDialog(this.context);
            this.setMessage(this.message).enableShowProgress();
        }
        if (this.dialog instanceof ProgressDialog) {
            ProgressDialog progress = (ProgressDialog) this.dialog;
            this.message = (TextUtils.isEmpty(this.message) ? "正在加载，请稍后..." : this.message);
            progress.setMessage(this.message);
        }
        // The isShowing check keeps repeated showLoading calls from calling show() again on a
        // dialog that is already visible.
        if (this.dialog != null && !this.dialog.isShowing()) {
            this.dialog.show();
        }

        return this;
    }
}
