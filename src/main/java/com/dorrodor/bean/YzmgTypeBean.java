/*
 * Plain mutable holder. date is kept as text, so comparing or ageing it needs parsing in the
 * stated pattern. num starts at 0.
 */
package com.dorrodor.bean;

/**
 * Row of yzmg_click: the ad id (name), the last report date ("yyyy-MM-dd HH:mm:ss") and a count.
 */
public class YzmgTypeBean {
    private String name;
    private String date;
    private int num;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
