/*
 * Target type that SdkConfigration maps the fetched configuration reply into with
 * JsonMapper.fromJson. status and msg sit at the top level, and gure_value holds an AppConfig,
 * which in turn holds a StatusColor. share_value and system_config hold the other two sections.
 * place and interval are the only fields given initial values; every other field starts as null or
 * 0.
 */
package com.dorrodor.beantwo;

public class ConfigureBean {

    public int status;

    /**
     * Share section reached through share_value. StatusColor carries a separate share_type of its
     * own, so the two can differ.
     */
    public static class ShareConfig{
        public String share_type;

        @Override
        public String toString() {
            return "ShareConfig{" +
                    "share_type='" + share_type + '\'' +
                    '}';
        }
    }

    public static class SystemConfig {
        public String interval_time;
    }

    public static class AppConfig{
        public String app_ads;
        public String app_text;
        public String app_website;
        public String app_type;
        public StatusColor status_color;
        /**
         * A long here, while SystemConfig.interval_time is a String, so the two sections use the
         * same name with different types.
         */
        public long interval_time;

        @Override
        public String toString() {
            return "AppConfig{" +
                    "app_ads='" + app_ads + '\'' +
                    ", app_text='" + app_text + '\'' +
                    ", app_website='" + app_website + '\'' +
                    ", app_type='" + app_type + '\'' +
                    ", status_color='" + status_color + '\'' +
                    ", interval_time=" + interval_time +
                    ", statusColor=" + status_color +
                    '}';
        }
    }

    public static class StatusColor{
        public String novel_content;
        public String novel_title;
        public String label_previous;
        public String label_next;
        /**
         * Defaults to "1", so a StatusColor whose place is never assigned still reports "1".
         */
        public String place = "1";
        public String create_time;
        public String share_id;
        public String share_key;
        public String share_pakname;
        public String share_type;

        public String appid;
        public String color;
        public String wxappid;
        public String wxSecret;
        public String qqppid;
        public String qqKey;
        public String qq;
        public String email;

        @Override
        public String toString() {
            return "StatusColor{" +
                    "novel_content='" + novel_content + '\'' +
                    ", novel_title='" + novel_title + '\'' +
                    ", label_previous='" + label_previous + '\'' +
                    ", label_next='" + label_next + '\'' +
                    ", place='" + place + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", share_id='" + share_id + '\'' +
                    ", share_key='" + share_key + '\'' +
                    ", share_pakname='" + share_pakname + '\'' +
                    ", share_type='" + share_type + '\'' +
                    ", appid='" + appid + '\'' +
                    ", color='" + color + '\'' +
                    ", wxappid='" + wxappid + '\'' +
                    ", wxSecret='" + wxSecret + '\'' +
                    ", qqppid='" + qqppid + '\'' +
                    ", qqKey='" + qqKey + '\'' +
                    '}';
        }
    }
    public String msg;
    public AppConfig gure_value;
    /**
     * 3*60*1000 = 180000, the usual minutes-to-milliseconds form for three minutes.
     */
    public long interval = 3*60*1000;
    public SystemConfig system_config;
    public ShareConfig share_value;
    @Override
    public String toString() {
        return "ConfigureBean{" +
                "status=" + status +
                ", share_value=" + share_value +
                ", msg='" + msg + '\'' +
                ", gure_value=" + gure_value +
                ", interval=" + interval +
                '}';
    }
}
