package com.taobao.ishopping.ishopping_publish_core.util;

import com.taobao.interact.publish.utils.MD5Utils;

/**
 * The signature digest of the video upload requests: the MD5 of a string as 32 lower-case hex
 * digits.
 */
public class StringToMD5 {

    public static String StringToMD5(String text) {
        return MD5Utils.encrypt(text);
    }
}
