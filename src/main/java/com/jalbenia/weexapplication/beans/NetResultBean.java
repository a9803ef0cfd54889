/*
 * Plain holder for the three parts of a server reply.
 */
package com.jalbenia.weexapplication.beans;

/**
 * The server's reply: {code, message, data}.
 */
public class NetResultBean {
    private String code;
    private String message;
    /**
     * Kept as raw text; callers parse the payload themselves.
     */
    private String data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
