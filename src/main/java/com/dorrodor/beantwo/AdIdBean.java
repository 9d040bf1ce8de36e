package com.dorrodor.beantwo;

/**
 * Element type of SdkInit.getAdids(), which returns null; it has no members.
 */
public class AdIdBean {
}
