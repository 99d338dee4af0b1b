/*
 * Stand-in for the cache network's URL helper: decodes a %-escaped URL, or keeps it as given.
 */
package mtopsdk.ncache.util;

import java.net.URLDecoder;

public class Escape {

    public static String tryDecodeUrl(String url) {
        if (url == null || url.indexOf('%') < 0) {
            return url;
        }
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }
}
