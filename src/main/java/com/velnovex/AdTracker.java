/*
 * Builds stats queries and sends each one as a GET to ApiUrls.statsUrl through a new AdRequest
 * that has no bean. handleClickIntent reads the click's values from the intent and, when the url
 * has an s parameter, decodes the stats parameters from it. It then stores the adsid in
 * ClickedAdHolder, reports the click, and finally hands a page launch to PageLaunchTracker
 * according to status. reportAdEvent builds a simpler query from its arguments and UploadInfo.
 */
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
        // The url is split into its query parameters. Without an s parameter the whole stats
        // report is skipped, and only the status step below runs.
        Map<String, String> urlParams = AdUtils.parseQuery(url);
        String s = urlParams.get("s");
        if (s != null) {
            // s must contain ';'. Otherwise indexOf returns -1 and substring throws. For s =
            // "abc;xyz", encoded is "abc".
            String encoded = s.substring(0, s.indexOf(";"));
            LogUtils.getNewInstance("GuanggaoActivity").eob(encoded);
            // The Base64 bytes are turned into text in the platform charset and parsed as a second
            // query string, which holds adsid, zoneid, plantype and uid.
            String decoded = new String(Base64.decode(encoded.getBytes(), Base64.DEFAULT));
            LogUtils.getNewInstance("GuanggaoActivity").eob(decoded);
            Map<String, String> statsParams = AdUtils.parseQuery(decoded);
            String adsid = statsParams.get("adsid");
            UploadInfo uploadInfo = UploadInfo.getInstance();
            AdRequest adRequest = new AdRequest((ADBean) null);
            // The adsid is stored before the request is sent, so a later download report picks it
            // up even if this report fails.
            ClickedAdHolder.getInstance().adsid = adsid;
            // Values are joined in without escaping. A key missing from the decoded query becomes
            // the text "null".
            String query = "?adsid=" + statsParams.get("adsid") + "&appkey=" + uploadInfo.key + "&packName="
                    + uploadInfo.packName + "&" + "zoneid=" + statsParams.get("zoneid") + "&" + "plantype="
                    + statsParams.get("plantype") + "&" + "uid=" + statsParams.get("uid") + "&"
                    + "type=click";
            adRequest.get(ApiUrls.statsUrl, query);
        }
        String status = intent.getStringExtra("status");
        String apkUrl = intent.getStringExtra("apkurl");
        // Runs whether or not the report was sent. With adId "42" and status "2", the launch is
        // recorded as (apkUrl, "42click", url, type). Any status other than "1" or "2" records
        // nothing.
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
        UploadInfo uploadInfo = UploadInfo.getInstance();
        // Built the same way as the click query, without escaping. A null argument becomes the
        // text "null".
        String query = "?adsid=" + adId + "&appkey=" + uploadInfo.key + "&packName=" + uploadInfo.packName
                + "&source=" + source + "&pagetype=" + pageType + "&pagename=" + pageName;
        new AdRequest((ADBean) null).get(ApiUrls.statsUrl, query);
    }
}
