/*
 * Holds the remote SDK configuration in a lazily created singleton. init sends the app key and
 * package name as parameters to the configure URL. Its callback maps a JSON reply into a
 * ConfigureBean and stores it on the singleton, while errors are only logged. As a result,
 * getConfigureBean returns null until a reply has been mapped. init reads SdkInit.getConfig() and
 * SdkInit.getContext(), so SdkInit must already hold both.
 */
package com.dorrodor.config;

import com.dorrodor.bean.ADBean;
import com.dorrodor.beantwo.ConfigureBean;
import com.dorrodor.init.SdkInit;
import com.dorrodor.util.LogUtils;
import com.velnovex.ApiUrls;
import com.velnovex.AdRequest;
import com.velnovex.AdConfig;
import com.velnovex.RequestCallback;
import com.velnovex.Logger;
import com.velnovex.JsonMapper;

import java.util.HashMap;
import java.util.Map;

public class SdkConfigration {
     private ConfigureBean configureBean ;

    public ConfigureBean getConfigureBean() {
        return configureBean;
    }

    public void setConfigureBean(ConfigureBean configureBean) {
        this.configureBean = configureBean;
    }

    private static SdkConfigration  instance;
    public static void init(){
        AdRequest adRequest = new AdRequest((ADBean) null);
        adRequest.callback = new RequestCallback() {
            @Override
            public void SuccessJson(int code, String resultJson) {
                LogUtils.getNewInstance("InterceptAdInit").dob(resultJson);
                try {
                    // A reply that fails to map is only printed, so any previously stored
                    // configuration, or null, stays in place.
                    getInstance().configureBean=JsonMapper.fromJson(ConfigureBean.class, resultJson);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void Success(int code, ADBean bean, AdConfig adConfig) {

            }

            @Override
            public void Error(int code, Exception e, AdConfig adConfig) {
                LogUtils.getNewInstance("InterceptAdInit").dob(String.valueOf(e));
                // Nothing is stored on error, so callers keep seeing the previous bean or null.
                Logger.logError("ConfigrationInit", "%s", e,"获取配置信息失败,使用默认配置信息");
            }
        };
        Map<String,String> map= new HashMap<>();
        map.put("key", SdkInit.getConfig().getAppKey());
        map.put("pakname", SdkInit.getContext().getPackageName());
        adRequest.getWithParams(ApiUrls.originalConfigureUrl,map);
    }

    /**
     * Creates the instance on first use. The re-check inside the synchronized block stops two
     * threads that both passed the outer null check from each constructing one.
     */
    public static SdkConfigration getInstance(){
        if(instance == null){
            synchronized (SdkConfigration.class){
                if(instance == null){
                    instance = new SdkConfigration();
                }
            }
        }
        return instance;
    }
}
