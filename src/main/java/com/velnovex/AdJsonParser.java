/*
 * Turns an ad server's JSON response into an ADBean subclass. loadAd rejects any status other than
 * "1" or "2" with an ErrorCodeException. It then reads typeid from the data object, falling back
 * to the top-level field, and hands the untouched response text to the matching private parser.
 * Each parser maps the whole text onto its bean class with JsonMapper and calls covert() on it.
 * Any failure there is logged and rethrown as a RuntimeException, so callers see a different
 * exception type depending on where parsing failed.
 */
package com.velnovex;

import android.text.TextUtils;

import com.dorrodor.bean.ADBean;
import com.dorrodor.newthree.ChaPingADBean;
import com.dorrodor.newthree.FloatAdBeanNew;
import com.dorrodor.newthree.HengfuAdBeanNew;
import com.dorrodor.newthree.KaipingAdBeanNew;
import com.dorrodor.newthree.LeftImgBean;
import com.dorrodor.newthree.LeftTextBean;
import com.dorrodor.newthree.PingxiaoTuwenBean;
import com.dorrodor.newthree.TopImgBean;
import com.dorrodor.newthree.TopTextBean;
import com.dorrodor.util.LogUtils;

import org.json.JSONObject;

public class AdJsonParser implements AdProvider {


    @Override
    public ADBean loadAd(String responseText) throws Exception{
        // Parsed here only to read status and typeid, since the parsers below remap the full text.
        // Malformed JSON throws JSONException straight out of loadAd.
        JSONObject json = new JSONObject(responseText);
        String status = json.optString("status");
        // optString turns a missing status into an empty string, which is rejected. A numeric 1
        // becomes "1" and passes. The whole response is embedded in the exception message.
        if (!("1".equals(status) || "2".equals(status))) {
            LogUtils.getNewInstance(AdJsonParser.class).dob("status = " + status);
            Logger.warn("ADJsonParseToolIml", "%s%s", "状态异常", responseText);
            throw new ErrorCodeException("状态异常：status:" + status + "  error" + responseText);
        }
        JSONObject data = json.optJSONObject("data");
        // When data is absent or its typeid is empty, the top-level typeid is used. For example,
        // {"status":"1","typeid":"21"} routes to parseChaPing.
        String type = data == null ? "" : data.optString("typeid");

        if (TextUtils.isEmpty(type)) {
            type = json.optString("typeid");
        }
        LogUtils.getNewInstance(AdJsonParser.class).dob("typeid = " + type);

        // Every branch passes the original responseText, not the data object, so each bean class
        // maps the full envelope. Several parsers later read typeid back from the bean's data
        // field.
        if ("1009".equals(type)) {
            return parsePingxiaoTuwen(responseText);
        } else if ("19".equals(type)) {
            return parseHengfu(responseText);
        } else if ("1000".equals(type)) {
            return parseKaiping(responseText);
        } else if ("1010".equals(type)) {
            return parseTopImg(responseText);
        } else if ("1011".equals(type)) {
            return parseTopText(responseText);
        } else if ("21".equals(type)) {
            return parseChaPing(responseText);
        } else
        if ("1007".equals(type)) {
            return parseLeftImg(responseText);
        } else if ("1008".equals(type)) {
            return parseLeftText(responseText);
        } else if ("23".equals(type)) {
            return parseFloat(responseText);
        }


        // An empty typeid, or one outside the nine codes above, ends here with null rather than an
        // exception, so callers must handle a null bean.
        return null;
    }

    /**
     * This parser and parsePingxiaoTuwen store neither the raw JSON nor the type on the bean. Only
     * covert() runs after mapping.
     */
    private ADBean parseChaPing(String value) {

        ChaPingADBean chaPingADBean ;
        try {
            chaPingADBean = JsonMapper.fromJson(ChaPingADBean.class, value);
            chaPingADBean.covert();
            LogUtils.getNewInstance(this).dob(chaPingADBean == null ? "guangGaoTuwenBean = null" : chaPingADBean.toString());
            return chaPingADBean;
        } catch (Exception e) {
            // Mapping or conversion errors are logged and rethrown unchecked. They therefore leave
            // loadAd as RuntimeException, not ErrorCodeException.
            Logger.error("parseJsonFroGuangGaoWhitesBean", "%s%s%s", e, "获取", "parseJsonFroChapinBean", "缓存失败");
            throw new RuntimeException(e);
        }

    }

    private  ADBean parsePingxiaoTuwen(String value) {

        PingxiaoTuwenBean pingxiaoTuwenBean ;
        try {
            pingxiaoTuwenBean = JsonMapper.fromJson(PingxiaoTuwenBean.class, value);
            pingxiaoTuwenBean.covert();
            LogUtils.getNewInstance(this).dob(pingxiaoTuwenBean == null ? "guangGaoTuwenBean = null" : pingxiaoTuwenBean.toString());
            return pingxiaoTuwenBean;
        } catch (Exception e) {
            Logger.error("parseJsonFroGuangGaoWhitesBean", "%s%s%s", e, "获取", "parseJsonForTuwenBean", "缓存失败");
            throw new RuntimeException(e);
        }

    }

    /**
     * covert, setJson and setType (copied from data.typeid) run only when both the bean and its
     * data part exist. Otherwise the bean, or null, is returned exactly as mapped.
     */
    private static ADBean parseTopImg(String value) {

        TopImgBean topImgBean ;
        try {
            topImgBean = JsonMapper.fromJson(TopImgBean.class, value);
            if (topImgBean != null && topImgBean.data != null) {
                topImgBean.covert();

                topImgBean.setJson(value);
                topImgBean.setType(topImgBean.data.typeid);

            }
            return topImgBean;
        } catch (Exception e) {
            Logger.error("parseJsonFroGuangGaoWhitesBean", "%s%s%s", e, "获取", "parseJsonForTuwenBean", "缓存失败");
            throw new RuntimeException(e);
        }

    }

    /**
     * Same guarded post-processing as parseTopImg, applied to TopTextBean.
     */
    private static ADBean parseTopText(String value) {

        TopTextBean topTextBean;
        try {
            topTextBean = JsonMapper.fromJson(TopTextBean.class, value);
            if (topTextBean != null && topTextBean.data != null) {
                topTextBean.covert();

                topTextBean.setJson(value);
                topTextBean.setType(topTextBean.data.typeid);

            }
            return topTextBean;
        } catch (Exception e) {
            Logger.error("parseJsonFroGuangGaoWhitesBean", "%s%s%s", e, "获取", "parseJsonForTuwenBean", "缓存失败");
            throw new RuntimeException(e);
        }

    }

    /**
     * Same guarded post-processing as parseTopImg, applied to LeftImgBean.
     */
    private static ADBean parseLeftImg(String value) {

        LeftImgBean leftImgBean;
        try {
            leftImgBean = JsonMapper.fromJson(LeftImgBean.class, value);
            if (leftImgBean != null && leftImgBean.data != null) {
                leftImgBean.covert();

                leftImgBean.setJson(value);
                leftImgBean.setType(leftImgBean.data.typeid);

            }
            return leftImgBean;
        } catch (Exception e) {
            Logger.error("parseJsonFroGuangGaoWhitesBean", "%s%s%s", e, "获取", "parseJsonForLeftTuBean",
                    "缓存失败");
            throw new RuntimeException(e);
        }

    }

    /**
     * Same guarded post-processing as parseTopImg, applied to LeftTextBean.
     */
    private static ADBean parseLeftText(String value) {

        LeftTextBean leftTextBean;
        try {
            leftTextBean = JsonMapper.fromJson(LeftTextBean.class, value);
            if (leftTextBean != null && leftTextBean.data != null) {
                leftTextBean.covert();

                leftTextBean.setJson(value);
                leftTextBean.setType(leftTextBean.data.typeid);

            }
            return leftTextBean;
        } catch (Exception e) {
            Logger.error("parseJsonFroGuangGaoWhitesBean", "%s%s%s", e, "获取", "parseJsonForLeftTextBean",
                    "缓存失败");
            throw new RuntimeException(e);
        }

    }


    /**
     * Same guarded steps as parseTopImg, followed by a debug log of the resulting bean.
     */
    private  ADBean parseHengfu(String json) {
        HengfuAdBeanNew hengFuADBean;
        try {
            hengFuADBean = JsonMapper.fromJson(HengfuAdBeanNew.class, json);
            if (hengFuADBean != null && hengFuADBean.data != null) {
                hengFuADBean.covert();
                hengFuADBean.setJson(json);
                hengFuADBean.setType(hengFuADBean.data.typeid);

            }
            LogUtils.getNewInstance(this).dob(hengFuADBean == null ? "hengFuData = null" : hengFuADBean.toString());
           return hengFuADBean;
        } catch (Exception e) {
            Logger.error("parseJsonFroGuangGaoWhitesBean", "%s%s%s", e, "获取", "parseJsonFroHengfuBean", "缓存失败");
            throw new RuntimeException(e);
        }

    }

    /**
     * setJson runs before the data check, so the raw text is attached even when data is missing.
     * covert and setType still require data.
     */
    private  ADBean parseKaiping(String json) {
        KaipingAdBeanNew kaipingADBean;
        try {
            kaipingADBean = JsonMapper.fromJson(KaipingAdBeanNew.class, json);
            kaipingADBean.setJson(json);
            if (kaipingADBean != null && kaipingADBean.data != null) {
                kaipingADBean.covert();
                kaipingADBean.setType(kaipingADBean.data.typeid);

            }
            LogUtils.getNewInstance(this).dob(kaipingADBean == null ? "kaipingADBean = null" : kaipingADBean.toString());
            return kaipingADBean;
        } catch (Exception e) {
            Logger.error("parseJsonFroGuangGaoWhitesBean", "%s%s%s", e, "获取", "parseJsonFroKaipingBean", "缓存失败");
            throw new RuntimeException(e);
        }

    }

    /**
     * Mirrors parseHengfu for FloatAdBeanNew, including its log tag and message text.
     */
    private ADBean parseFloat(String json) {
        FloatAdBeanNew floatAdBean;
        try {
            floatAdBean = JsonMapper.fromJson(FloatAdBeanNew.class, json);
            if (floatAdBean != null && floatAdBean.data != null) {
                floatAdBean.covert();
                floatAdBean.setJson(json);
                floatAdBean.setType(floatAdBean.data.typeid);

            }
            LogUtils.getNewInstance(this).dob(floatAdBean == null ? "hengFuData = null" : floatAdBean.toString());
            return floatAdBean;
        } catch (Exception e) {
            Logger.error("parseJsonFroGuangGaoWhitesBean", "%s%s%s", e, "获取", "parseJsonFroHengfuBean", "缓存失败");
            throw new RuntimeException(e);
        }

    }

}
