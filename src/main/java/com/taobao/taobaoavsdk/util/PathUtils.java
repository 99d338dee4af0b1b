/*
 * Classifies URI strings as local files, HTTP(S) streams or RTMP streams. Each string overload
 * rejects null or empty input before delegating to the Uri overload, which compares the scheme
 * case-insensitively and uses hasHost to check the authority.
 */
package com.taobao.taobaoavsdk.util;

import android.net.Uri;
import android.text.TextUtils;

public class PathUtils {

    public static boolean isLocalFile(String uriString) {
        // A leading slash marks a bare absolute path, so it counts as local without parsing.
        return !TextUtils.isEmpty(uriString)
                && (uriString.startsWith("/") || isLocalFile(Uri.parse(uriString)));
    }

    public static boolean isLocalFile(Uri uri) {
        boolean nok = uri != null;
        if(nok) {
            String scheme = uri.getScheme();
            nok = "file".equalsIgnoreCase(scheme) && !hasHost(uri);
        }
        return nok;
    }

    public static boolean isHttp(String uriString) {
        return !TextUtils.isEmpty(uriString)
                && isHttp(Uri.parse(uriString));
    }

    public static boolean isHttp(Uri uri) {
        boolean nok = uri != null;
        if(nok) {
            String scheme = uri.getScheme();
            // Requiring a host rejects forms like "http:foo" that have the right scheme but no
            // server.
            nok = ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                    && hasHost(uri);
        }
        return nok;
    }

    public static boolean isRtmp(String uriString) {
        return !TextUtils.isEmpty(uriString)
                && isRtmp(Uri.parse(uriString));
    }

    public static boolean isRtmp(Uri uri) {
        boolean nok = uri != null;
        if(nok) {
            String scheme = uri.getScheme();
            nok = "rtmp".equalsIgnoreCase(scheme) && hasHost(uri);
        }
        return nok;
    }

    public static boolean hasHost(Uri uri) {
        String host = uri.getHost();
        // Some parsed URIs report an empty host rather than null, so both are rejected.
        return host != null && !"".equals(host);
    }
}
