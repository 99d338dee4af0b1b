package com.taobao.phenix.decode;

/**
 * WebP data whose header gives no valid image size.
 */
public class WebPFormatException extends Exception {
    public WebPFormatException() {
        super("invalid webp format");
    }
}
