/*
 * Plain public-field request tag that keeps Object's equals and hashCode; toString prints a fixed
 * null under its imageType label.
 */
package com.velnovex;

public final class RequestTag {

    public long pageId;
    public int adIndex;
    public String adId;
    public String onlySimple;

    public RequestTag() {

    }

    @Override
    public final String toString() {
        return "RequestTag{" +
                "pageId=" + pageId + ", guangGaoId=\'" + adId + '\'' + ", guanggaoIndex=" + adIndex + ", imageType=\'" + null + '\'' + ", onlySimple=\'" + onlySimple + '\'' + '}';
    }
}
