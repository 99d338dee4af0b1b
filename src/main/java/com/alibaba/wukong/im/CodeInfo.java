package com.alibaba.wukong.im;

/**
 * The join code of a group conversation: the code, its QR text and when it expires.
 */
public interface CodeInfo {
    String getCode();

    String getQRCode();

    long getExpires();
}
