/*
 * Extends BaseADTuwenBean with its own status field and a data1 payload whose DataBean has no
 * typeid.
 */
package com.dorrodor.newthree;

public class TopImgBean extends BaseADTuwenBean {
    public String status;
    /**
     * Separate from the inherited data, which is the field covert reads and writes.
     */
    public DataBean data1;

    public static class DataBean {
        public String adsid;
        public String planid;
        public String advuid;
        public String url;
        public String plantype;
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
    }
}
