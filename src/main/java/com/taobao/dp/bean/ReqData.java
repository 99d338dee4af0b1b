package com.taobao.dp.bean;

/**
 * One action sent to the device-profile server and its data.
 */
public class ReqData {

    private String action;
    private String data;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
