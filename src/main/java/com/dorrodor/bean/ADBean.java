/*
 * Mutable data holder that every ad bean inherits. Besides the three public fields it holds
 * private state: the raw json, the activity and fragment names, and two indexes, all reached only
 * through accessors. The public fields and their getters and setters use the same storage, so a
 * write by either route is seen by the other. Because covert() is empty here, a subclass that does
 * not override it keeps whatever type was already set.
 */
package com.dorrodor.bean;

/**
 * Base of every ad bean: the slot id, the caller's key (onlySymple), the type and the page the ad
 * belongs to. id, onlySymple and type are public fields, also read directly by the binders.
 */
public class ADBean {
    public String id;
    public String onlySymple;
    public String type;
    private String json;
    private String acName;
    private String fragmentName;
    /**
     * adIndex and fragmentIndex start at 0, so an index that was never set looks the same as the
     * first position.
     */
    private int adIndex;
    private int fragmentIndex;

    /**
     * Hook run after parsing; subclasses settle the type here.
     */
    public void covert() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOnlySymple() {
        return onlySymple;
    }

    public void setOnlySymple(String onlySymple) {
        this.onlySymple = onlySymple;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getAcName() {
        return acName;
    }

    public void setAcName(String acName) {
        this.acName = acName;
    }

    public String getFragmentName() {
        return fragmentName;
    }

    public void setFragmentName(String fragmentName) {
        this.fragmentName = fragmentName;
    }

    public int getAdIndex() {
        return adIndex;
    }

    public void setAdIndex(int adIndex) {
        this.adIndex = adIndex;
    }

    public int getFragmentIndex() {
        return fragmentIndex;
    }

    public void setFragmentIndex(int fragmentIndex) {
        this.fragmentIndex = fragmentIndex;
    }
}
