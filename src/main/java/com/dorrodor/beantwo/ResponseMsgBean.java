/*
 * Has no setters, so its values are fixed at construction. A nonzero code marks a failure, with
 * msg as its text.
 */
package com.dorrodor.beantwo;

/**
 * Result of a check: code 0 means ok.
 */
public class ResponseMsgBean {
    private int code;
    private String msg;

    public ResponseMsgBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
