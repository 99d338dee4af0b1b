/*
 * Performs one blocking HTTP exchange for one API URL and turns it into an ApiResult. When the
 * property asks for POST and the URL has a query, the query becomes a form body sent to the bare
 * URL. The open connection is kept in a volatile field, so cancel, called from another thread, can
 * disconnect it during the exchange. syncConnect disconnects in its finally block. An empty URL
 * gives -1 and an I/O failure gives -4 instead of an exception.
 */
package android.taobao.apirequest;

import android.taobao.util.TaoLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends one API URL over HTTP (GET, or POST with the query as the form body when the property
 * asks for it) and returns the status and the answer's bytes.
 */
public class ApiConnector {

    private static final String TAG = "TaoSdk.ApiConnector";

    private final String url;
    private final ApiProperty property;
    /**
     * Volatile, so that cancel on another thread sees the connection that syncConnect stored.
     */
    private volatile HttpURLConnection connection;

    public ApiConnector(String url, ApiProperty property) {
        this.url = url;
        // A null property becomes the defaults (GET, no headers), so later code never checks for
        // null.
        this.property = property == null ? new ApiProperty() : property;
    }

    public ApiResult syncConnect() {
        if (url == null || url.length() == 0) {
            return new ApiResult(-1, "no url", null);
        }
        try {
            String target = url;
            byte[] body = null;
            if (property.isPost() && url.indexOf('?') > 0) {
                target = url.substring(0, url.indexOf('?'));
                body = url.substring(url.indexOf('?') + 1).getBytes("UTF-8");
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
            // Stored before any network work, so cancel can break off the connect, the write or
            // the read.
            connection = conn;
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            Map<String, String> headers = property.getInputConnectionHeader();
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // Set after the caller's headers, so it replaces any Content-Type header the
                // caller gave.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            // For status 400 and up, the body is read from the error stream, which may be null. In
            // that case bytedata ends up as an empty array, never null.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    bytes.write(buf, 0, n);
                }
                in.close();
            }
            // A result is built for every status, not only 200; callers decide with isSuccess.
            ApiResult result = new ApiResult(code, conn.getResponseMessage(), null);
            result.bytedata = bytes.toByteArray();
            return result;
        } catch (IOException e) {
            TaoLog.Loge(TAG, "connect failed: " + e);
            return new ApiResult(-4, e.toString(), null);
        } finally {
            HttpURLConnection conn = connection;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public void cancel() {
        // Does nothing before syncConnect has opened a connection.
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }
}
