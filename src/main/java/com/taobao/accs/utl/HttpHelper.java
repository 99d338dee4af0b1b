/*
 * Sends one blocking HTTP request described by an AccsHttpRequest and returns the status, headers
 * and body in an AccsHttpResult. connect drives a loop: getConnection opens the connection,
 * through the device's HTTP proxy when one is set, and applies timeouts, gzip and headers.
 * postData writes the body for POST, and checkNeedRedirect decides whether to follow a 3xx
 * Location by rewriting the request's url and looping again. parseBody reads the response,
 * gunzipping it when needed. The header lookup helpers search the returned header map
 * case-insensitively.
 */
package com.taobao.accs.utl;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.conn.ConnectTimeoutException;

public class HttpHelper {
    private static final String TAG = "HttpHelper";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";
    /**
     * Caps all attempts together, counting redirect hops and timeouts alike; for example, two
     * redirects followed by a timeout end the loop.
     */
    private static final int MAX_RETRY = 3;

    /**
     * Mutable request; connect overwrites url when it follows a redirect, so a reused instance
     * keeps the last redirect target. Timeouts default to 10 seconds and redirects are followed by
     * default.
     */
    public static class AccsHttpRequest {
        int connectTimeOut = 10 * 1000;
        int readTimeOut = 10 * 1000;
        String method = METHOD_GET;
        String url;
        boolean isFollowRedirect = true;
        Map<String, String> headers;
        byte[] body;

        /**
         * The method replaces the GET default and is compared case-insensitively with POST in
         * getConnection and postData.
         */
        public AccsHttpRequest(String url, String method, Map<String, String> headers, byte[] body) {
            this.url = url;
            this.headers = headers;
            this.body = body;
            this.method = method;
        }
    }

    /**
     * httpCode is -2 when the request or its url is null and -1 when there is no network. It stays
     * 0 when no response code was ever read; header and out are null in that case.
     */
    public static class AccsHttpResult {
        public int httpCode;
        public Map<String, List<String>> header;
        public byte[] out;
    }

    /**
     * The negative codes short-circuit before any connection is opened. Otherwise the fields of
     * the last successfully read response are returned.
     */
    public static AccsHttpResult connect(Context c, AccsHttpRequest r) {
        int retryTime = 0;
        int httpCode = 0;

        Map<String, List<String>> heads = null;
        byte[] out = null;

        if (r == null || r.url == null) {
            httpCode = -2;
        } else if (!UtilityImpl.isNetworkConnected(c)) {
            httpCode = -1;
        } else {
            // A timeout falls through to another attempt, a followed redirect loops with the new
            // url, and a non-redirect response or any other exception breaks out.
            do {
                HttpURLConnection con = null;
                try {
                    if (ALog.isPrintLog(ALog.Level.D)) {
                        ALog.d(TAG, "http connect:" + r.url + " retry:" + retryTime);
                    }

                    // Counted before opening, so a failure inside getConnection still uses up one
                    // of the attempts.
                    retryTime++;

                    con = getConnection(c, r);

                    if (con != null) {
                        con.connect();
                        // postData writes only for POST; a write error is swallowed there, so the
                        // response code is still read.
                        postData(con, r);
                        httpCode = con.getResponseCode();
                        heads = con.getHeaderFields();
                        if (ALog.isPrintLog(ALog.Level.D)) {
                            ALog.d(TAG, "heads:" + heads.toString());
                        }

                        if (checkNeedRedirect(httpCode) && r.isFollowRedirect) {
                            String newUrl = null;
                            String location = con.getHeaderField("Location");
                            if (location != null) {
                                if (location.startsWith("http")) {
                                    newUrl = location;
                                } else if (location.startsWith("//")) {
                                    newUrl = con.getURL().getProtocol() + ":" + location;
                                }

                                r.url = newUrl;
                            }

                        } else {
                            // Reached for non-redirect codes, including 304, and for every code
                            // when isFollowRedirect is false.
                            out = parseBody(con);
                            break;
                        }
                    }
                } catch (SocketTimeoutException e) {
                    // timeouts are retried
                    ALog.e(TAG, "socket timeout", e);
                } catch (ConnectTimeoutException e) {
                    // Logged only; the loop continues while attempts remain.
                    ALog.e(TAG, "connect timeout", e);

                } catch (Exception e) {
                    // Any other failure stops retrying, leaving httpCode and heads at whatever the
                    // last response set.
                    ALog.e(TAG, "http connect exception", e);
                    break;
                } finally {
                    // Each attempt, including every redirect hop, releases its own connection
                    // before the next one is opened.
                    if (con != null) {
                        try {
                            con.disconnect();
                        } catch (Exception e) {
                            ALog.e(TAG, "http disconnet", e);
                        }
                    }
                }
            } while (retryTime < MAX_RETRY);
        }

        AccsHttpResult result = new AccsHttpResult();
        result.header = heads;
        result.httpCode = httpCode;
        result.out = out;

        return result;
    }

    /**
     * Opens a connection through an HTTP proxy only when UtilityImpl reports a host. It sets the
     * timeouts, the method and the caller headers, and enables output only for POST.
     */
    private static HttpURLConnection getConnection(Context c, AccsHttpRequest r) throws IOException {
        Proxy proxy = null;
        HttpURLConnection con = null;
        String host = UtilityImpl.getProxyHost(c);
        if (host != null) {
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, UtilityImpl.getProxyPort(c)));
        }

        final URL mURL = new URL(r.url);
        if (proxy != null) {
            con = (HttpURLConnection) mURL.openConnection(proxy);
        } else {
            con = (HttpURLConnection) mURL.openConnection();
        }

        con.setConnectTimeout(r.connectTimeOut);
        con.setReadTimeout(r.readTimeOut);
        con.setAllowUserInteraction(false);

        // parseBody decompresses only when Content-Encoding is exactly "gzip", matching this
        // request header.
        con.setRequestProperty("Accept-Encoding", "gzip");

        con.setRequestMethod(r.method);

        Map<String, String> head = r.headers;
        if (head != null && head.size() > 0) {
            Set<String> keys = head.keySet();
            for (String key : keys) {
                String value = head.get(key);
                // Entries with an empty key or value are dropped rather than sent as blank
                // headers.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                con.addRequestProperty(key, value);
            }
        }

        // Output must be enabled before postData calls getOutputStream.
        if (METHOD_POST.equalsIgnoreCase(r.method)) {
            con.setDoOutput(true);
            con.setDoInput(true);
        }

        return con;
    }

    private static void postData(HttpURLConnection con, AccsHttpRequest r) {
        if (METHOD_POST.equalsIgnoreCase(r.method)) {
            OutputStream out = null;
            try {
                out = con.getOutputStream();
                out.write(r.body);
            } catch (Exception e) {
                ALog.e(TAG, "postData error", e);
            } finally {
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        ALog.e(TAG, "postData", e);
                    }
                }
            }
        }
    }

    /**
     * Codes 300–399 except 304 Not Modified; for example, 302 returns true while 304 and 400
     * return false.
     */
    private static boolean checkNeedRedirect(int code) {
        if (code >= 300 && code < 400 && code != 304) {
            return true;
        }

        return false;
    }

    /**
     * Falls back to the error stream when getInputStream throws, which HttpURLConnection does for
     * error statuses. It returns null when neither stream is available or reading fails.
     */
    private static byte[] parseBody(HttpURLConnection con) {
        byte[] out = null;
        InputStream is = null;
        try {
            is = con.getInputStream();
        } catch (Exception e) {
            try {
                is = con.getErrorStream();
            } catch (Exception e1) {
                ALog.e(TAG, "get error stream " + con.getURL().toString(), e1);
            }
            ALog.e(TAG, con.getURL().toString(), e);
        }

        if (is == null) {
            return out;
        }

        DataInputStream input = null;
        GZIPInputStream gzin = null;

        try {
            String contentEncoding = con.getContentEncoding();
            // The comparison is case-sensitive, so "GZIP" would be read as plain bytes.
            if (contentEncoding != null && "gzip".equals(contentEncoding)) {
                gzin = new GZIPInputStream(is);
                input = new DataInputStream(gzin);
            } else {
                input = new DataInputStream(is);
            }

            ByteArrayOutputStream bao = new ByteArrayOutputStream();

            byte[] b = new byte[2048];
            int len = 0;

            // Copies in 2048-byte chunks until read returns -1 at end of stream.
            while ((len = input.read(b, 0, b.length)) != -1) {
                bao.write(b, 0, len);
            }

            out = bao.toByteArray();
            if (out != null) {
                ALog.d(TAG, "get body len:" + out.length);
            }

        } catch (Exception e) {
            ALog.e(TAG, "get body error ", e);
        } finally {
            // Close failures are ignored because the body has already been captured.
            try {
                if (is != null) {
                    is.close();
                }
                if (input != null) {
                    input.close();
                }
                if (gzin != null) {
                    gzin.close();
                }
            } catch (Exception ea) {
            }
        }

        return out;
    }

    /**
     * Matching ignores case because servers vary header-name case. Returns null for a null or
     * empty map, an empty key, or no match; otherwise the first matching entry wins.
     */
    public static List<String> getHeaderFieldByKey(Map<String, List<String>> heads, String key) {

        if (heads == null || heads.isEmpty() || TextUtils.isEmpty(key)) {
            return null;
        }

        for (Map.Entry<String, List<String>> entry : heads.entrySet()) {
            if (key.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }

        return null;
    }

    public static String getSingleHeaderFieldByKey(Map<String, List<String>> heads, String key) {
        List<String> value = getHeaderFieldByKey(heads, key);
        // Returns only the first value of a header that has several.
        return value != null && !value.isEmpty() ? value.get(0) : null;
    }
}
