/*
 * Gives empty bodies to the AdEventListener callbacks, so a subclass overrides only the ones it
 * needs. handleClick reports false, and noNetworkShowAd reports true so cached ads are shown
 * without a network.
 */
package com.dorrodor.defaultImp;

import com.velnovex.AdEventListener;

public class DefaultGuangaoAdapter implements AdEventListener {
    @Override
    public void onSuccess(Object data) {

    }

    @Override
    public void onNetWorkError() {

    }

    @Override
    public void threadError(int type, String location, Exception e) {

    }

    @Override
    public boolean handleClick(String url) {
        return false;
    }

    @Override
    public void noneDisplay() {

    }

    /**
     * 无网络情况下是否展示在缓存中的广告
     */
    public boolean noNetworkShowAd(){
        return true;
    }
}
