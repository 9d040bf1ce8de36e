package com.velnovex;

import com.dorrodor.bean.ADBean;

public interface AdProvider {
    /**
     * Implementations turn the response text into the ADBean to show.
     */
    public ADBean loadAd(String responseText) throws Exception;
}
