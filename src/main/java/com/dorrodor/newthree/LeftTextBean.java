package com.dorrodor.newthree;

/**
 * Text-left ad, typeid 1008.
 */
public class LeftTextBean extends BaseADTuwenBean {
}
