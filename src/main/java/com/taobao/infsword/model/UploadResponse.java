package com.taobao.infsword.model;

import org.json.JSONObject;

/**
 * The server's answer to a scan report: its code (-1 when there was none) and the rest of the answer.
 */
public class UploadResponse {

    private int code;
    private JSONObject data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
