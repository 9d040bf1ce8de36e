/*
 * The answer is held as three raw strings. Nothing here splits rectangle into numbers.
 */
package com.dorrodor.bean;

/**
 * IP location answer of restapi.amap.com/v3/ip; rectangle is "x1,y1;x2,y2".
 */
public class GaodeLocationBean {
    public String province;
    public String city;
    public String rectangle;
}
