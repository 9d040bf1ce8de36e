/*
 * All three callbacks have empty bodies, so a success and an error are both dropped without a
 * trace or a retry.
 */
package com.velnovex;

import com.dorrodor.bean.ADBean;

/**
 * Callback of the download report; its answer is not used.
 */
public class DownloadReportCallback implements RequestCallback {
    @Override
    public void SuccessJson(int code, String jsonResult) {
    }

    @Override
    public void Success(int code, ADBean adBean, AdConfig conf) {
    }

    @Override
    public void Error(int code, Exception ex, AdConfig conf) {
    }
}
