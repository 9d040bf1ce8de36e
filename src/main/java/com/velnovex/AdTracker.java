package com.velnovex;

import android.content.Intent;
import android.util.Base64;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.bean.ADBean;
import com.dorrodor.bean.ClickAdParamsBean;
import com.dorrodor.bean.UploadInfo;
import com.dorrodor.util.LogUtils;

import java.util.Map;

/**
 * 广告点击与展示的统计上报
 */
public class AdTracker {

    /**
     * 上报一次点击：the click stats and page launch of GuanggaoActivity, read from the intent's
     * extras (the bean's values), without opening the screen.
     */
    public static void handleClickIntent(Intent intent, ClickAdParamsBean bean) {
        String adId = intent.getStringExtra("id");
        String type = intent.getStringExtra("type");
        String url = intent.getStringExtra("url");
        Map<String, String> maps = AdUtils.parseQuery(url);
        String s = maps.get("s");
        if (s != null) {
            String substring = s.substring(0, s.indexOf(";"));
            LogUtils.getNewInstance("GuanggaoActivity").eob(substring);
            byte[] bytes1 = Base64.decode(substring.getBytes(), Base64.DEFAULT);
            String s1 = new String(bytes1);
            LogUtils.getNewInstance("GuanggaoActivity").eob(s1);
            Map<String, String> stringStringMap = AdUtils.parseQuery(s1);
            String adsid = stringStringMap.get("adsid");
            UploadInfo instance = UploadInfo.getInstance();
            AdRequest adRequest = new AdRequest((ADBean) null);
            AdConfig2.getInstance().configValue = adsid;
            String s2 = "?adsid=" + stringStringMap.get("adsid") + "&appkey=" + instance.key + "&packName="
                    + instance.packName + "&" + "zoneid=" + stringStringMap.get("zoneid") + "&" + "plantype="
                    + stringStringMap.get("plantype") + "&" + "uid=" + stringStringMap.get("uid") + "&"
                    + "type=click";
            adRequest.get(ApiUrls.statsUrl, s2);
        }
        String status = intent.getStringExtra("status");
        String apkUrl = intent.getStringExtra("apkurl");
        if ("1".equals(status)) {
            PageLaunchTracker.recordPageLaunch(null, adId, url, type);
        } else if ("2".equals(status)) {
            PageLaunchTracker.recordPageLaunch(apkUrl, adId + "click", url, type);
        }
    }

    /**
     * 上报广告事件. Called on PageLaunchTracker's thread.
     */
    public static void reportAdEvent(String source, String adId, String pageType, String pageName) {
        UploadInfo instance = UploadInfo.getInstance();
        String query = "?adsid=" + adId + "&appkey=" + instance.key + "&packName=" + instance.packName
                + "&source=" + source + "&pagetype=" + pageType + "&pagename=" + pageName;
        new AdRequest((ADBean) null).get(ApiUrls.statsUrl, query);
    }
}
