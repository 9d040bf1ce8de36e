package com.dorrodor.newthree;

/**
 * Picture-text ad, typeid 1009.
 */
public class PingxiaoTuwenBean extends BaseADTuwenBean {
}
