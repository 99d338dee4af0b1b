package com.taobao.tao.timestamp;

import java.io.Serializable;

/**
 * The server's time in milliseconds, as text.
 */
public class GetTimeStampData implements Serializable {

    private String t;

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }
}
