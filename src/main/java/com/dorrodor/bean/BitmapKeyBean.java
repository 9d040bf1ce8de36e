/*
 * Mutable value used as a map key for cached images. equals and hashCode are both built from the
 * same six-element identity array, so they always agree. gif and arr can differ between equal
 * keys.
 */
package com.dorrodor.bean;

import java.util.Arrays;

/**
 * Key of a cached image. Equality rests on onlySimple, imageType, adType, index, page_Id and
 * location, so a freshly built key finds the stored one; gif and arr are carried values only.
 */
public class BitmapKeyBean {
    private boolean gif;
    private String adType;
    private String location;
    private String imageType;
    private int index;
    private String page_Id;
    private String onlySimple;
    private byte[] arr;

    public void setGif(boolean gif) {
        this.gif = gif;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPage_Id(String page_Id) {
        this.page_Id = page_Id;
    }

    public void setOnlySimple(String onlySimple) {
        this.onlySimple = onlySimple;
    }

    public byte[] getArr() {
        return arr;
    }

    public void setArr(byte[] arr) {
        this.arr = arr;
    }

    /**
     * The order of the six values fixes the hash. Nulls are allowed, because Arrays.equals and
     * Arrays.hashCode handle them. index is boxed into an Integer here.
     */
    private Object[] identity() {
        return new Object[]{onlySimple, imageType, adType, index, page_Id, location};
    }

    @Override
    public boolean equals(Object o) {
        // Two keys that hold the same six values are equal even if one carries image bytes and the
        // other none. Changing a setter after a key is stored in a hash map changes its hash and
        // hides the entry.
        return o instanceof BitmapKeyBean && Arrays.equals(identity(), ((BitmapKeyBean) o).identity());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(identity());
    }
}
