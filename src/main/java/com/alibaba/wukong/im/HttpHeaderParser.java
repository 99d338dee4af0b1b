package com.alibaba.wukong.im;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Reads the caching headers of a response (names in lower case, as the request stack stores
 * them).
 */
public class HttpHeaderParser {

    /**
     * The freshness of a cached answer; null when the headers forbid caching it (no-cache,
     * no-store). Without caching headers the entry is already expired.
     */
    public static RequestCache.Entry parseCacheHeaders(Map<String, String> headers) {
        if (headers == null) {
            return null;
        }
        long now = System.currentTimeMillis();

        long serverDate = parseDateAsEpoch(headers.get("date"));
        long serverExpires = parseDateAsEpoch(headers.get("expires"));
        long maxAge = 0;
        boolean hasCacheControl = false;

        String headerValue = headers.get("cache-control");
        if (headerValue != null) {
            hasCacheControl = true;
            for (String token : headerValue.split(",")) {
                token = token.trim();
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                } else if (token.startsWith("max-age=")) {
                    try {
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (NumberFormatException e) {
                        maxAge = 0;
                    }
                } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                    maxAge = 0;
                }
            }
        }

        long softExpire = 0;
        // Cache-Control takes precedence over an Expires header.
        if (hasCacheControl) {
            softExpire = now + maxAge * 1000;
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            softExpire = now + (serverExpires - serverDate);
        }

        RequestCache.Entry entry = new RequestCache.Entry();
        entry.etag = headers.get("etag");
        entry.softTtl = softExpire;
        entry.ttl = softExpire;
        entry.serverDate = serverDate;
        return entry;
    }

    /** An RFC 1123 date in milliseconds, 0 when absent or unreadable. */
    public static long parseDateAsEpoch(String dateStr) {
        if (dateStr == null) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(dateStr).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
