/*
 * Holds a string payload beside a success flag, error code and message.
 */
package com.taobao.ishopping.ishopping_publish_core.video;

import java.io.Serializable;

public class uploadAuthVO implements Serializable {
    public String data;
    public String errorCode;
    public String errorMsg;
    public boolean suc;


    public String getData() {
        return data;
    }


}
