package com.dorrodor.newthree;

/**
 * Title with three images, typeid 1011.
 */
public class TopTextBean extends BaseADTuwenBean {
}
