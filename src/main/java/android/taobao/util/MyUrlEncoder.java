/*
 * These are thin wrappers over java.net URL encoding and decoding with a named charset. On any
 * exception the stack trace is printed and the input string is returned unchanged.
 */
package android.taobao.util;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class MyUrlEncoder {
    /**
     * 编码
     */
    public static String encod(String word,String encoder) {
        try {
            word = URLEncoder.encode(word,encoder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return word;
    }

    /**
     * 解码
     */
    public static String decode(String word,String encoder) {
        String tmp = word;
        try {
            tmp = URLDecoder.decode(word,encoder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmp;
    }
}
