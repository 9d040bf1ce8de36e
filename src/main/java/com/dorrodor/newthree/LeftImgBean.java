package com.dorrodor.newthree;

/**
 * Image-left ad, typeid 1007.
 */
public class LeftImgBean extends BaseADTuwenBean {
}
