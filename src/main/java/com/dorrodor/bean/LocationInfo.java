/*
 * The nested static classes follow the answer's object nesting, so content.point.x and
 * content.address_detail.city reach the inner values. Coordinates stay strings, and every field is
 * null until it is filled.
 */
package com.dorrodor.bean;

/**
 * IP location answer of api.map.baidu.com/location/ip.
 */
public class LocationInfo {
    public String address;
    public Content content;

    public static class Content {
        public String address;
        public Points point;
        public AddressDetail address_detail;

        public static class Points {
            public String x;
            public String y;
        }

        public static class AddressDetail {
            public String province;
            public String city;
        }
    }
}
