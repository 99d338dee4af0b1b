/*
 * Plain holder for a QR code and its expiry value, read through CodeInfo; getCode only forwards to
 * getQRCode.
 */
package com.alibaba.wukong.im;

public class QRCodeInfo implements CodeInfo {
    public String qrCode;
    public long expiresTime;

    @Deprecated
    @Override
    public String getCode() {
        return getQRCode();
    }

    @Override
    public String getQRCode() {
        return qrCode;
    }

    @Override
    public long getExpires() {
        return expiresTime;
    }
}
