/*
 * Ad bean shaped like BaseADTuwenBean, whose DataBean adds app_ads; covert keeps the inherited
 * type and data.typeid equal.
 */
package com.dorrodor.newthree;

import android.text.TextUtils;

import com.dorrodor.bean.ADBean;

public class KaipingAdBeanNew extends ADBean {
   public String status;
    public DataBean data;
    /**
     * A non-empty type overwrites data.typeid; a null or empty type takes data.typeid instead.
     * Throws NullPointerException if data is null.
     */
    @Override
    public void covert() {
        if(TextUtils.isEmpty(type)){
            type = data.typeid;
        }else{
            data.typeid = type;
        }
    }

    public static class DataBean {
         public String adsid;
         public String planid;
         public String advuid;
         public String url;
         public String plantype;
         public String typeid;
         public boolean htmlcontrol;
         public String headline;
         public String description;
         public String imageurl;
         public String imageurl1;
         public String imageurl2;
         public String c2_url;
         public String dispurl;
         public String alt;
         public String apkurl;
         public String app_ads;
    }
}
