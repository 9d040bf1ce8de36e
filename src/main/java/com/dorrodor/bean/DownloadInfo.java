/*
 * Serializable, so it can travel as an intent extra.
 */
package com.dorrodor.bean;

import java.io.Serializable;

/**
 * A download the WebView asked for, sent to DownloadService as a broadcast extra. Only the url
 * and the file name are read there.
 */
public class DownloadInfo implements Serializable {
    public String url;
    public String name;

    /**
     * Only url is stored. The other four arguments are dropped, and name stays null until someone
     * assigns it.
     */
    public DownloadInfo(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        this.url = url;
    }
}
