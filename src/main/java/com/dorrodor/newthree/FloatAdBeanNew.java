package com.dorrodor.newthree;

/**
 * Floating ad, typeid 23.
 */
public class FloatAdBeanNew extends BaseADTuwenBean {
}
