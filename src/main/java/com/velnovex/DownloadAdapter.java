/*
 * Handles WebView download starts by asking the user first instead of downloading at once. It
 * derives a file name from the Content-Disposition header or the URL, reduces it to one path
 * segment, targets the app's external files download directory, and shows a DownloadDialog with
 * name, path and formatted size. The download button gets a DownloadClickListener holding a
 * PendingDownload with every request detail and the target file; the cancel button gets a
 * CancelClickListener. No bytes are fetched here.
 */
package com.velnovex;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.webkit.DownloadListener;

import com.dorrodor.util.LogUtils;

import java.io.File;

public final class DownloadAdapter implements DownloadListener {
    /**
     * Used for the storage directory and the dialog, and later read by DownloadClickListener
     * through getContext to send its broadcast.
     */
    private Context context;
    /**
     * Holds the most recently shown dialog; each new download replaces it.
     */
    private DownloadDialog dialog;

    public DownloadAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
    long contentLength) {
        String fileName = null;

        LogUtils.getNewInstance("WebviewDownloadAdapter")
                .dob("url=" + url + "  userAgent=" + userAgent + "  contentDisposition=" + contentDisposition + "  mimetype=" +
                mimetype + "   contentLength=" + contentLength);

        if (TextUtils.isEmpty(contentDisposition)) {
            try {
                fileName = url.replaceAll(".*[/\\?]([^\\.]*\\.[^\\.]*$)", "$1");
            } catch (final Exception e) {
                fileName = "download-" + System.currentTimeMillis();
            }
        } else {
            try {
                // Extracts the filename value, e.g. attachment; filename="a.apk" gives a.apk; a
                // header without filename= is kept whole.
                fileName = contentDisposition.replaceAll(".*filename=\\s*\"?([^\"]+)\"?.*", "$1");
            } catch (final Exception e) {
                fileName = "download-" + System.currentTimeMillis();
            }
        }

        if (fileName != null) {
            // Only the text after the last / or \ is kept, so the name is a single segment; "."
            // and ".." become null and fall to the timestamp name below.
            fileName = lastSegment(fileName);
        }

        // Covers null and empty results, e.g. a URL ending in "/", giving "download-" plus the
        // current milliseconds.
        if (TextUtils.isEmpty(fileName)) {
            fileName = "download-" + System.currentTimeMillis();
        }

        // App-specific external files directory. It is created if it does not exist yet. It is
        // null while shared storage is unavailable; then no dialog is shown and nothing is downloaded.
        File downloadDir = context.getExternalFilesDir("/download");
        if (downloadDir == null) {
            return;
        }

        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }

        File desFile = new File(downloadDir, fileName);
        LogUtils.getNewInstance("WebviewDownloadAdapter")
                .dob("desFile  " + desFile.getAbsolutePath());

        DownloadDialog downloadDialog = new DownloadDialog(context);
        downloadDialog.fileNameText.setText(fileName);
        downloadDialog.filePathText.setText(desFile.getAbsolutePath());
        // The size text is built by the platform's Formatter, which picks the unit from
        // contentLength.
        String size = Formatter.formatFileSize(downloadDialog.context, contentLength);
        downloadDialog.fileSizeText.setText("文件大小：" + size);

        // Everything needed to start the download later is captured here, because the click
        // happens after this method returns.
        DownloadDialog.PendingDownload pendingDownload =
                new DownloadDialog.PendingDownload(this, url, userAgent, contentDisposition, mimetype, contentLength, desFile);
        downloadDialog.downloadButton.setText("下载到本地");
        downloadDialog.downloadButton.setOnClickListener(new DownloadClickListener(downloadDialog, pendingDownload));
        downloadDialog.cancelButton.setText("取消");
        downloadDialog.cancelButton.setOnClickListener(new CancelClickListener(downloadDialog));
        dialog = downloadDialog;

        try {
            // show can throw when the context cannot host a window, such as an activity that is
            // finishing; the error is only printed and no download is offered.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static accessor so DownloadClickListener can reach the private context through the adapter
     * stored in PendingDownload.
     */
    public static Context getContext(DownloadAdapter adapter) {
        return adapter.context;
    }

    private static String lastSegment(String name) {
        // With no separator lastIndexOf gives -1, so the whole name is kept; "a/b\\c.apk" gives
        // "c.apk".
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (".".equals(base) || "..".equals(base)) {
            return null;
        }
        return base;
    }
}
