/*
 * Static entry point that must be initialized before other SDK code asks it for the context or
 * config. init validates the SDKConfig, stores it and the context, and sets log visibility. It
 * then creates the stats and configuration singletons, starts the remote configuration fetch and
 * starts DownloadService. Finally it requests an IP location and reports an install with the app
 * key, package name, device id and MAC address. Once isInit is set, later calls return at once,
 * and getContext throws until a context has been stored.
 */
package com.dorrodor.init;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.bean.ADBean;
import com.dorrodor.bean.LocationInfo;
import com.dorrodor.bean.YzmgImageBean;
import com.dorrodor.bean.YzmgPageBean;
import com.dorrodor.beantwo.AdIdBean;
import com.dorrodor.beantwo.ResponseMsgBean;
import com.dorrodor.config.SDKConfig;
import com.dorrodor.config.SdkConfigration;
import com.dorrodor.service.DownloadService;
import com.dorrodor.util.LogUtils;
import com.velnovex.AppKeyHolder;
import com.velnovex.ApiUrls;
import com.velnovex.ImageCacheDao;
import com.velnovex.PageDao;
import com.velnovex.AdRequest;
import com.velnovex.LocationHelper;
import com.velnovex.AdConfigManager;
import com.velnovex.AdStatsManager;

import java.io.File;
import java.util.List;

public class SdkInit {
    public static boolean useXml = true;
    private static String RPackageName;
    private static boolean isInit = false;

    private static Context context;
    private static SDKConfig config;
    /**
     * Always returns null, so callers must handle a null list.
     */
    public static List<AdIdBean> getAdids(){
            return null;
    }

    public static LocationInfo getLocationInfo() {
        return LocationHelper.getLocationInfo();
    }

    public static String getRPackageName() {
        return RPackageName;
    }

    public static String getAppKey() {
        return AppKeyHolder.getAppKey();
    }

    public static void setAppKey(String appKey) {
        AppKeyHolder.setAppKey(appKey);
    }

    public static Handler getUiHandle() {
        return uiHandle;
    }

    /**
     * Bound to the main looper when the class loads, so work posted through getUiHandle runs on
     * the UI thread.
     */
    private static Handler uiHandle = new Handler(Looper.getMainLooper());

    public static SDKConfig getConfig(){
        return config;
    }

    public static void init(Context ctx, SDKConfig sdkConfig) {
        // isInit becomes true only after validation, the config fetch and the service start, so an
        // init that throws earlier can be called again.
        if(isInit){return;};
        if(sdkConfig==null){
            throw new RuntimeException("config must not be null");
        }
        if(sdkConfig.getIc_luncher()==0){
            throw new RuntimeException("please init config for icon id");
        }
        if(ctx==null){
            throw new IllegalArgumentException("context not null please init in you application");
        }
        // The context is stored before check() runs, so getContext works even if the check below
        // throws.
        SdkInit.context=ctx;
        ResponseMsgBean checkResult = sdkConfig.check();
        if(checkResult.getCode() != 0){
            throw new RuntimeException(checkResult.getMsg());
        }

        // Must be set before SdkConfigration.init, which reads the app key from getConfig() and
        // the package name from getContext().
        SdkInit.config=sdkConfig;
        RPackageName =context.getPackageName();
        LogUtils.showLog= AdConfigManager.getInstance().logEnabled;
        AdStatsManager.getInstance();
        SdkConfigration.getInstance();
        SdkConfigration.init();

        try {
            // A failure to start the service is caught and ignored, so init still completes and
            // sets isInit.
            context.startService(new Intent(context, DownloadService.class));
        }
        catch (Exception e){
            e.getMessage();
        }
        Log.e("SDKINIT", "false");
        isInit=true;


        getAppKey();
        LocationHelper.requestIpLocation();
        Context sdkContext = SdkInit.getContext();
        String imei = AdUtils.getDeviceId(sdkContext); // 获取deviceId
        String mac = AdUtils.getMacAddress(sdkContext); // 获取mac地址
        AdRequest adRequest = new AdRequest((ADBean) null);
        // Sends the key held in AppKeyHolder, with the device id and MAC from AdUtils, as a
        // parameter string that begins with '&'.
        String params = "&key=" + getAppKey() +  "&pakname=" + sdkContext.getPackageName() + "&imei="+ imei + "&mac=" + mac;
        adRequest.get(ApiUrls.installUrl, params);
    }

    public static Context getContext(){
        if(context==null){
            throw new IllegalArgumentException("please init in you application");
        }
        return context;
    }

    /**
     * Returns true when no cached splash image is available. That happens when no page id is
     * stored for MainActivity, fragment "null", index 0 (queryPageId gives -1), or when the stored
     * path is null or the file is missing. It returns false only when the image file for slot 0,
     * ad type "1000", SplashAd and image type "0" exists on disk.
     */
    public static boolean isNotExitSplashPictrue(){
        ADBean adBean = new ADBean();
        adBean.setAdIndex(0);
        adBean.setAcName("MainActivity");
        adBean.setFragmentName("null");
        adBean.setFragmentIndex(0);
        adBean.setOnlySymple("SplashAd");
        YzmgPageBean yzmgPageBean = new YzmgPageBean(adBean.getAcName(), adBean.getFragmentName(), adBean.getFragmentIndex());
        PageDao pageDao = new PageDao();
        long pageId = pageDao.queryPageId(yzmgPageBean);
        if(pageId==-1){
            return true;
        }
        YzmgImageBean imageBean= new YzmgImageBean();
        imageBean.setPage_id(pageId);
        imageBean.setIdIndex(adBean.getAdIndex());
        imageBean.setAdType("1000");
        imageBean.setOnlySimple("SplashAd");
        imageBean.setImageType("0");
        ImageCacheDao imageCacheDao = new ImageCacheDao();
        String location = imageCacheDao.queryDiskCacheLocation(imageBean);
        if(location == null || !new File(location).exists()){
            return true;
        }
        return false;
    }


}
