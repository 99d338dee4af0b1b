package com.taobao.android.networking;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * An HTTP request that an HttpOperation executes: method, URL, headers and an optional body.
 */
public interface Request {

    enum Method {
        GET, POST, PUT, DELETE, HEAD, OPTIONS, PATCH
    }

    Method getMethod();

    String getUrl();

    Map<String, List<String>> getHeaders();

    /** Replaces the values of a header. */
    void setHeader(String name, String value);

    /** Adds one more value to a header. */
    void addHeader(String name, String value);

    Entity getEntity();

    /** The body of a request. */
    interface Entity {

        InputStream getBody() throws IOException;

        void writeTo(OutputStream outputStream) throws IOException;

        String getContentType();

        String getContentEncoding();

        long getContentLength();
    }
}
