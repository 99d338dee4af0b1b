/*
 * Defines integer status codes for network results, with 200 for success and negative values for
 * failures, and maps most of them to Chinese descriptions. A static initializer fills a
 * SparseArray once when the class loads, and getErrMsg reads from it by code. The Mtop exception
 * classes here pass these codes to their superclass.
 */
package com.taobao.phenix.compat.mtop;

import android.util.SparseArray;

/**
 * some error constant for network
 */
public class NetworkErrorConstant {
    /**
     * The only positive code here; every failure code below is negative, so none of them can clash
     * with an HTTP status.
     */
    public static final int HTTP_SC_OK = 200;

    /*网络通用错误*/
    public static final int API_NETWORK_ERROR = -1; //网络通用错误
    public static final int API_NO_NETWORK_ERROR = -2; //无网络
    public static final int API_SSL_CERTIFICATE_ERROR = -3; //验证失败
    public static final int API_READ_RESPONSE_ERROR = -4; //读取内容失败
    public static final int API_CONN_CANCEL = -5; //取消
    public static final int API_URL_ERROR = -6; //url 不合法
    public static final int API_SPDY_RETRY_ERROR = -7; //请求重试后失败
    public static final int API_SPDY_PROTOCOL_ERROR = -8; //协议错误
    public static final int API_SPDY_STREAM_CLOSE_ERROR = -9; //SPDY请求失败
    public static final int API_SPDY_TIMEOUT_ERROR = -10; //SPDY超时
    public static final int API_SPDY_SESSION_FAILED = -11; //SESSION失败
    public static final int API_REMOTE_CALL_FAILED = -12; //远程方法调用失败
    public static final int API_SPDY_SSL_FAILED = -13; //SSL失败
    public static final int API_ACCS_CONNECT_FAILED = -14; //ACCS建联失败
    public static final int API_ACCS_REQUEST_FAILED = -15; //ACCS请求失败
    public static final int API_ACCS_TIMEOUT_ERROR = -16; //ACCS请求超时
    public static final int API_ACCS_COMMON_FAILED = -17;//ACCS其他失败
    public static final int API_REQUEST_TIMEOUT = -20;//请求超时

    /**
     * Keyed by status code; SparseArray stores int keys without boxing. It is package-visible and
     * mutable, so other code in this package can add or replace entries.
     */
    static SparseArray<String> errDesc = new SparseArray<>();

    static{
        // Runs once, at class load. API_REQUEST_TIMEOUT is never put here, so looking up -20
        // returns null.
        errDesc.put(HTTP_SC_OK, "调用成功");
        errDesc.put(API_NETWORK_ERROR, "网络错误");
        errDesc.put(API_SSL_CERTIFICATE_ERROR, "证书验证失败");
        errDesc.put(API_NO_NETWORK_ERROR, "无网络");
        errDesc.put(API_READ_RESPONSE_ERROR, "请求读取内容失败");
        errDesc.put(API_CONN_CANCEL, "请求被取消");
        errDesc.put(API_URL_ERROR, "URL错误");
        errDesc.put(API_SPDY_RETRY_ERROR, "尝试多次失败,降级");
        errDesc.put(API_SPDY_PROTOCOL_ERROR, "SPDY请求失败,降级");
        errDesc.put(API_SPDY_STREAM_CLOSE_ERROR, "SPDY请求失败");
        errDesc.put(API_SPDY_TIMEOUT_ERROR, "SPDY 请求超时");
        errDesc.put(API_SPDY_SESSION_FAILED, "SPDY SESSION请求失败");
        errDesc.put(API_REMOTE_CALL_FAILED, "远程方法调用错误");
        errDesc.put(API_SPDY_SSL_FAILED, "SSL失败");
        errDesc.put(API_ACCS_CONNECT_FAILED, "ACCS建联失败");
        errDesc.put(API_ACCS_REQUEST_FAILED, "ACCS请求失败");
        errDesc.put(API_ACCS_TIMEOUT_ERROR, "ACCS请求超时");
        errDesc.put(API_ACCS_COMMON_FAILED, "ACCS其他失败");
    }

    /**
     * Returns the stored description, or null for any code without an entry; for example
     * getErrMsg(-3) returns the certificate failure text put above.
     */
    public static String getErrMsg(int code){
        return errDesc.get(code);
    }
}
