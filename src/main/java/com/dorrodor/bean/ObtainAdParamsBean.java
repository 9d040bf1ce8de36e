/*
 * Turns the slot id, together with values read from SdkInit, AdUtils and the shared
 * UploadInfoPublic location, into one JSON string for an ad request. SdkInit must be initialised
 * first, since a null context fails the build partway.
 */
package com.dorrodor.bean;

import android.content.Context;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.init.SdkInit;
import com.dorrodor.util.LogUtils;

import org.json.JSONObject;

/**
 * The parameters of an ad request: the slot id and the app and device values the SDK gathers, as
 * JSON (the keys are this SDK's choice).
 */
public class ObtainAdParamsBean {
    private String adId;

    public ObtainAdParamsBean(String adId) {
        this.adId = adId;
    }

    /**
     * Never null; values that cannot be read are left out.
     */
    public String getJsonString() {
        JSONObject json = new JSONObject();
        // All puts share one try. The first exception ends it, so the keys put before it stay and
        // every later key is missing. For example, if getMacAddress throws, the result holds only
        // adid, key, pakname and imei.
        try {
            json.put("adid", adId);
            json.put("key", SdkInit.getAppKey());
            Context context = SdkInit.getContext();
            json.put("pakname", context.getPackageName());
            json.put("imei", AdUtils.getDeviceId(context));
            json.put("mac", AdUtils.getMacAddress(context));
            UploadInfoPublic location = UploadInfoPublic.getInstance();
            // JSONObject.put with a null value removes the key, so location fields LocationHelper
            // has not yet filled are absent rather than null.
            json.put("ltd", location.ltd);
            json.put("lgd", location.lgd);
            json.put("addr", location.addr);
            json.put("sdkversion", SdkInit.getConfig().getSdkVersionCode());
        } catch (Exception e) {
            LogUtils.getNewInstance(this).eob("参数获取失败" + e);
        }
        return json.toString();
    }
}
