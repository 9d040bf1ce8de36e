/*
 * Starts a confirmed download by broadcast instead of fetching it here. On click it copies the
 * PendingDownload into a DownloadInfo named after the target file, sends it under the action
 * "com.dorrodor.apk.download" with extra "DOWNLOAD_INFO" through the adapter's context, and
 * dismisses the dialog.
 */
package com.velnovex;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dorrodor.bean.DownloadInfo;

public final class DownloadClickListener implements View.OnClickListener {
    private DownloadDialog.PendingDownload params;
    private DownloadDialog dialog;

    public DownloadClickListener(DownloadDialog dialog, DownloadDialog.PendingDownload params) {
        this.dialog = dialog;
        this.params = params;
    }

    @Override
    public void onClick(View view) {
        // With null params the click does nothing and the dialog, which cannot be cancelled, stays
        // open.
        if (params != null) {
            doDownloadApk(params, dialog);
        }
    }

    private void doDownloadApk(DownloadDialog.PendingDownload pendingDownload, Dialog currentDialog) {
        DownloadInfo info = new DownloadInfo(pendingDownload.url, pendingDownload.userAgent,
                pendingDownload.contentDisposition, pendingDownload.mimeType,
                pendingDownload.contentLength);
        // Only the file name travels in the broadcast, not the full target path shown in the
        // dialog.
        info.name = pendingDownload.file.getName();

        Intent intent = new Intent("com.dorrodor.apk.download");
        intent.putExtra("DOWNLOAD_INFO", info);
        DownloadAdapter.getContext(pendingDownload.adapter).sendBroadcast(intent);
        // Dismissed after sending, so the dialog closes only once the broadcast has gone out.
        currentDialog.dismiss();

    }
}
