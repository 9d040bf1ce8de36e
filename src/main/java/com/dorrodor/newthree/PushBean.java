/*
 * Serializable record of one push message: id, title, content, timing, read state, link, ticker
 * text and several int settings, with a field-by-field toString.
 */
package com.dorrodor.newthree;

import com.dorrodor.anum.GsonName;

import java.io.Serializable;

public class PushBean implements Serializable {

    /**
     * Annotated to map the key "id" onto pushId; it stays "1" when no value is assigned.
     */
    @GsonName(fieldName = "id")
    public String pushId = "1";//推送的ID
    public String title;//推送标题
    public long pushCreateTime;//推送创建的时间
    public String content;//推送内容
    public long push_time;//推送的时间
    public int hasRead;//是否已经读过了
    public String link;//跳转的连接
    /**
     * 1000*60*60*24*3 is 259,200,000 ms, three days; it is computed in int arithmetic and stays
     * below the int limit of 2,147,483,647.
     */
    public long keepAliveTime = 1000*60*60*24*3;//保存的时间
    public String ticker ="您有新消息";
    public int beer = 0;
    public int flash = 0;
    public int messageType = 0;

    public long messageId;

    public String toString() {
        return "PushBean{" +
                "messageId=" + messageId +
                ", pushId='" + pushId + '\'' +
                ", title='" + title + '\'' +
                ", pushCreateTime=" + pushCreateTime +
                ", content='" + content + '\'' +
                ", push_time=" + push_time +
                ", hasRead=" + hasRead +
                ", link='" + link + '\'' +
                ", keepAliveTime=" + keepAliveTime +
                ", ticker='" + ticker + '\'' +
                ", beer=" + beer +
                ", flash=" + flash +
                ", messageType=" + messageType +
                '}';
    }
}
