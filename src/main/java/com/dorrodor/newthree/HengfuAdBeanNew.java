package com.dorrodor.newthree;

/**
 * Banner ad, typeid 19.
 */
public class HengfuAdBeanNew extends BaseADTuwenBean {
}
