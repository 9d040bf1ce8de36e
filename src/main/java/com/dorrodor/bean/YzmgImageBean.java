/*
 * Mutable holder of one cached-image row with no equals, so two beans for the same row compare
 * unequal. It carries the same key values as BitmapKeyBean (onlySimple, imageType, adType, an
 * index and a page id), but with different names and types.
 */
package com.dorrodor.bean;

/**
 * Row of yzmg_cache_image: where a cached ad image lies on disk, and its size.
 */
public class YzmgImageBean {
    /**
     * page_id is a long here, while BitmapKeyBean holds page_Id as a String, so moving between
     * them needs a conversion.
     */
    private long page_id;
    private int idIndex;
    private String adType;
    private String imageType;
    private String onlySimple;
    private String diskCacheLocation;
    private long time;
    /**
     * width and height stay 0 until set, so 0 cannot tell an image of unknown size from one that
     * was never measured.
     */
    private int width;
    private int height;

    public long getPage_id() {
        return page_id;
    }

    public void setPage_id(long page_id) {
        this.page_id = page_id;
    }

    public int getIdIndex() {
        return idIndex;
    }

    public void setIdIndex(int idIndex) {
        this.idIndex = idIndex;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getOnlySimple() {
        return onlySimple;
    }

    public void setOnlySimple(String onlySimple) {
        this.onlySimple = onlySimple;
    }

    public String getDiskCacheLocation() {
        return diskCacheLocation;
    }

    public void setDiskCacheLocation(String diskCacheLocation) {
        this.diskCacheLocation = diskCacheLocation;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
