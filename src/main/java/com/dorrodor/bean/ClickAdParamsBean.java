/*
 * Mutable holder of five strings, each null until set, with no logic of its own. In
 * AdTracker.handleClickIntent a status of "1" records a page launch and "2" records one that
 * carries the apk url; those values are read from the intent extras.
 */
package com.dorrodor.bean;

/**
 * What a click hands to DoInNumActivityManager.guanggaoClick.
 */
public class ClickAdParamsBean {
    private String status;
    private String webUrl;
    private String adid;
    private String showtype;
    private String apkurl;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getShowtype() {
        return showtype;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public String getApkurl() {
        return apkurl;
    }

    public void setApkurl(String apkurl) {
        this.apkurl = apkurl;
    }
}
