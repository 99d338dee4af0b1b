/*
 * Holds a success flag, error code and message, plus a Data pair of numeric id and status.
 */
package com.taobao.ishopping.ishopping_publish_core.video;

import java.io.Serializable;

public class syncUploadInfoVO implements Serializable{
    public Data data;
    public String errorCode;
    public String errorMsg;
    public boolean suc;


    public Data getData() {
        return data;
    }


    public static class Data implements Serializable
    {
        public long id;
        public long status;
    }
}
