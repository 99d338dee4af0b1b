/*
 * Holds the fixed result of one HTTP exchange: status, success flag, body bytes, headers and an
 * internal error code that getErrorMessage turns into text.
 */
package com.alibaba.wukong.im;

import java.util.Map;

public class HttpResult {
    public final int statusCode;
    public final boolean success;
    public final byte[] data;
    /**
     * A transport error code, separate from statusCode; getErrorMessage maps the values it knows
     * to text.
     */
    public final int errorCode;
    public final Map<String,String> headers;

    public HttpResult(int statusCode, boolean success, byte[] data, int err, Map<String,String> headers){
        this.statusCode = statusCode;
        this.success =success;
        this.errorCode = err;
        this.data = data;
        this.headers = headers;
    }



    /**
     * Codes 1 to 8 each have a message, and any other code, such as 0, gives an empty string.
     */
    public String getErrorMessage() {
        String errorMsg ="";
        switch (errorCode){
            case 1:
                errorMsg ="request save data error!";
                break;
            case 2:
                errorMsg="request get content error !";
                break;
            case 3:
                errorMsg ="request is cancel";
                break;
            case 4:
                errorMsg="request io exception";
                break;
            case 5:
                errorMsg ="request not modified";
                break;
            case 6:
                errorMsg= "Content-Range Header is invalid";
                break;
            case 7:
                errorMsg ="Authentication failed";
                break;
            case 8:
                errorMsg= "response get error content type!";
                break;
            default:
                errorMsg ="";
                break;
        }
        return errorMsg;
    }


}
