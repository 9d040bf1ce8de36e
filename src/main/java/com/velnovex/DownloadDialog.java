/*
 * Non-cancelable confirmation dialog for a WebView download. Its style, layout and view ids are
 * looked up by name at runtime through AdUtils.getResourceId, so the host app must provide a style
 * "dialog", a layout "dialog_webview_download" and the ids et_filename, et_filepath, bt_download,
 * bt_cancel and tv_filesize. The views are public fields that DownloadAdapter fills and wires.
 * PendingDownload carries the request details from the adapter to the download click listener.
 */
package com.velnovex;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.util.LogUtils;

import java.io.File;

public final class DownloadDialog extends Dialog {

    /**
     * Public so DownloadAdapter can pass it to Formatter when building the size text.
     */
    public Context context;
    private int layoutId;
    public Button downloadButton;
    public Button cancelButton;
    public TextView fileNameText;
    public TextView fileSizeText;
    public TextView filePathText;


    public DownloadDialog(@NonNull Context context) {
        // The style id is resolved by name; the log line repeats the same lookup.
        this(context, AdUtils.getResourceId("style", "dialog"));
        LogUtils.getNewInstance("DownloadWebviewDialog")
                .dob("" + AdUtils.getResourceId("style", "dialog"));
    }


    private DownloadDialog(@NonNull Context context, @StyleRes final int style) {
        super(context, style);
        this.context = context;

        layoutId = AdUtils.getResourceId("layout", "dialog_webview_download");
        // Inflated without a parent; the window sizing below sets the width instead.
        View layout = View.inflate(context, layoutId, null);
        setContentView(layout);


        int filenameId = AdUtils.getResourceId("id", "et_filename");
        int filepathId = AdUtils.getResourceId("id", "et_filepath");
        int downloadBtnId = AdUtils.getResourceId("id", "bt_download");
        int cancelBtnId = AdUtils.getResourceId("id", "bt_cancel");
        int filesizeId = AdUtils.getResourceId("id", "tv_filesize");

        // A missing id makes findViewById return null, and the setFocusable calls below then
        // throw; a view of another type makes the casts throw.
        fileNameText = (TextView) layout.findViewById(filenameId);
        filePathText = (TextView) layout.findViewById(filepathId);
        downloadButton = (Button) layout.findViewById(downloadBtnId);
        cancelButton = (Button) layout.findViewById(cancelBtnId);
        fileSizeText = (TextView) layout.findViewById(filesizeId);


        // Name and path fields cannot take focus, so they only display the values DownloadAdapter
        // sets.
        filePathText.setFocusable(false);
        fileNameText.setFocusable(false);

        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // The width is 90% of the display width, e.g. 1080 px gives 972; the height wraps the
        // content.
        params.width = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.9f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

        // The back key and touches outside do not close it; only the two buttons do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }


    /**
     * Plain holder passed from DownloadAdapter to DownloadClickListener; the adapter is kept so
     * the listener can reach its context.
     */
    public static final class PendingDownload {
        public File file;
        public DownloadAdapter adapter;
        public String url;
        public String userAgent;
        public String contentDisposition;
        public String mimeType;
        public long contentLength;

        public PendingDownload(DownloadAdapter adapter, String url, String userAgent, String contentDisposition, String mimeType,
                long contentLength, File file) {
            this.adapter = adapter;
            this.url = url;
            this.userAgent = userAgent;
            this.contentDisposition = contentDisposition;
            this.mimeType = mimeType;
            this.contentLength = contentLength;
            this.file = file;
        }
    }


}
