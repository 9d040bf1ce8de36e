/*
 * Feeds AdJsonParser.loadAd one sample response per ad type. It checks the bean class chosen by
 * typeid, the status and the common data fields, then the extra fields of two types: the second
 * item of the top-image ad and the app logo of the splash ad. Responses are written with the short
 * tokens H, C and S, which expand replaces before parsing. A response with only a top-level typeid
 * must still select a bean. Any status other than "1" must throw ErrorCodeException.
 */
package com.velnovex;

import com.dorrodor.bean.ADBean;
import com.dorrodor.newthree.BaseADTuwenBean;
import com.dorrodor.newthree.ChaPingADBean;
import com.dorrodor.newthree.FloatAdBeanNew;
import com.dorrodor.newthree.HengfuAdBeanNew;
import com.dorrodor.newthree.KaipingAdBeanNew;
import com.dorrodor.newthree.LeftImgBean;
import com.dorrodor.newthree.LeftTextBean;
import com.dorrodor.newthree.PingxiaoTuwenBean;
import com.dorrodor.newthree.TopImgBean;
import com.dorrodor.newthree.TopTextBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * AdJsonParser.loadAd maps each ad response of the server contract onto its bean.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJsonParserTest {
    private static final String H = "http://www.ad-host.example";
    /**
     * A whole JSON member, key and quoted value, so a response can insert it between two commas.
     */
    private static final String C = "\"c2_url\":\"" + H + "/c?zoneid=1&plantype=cpm&uid=2&adtplid=3\"";
    /**
     * An opaque query parameter appended to every landing url; these tests never read it back.
     */
    private static final String S = "s=P2Fkc2lkPTEwMSZ6b25laWQ9MSZwbGFudHlwZT1jcG0mdWlkPTI=;1";

    /** Bean class, typeid, data.adsid, data.imageurl path, response (H, C, S as in §8). */
    private static final Object[][] ADS = {
            {HengfuAdBeanNew.class, "19", "101", "/img/19.png",
                    "{\"status\":\"1\",\"typeid\":\"19\",\"data\":{\"typeid\":\"19\",\"adsid\":\"101\",\"planid\":\"201\",\"url\":\"H/land/19?S\",\"plantype\":\"cpm\",\"headline\":\"Banner\",\"description\":\"d\",\"imageurl\":\"H/img/19.png\",C,\"apkurl\":\"H/page/19\"}}"},
            {PingxiaoTuwenBean.class, "1009", "102", "/img/head.png",
                    "{\"status\":\"1\",\"typeid\":\"1009\",\"data\":{\"typeid\":\"1009\",\"adsid\":\"102\",\"planid\":\"202\",\"url\":\"H/land/1009?S\",\"plantype\":\"cpm\",\"headline\":\"Head\",\"description\":\"Body\",\"imageurl\":\"H/img/head.png\",\"imageurl1\":\"H/img/body.gif\",C,\"apkurl\":\"H/page/1009\"}}"},
            {LeftImgBean.class, "1007", "103", "/img/left.png",
                    "{\"status\":\"1\",\"typeid\":\"1007\",\"data\":{\"typeid\":\"1007\",\"adsid\":\"103\",\"planid\":\"203\",\"url\":\"H/land/1007?S\",\"plantype\":\"cpm\",\"headline\":\"Title\",\"description\":\"Content\",\"imageurl\":\"H/img/left.png\",C,\"apkurl\":\"H/page/1007\"}}"},
            {LeftTextBean.class, "1008", "104", "/img/right.png",
                    "{\"status\":\"1\",\"typeid\":\"1008\",\"data\":{\"typeid\":\"1008\",\"adsid\":\"104\",\"planid\":\"204\",\"url\":\"H/land/1008?S\",\"plantype\":\"cpm\",\"headline\":\"Left text\",\"description\":\"Content\",\"imageurl\":\"H/img/right.png\",C,\"apkurl\":\"H/page/1008\"}}"},
            {ChaPingADBean.class, "21", "105", "/img/chaping.png",
                    "{\"status\":\"1\",\"typeid\":\"21\",\"data\":{\"typeid\":\"21\",\"adsid\":\"105\",\"planid\":\"205\",\"url\":\"H/land/21?S\",\"plantype\":\"cpv\",\"imageurl\":\"H/img/chaping.png\",C,\"apkurl\":\"H/page/21\"}}"},
            {TopImgBean.class, "1010", "106", "/img/l.png",
                    "{\"status\":\"1\",\"typeid\":\"1010\",\"data\":{\"typeid\":\"1010\",\"adsid\":\"106\",\"planid\":\"206\",\"url\":\"H/land/1010a?S\",\"plantype\":\"cpm\",\"headline\":\"Left\",\"imageurl\":\"H/img/l.png\",C,\"apkurl\":\"H/page/1010a\"},\"data1\":{\"adsid\":\"107\",\"planid\":\"207\",\"url\":\"H/land/1010b?S\",\"plantype\":\"cpm\",\"headline\":\"Right\",\"imageurl\":\"H/img/r.png\",C,\"apkurl\":\"H/page/1010b\"}}"},
            {TopTextBean.class, "1011", "108", "/img/a.png",
                    "{\"status\":\"1\",\"typeid\":\"1011\",\"data\":{\"typeid\":\"1011\",\"adsid\":\"108\",\"planid\":\"208\",\"url\":\"H/land/1011?S\",\"plantype\":\"cpm\",\"headline\":\"Title\",\"imageurl\":\"H/img/a.png\",\"imageurl1\":\"H/img/b.png\",\"imageurl2\":\"H/img/c.png\",C,\"apkurl\":\"H/page/1011\"}}"},
            {FloatAdBeanNew.class, "23", "109", "/img/float.png",
                    "{\"status\":\"1\",\"typeid\":\"23\",\"data\":{\"typeid\":\"23\",\"adsid\":\"109\",\"planid\":\"209\",\"url\":\"H/land/23?S\",\"plantype\":\"cpm\",\"imageurl\":\"H/img/float.png\",C,\"apkurl\":\"H/page/23\"}}"},
            {KaipingAdBeanNew.class, "1000", "110", "/img/splash.png",
                    "{\"status\":\"1\",\"typeid\":\"1000\",\"data\":{\"typeid\":\"1000\",\"adsid\":\"110\",\"planid\":\"210\",\"url\":\"H/land/1000?S\",\"plantype\":\"cpm\",\"imageurl\":\"H/img/splash.png\",\"app_ads\":\"H/img/applogo.png\",C,\"apkurl\":\"H/page/1000\"}}"},
    };

    /**
     * Each replace is a single literal pass, so the host just inserted is not matched again. For
     * example, "H/land/19?S\"" becomes H + "/land/19?" + S + "\"".
     */
    private static String expand(String response) {
        return response.replace("H/", H + "/").replace(",C,", "," + C + ",").replace("?S\"", "?" + S + "\"");
    }

    /**
     * Reads a public field by reflection so that one loop can check beans whose data classes
     * differ. getField throws NoSuchFieldException if the field is missing or not public.
     */
    private static Object field(Object owner, String name) throws Exception {
        return owner.getClass().getField(name).get(owner);
    }

    @Test
    public void loadAdFillsTheBeanOfEachType() throws Exception {
        for (Object[] ad : ADS) {
            String typeid = (String) ad[1];
            ADBean bean = new AdJsonParser().loadAd(expand((String) ad[4]));
            // typeid is the assertion message, so a failure names the row it came from.
            assertSame(typeid, ad[0], bean.getClass());
            assertEquals(typeid, typeid, bean.getType());
            assertEquals(typeid, "1", field(bean, "status"));
            Object data = field(bean, "data");
            assertEquals(typeid, typeid, field(data, "typeid"));
            assertEquals(typeid, ad[2], field(data, "adsid"));
            // ad[3] holds only the path; H is prefixed as expand did.
            assertEquals(typeid, H + ad[3], field(data, "imageurl"));
            assertEquals(typeid, H + "/c?zoneid=1&plantype=cpm&uid=2&adtplid=3", field(data, "c2_url"));
        }
        // Row 5 carries a second item, data1, whose adsid and headline differ from data's.
        TopImgBean topImg = (TopImgBean) new AdJsonParser().loadAd(expand((String) ADS[5][4]));
        assertEquals("1", ((BaseADTuwenBean) topImg).status);
        assertEquals("107", topImg.data1.adsid);
        assertEquals("Right", topImg.data1.headline);
        // Row 8 is the splash ad, the only one with app_ads.
        KaipingAdBeanNew kaiping = (KaipingAdBeanNew) new AdJsonParser().loadAd(expand((String) ADS[8][4]));
        assertEquals(H + "/img/applogo.png", kaiping.data.app_ads);
    }

    @Test
    public void loadAdTakesTheTopLevelTypeidWhenThereIsNoData() throws Exception {
        // With no data object, the class is chosen from top-level typeid 19, the same class as the
        // banner row.
        assertSame(HengfuAdBeanNew.class, new AdJsonParser().loadAd("{\"status\":\"1\",\"typeid\":\"19\"}").getClass());
    }

    @Test(expected = ErrorCodeException.class)
    public void loadAdRejectsAnotherStatus() throws Exception {
        // Only the status changes from "1" to "0" and the rest of row 0 stays valid, so the
        // exception can come only from the status.
        new AdJsonParser().loadAd(expand(((String) ADS[0][4]).replace("\"status\":\"1\"", "\"status\":\"0\"")));
    }
}
