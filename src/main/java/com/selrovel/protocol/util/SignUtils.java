/*
 * Builds the text "appKey&did&timestamp", takes its HMAC-SHA256 with the app secret as key, and
 * returns the digest as lowercase hex.
 */
package com.selrovel.protocol.util;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs the device registration: HMAC-SHA256 with the app secret over "appKey&did&timestamp",
 * as hex.
 */
public final class SignUtils {
    private SignUtils() {
    }

    public static String sign(String appSecret, String appKey, String did, long timestamp) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(appSecret.getBytes(Charset.forName("UTF-8")), "HmacSHA256"));
        // For appKey "k", did "d" and timestamp 1, the signed text is "k&d&1".
        String text = appKey + "&" + did + "&" + timestamp;
        // SHA-256 gives 32 bytes, and toHex writes two digits per byte, so the result is 64
        // characters.
        return CodecUtils.toHex(mac.doFinal(text.getBytes(Charset.forName("UTF-8"))));
    }
}
