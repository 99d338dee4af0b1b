/*
 * Headers can be read as a whole, as all values of one name, or as just the first value. The body
 * is read as a stream from the entity.
 */
package com.taobao.android.networking;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * The answer of an HttpOperation: status, headers and body.
 */
public interface Response {

    Status getStatus();

    Map<String, List<String>> getHeaders();

    List<String> getHeader(String name);

    String getFirstHeader(String name);

    Entity getEntity();

    /**
     * The status carries only the numeric code.
     */
    interface Status {
        int getCode();
    }

    interface Entity {

        String getContentEncoding();

        long getContentLength();

        InputStream getContent() throws IOException;

        String getContentType();
    }
}
