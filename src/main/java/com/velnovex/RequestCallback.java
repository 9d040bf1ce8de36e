/*
 * Receives HTTP results as raw JSON text, as a parsed ADBean with its config, or as an error.
 */
package com.velnovex;

import com.dorrodor.bean.ADBean;

public interface RequestCallback {
    void SuccessJson(int code, String jsonResult);
    void Success(int code, ADBean adBean, AdConfig conf);
    void Error(int code, Exception ex, AdConfig conf);
}
