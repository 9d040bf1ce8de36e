package com.dorrodor.newthree;

/**
 * Interstitial ad, typeid 21.
 */
public class ChaPingADBean extends BaseADTuwenBean {
}
