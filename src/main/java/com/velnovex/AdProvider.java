package com.velnovex;

import com.dorrodor.bean.ADBean;

public interface AdProvider {
    /**
     * Implementations map a key string to the ADBean to show.
     */
    public ADBean loadAd(String key) throws Exception;
}
