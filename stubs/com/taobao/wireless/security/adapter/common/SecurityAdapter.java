package com.taobao.wireless.security.adapter.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/*
 * Stand-in for the security guard SDK's request adapter: builds a request URL from its fields and
 * sends it with a plain HTTP GET.
 */
public class SecurityAdapter {

    public static String buildUrl(String baseUrl, Map<String, String> data) throws Exception {
        StringBuilder sb = new StringBuilder(baseUrl == null ? "" : baseUrl);
        char sep = sb.indexOf("?") < 0 ? '?' : '&';
        if (data != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                sb.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                sep = '&';
            }
        }
        return sb.toString();
    }

    /**
     * Sends the request URL; a request that fails gives status -1 and a null body.
     */
    public static SecurityResponse parse(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
            }
            return new SecurityResponse(code, out.toString("UTF-8"));
        } catch (Exception e) {
            return new SecurityResponse(-1, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
