package com.taobao.dp.bean;

/**
 * The outcome of a device-profile call: its code (200 or the server's code on success) and data.
 */
public class CallResult {

    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
