/*
 * Adapts an anetwork channel response to the library's Response type. Headers and status are read
 * from the wrapped response on each call. The body is exposed as an entity over its byte data.
 */
package com.taobao.android.networking.anet;

import com.taobao.android.networking.AbstractResponse;
import com.taobao.android.networking.Response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class ANetResponse extends AbstractResponse implements com.taobao.android.networking.Response {

    private final anetwork.channel.Response response;
    public ANetResponse(anetwork.channel.Response response) {
        this.response = response;
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        return response.getConnHeadFields();
    }

    @Override
    public Status getStatus() {
        // A new Status object on each call, reading the code from the wrapped response.
        return new Status() {
            @Override
            public int getCode() {
                return response.getStatusCode();
            }
        };
    }

    @Override
    public com.taobao.android.networking.Response.Entity getEntity() {
        return new Entity() {
            // Substitutes an empty array for a null body, so a response without data reports
            // length 0 and an empty stream instead of failing.
            private byte[] getData() {
                byte[] body = response.getBytedata();
                if (body == null) {
                    body = new byte[0];
                }

                return body;
            }

            @Override
            public String getContentEncoding() {
                // No encoding or content type is taken from the wrapped response, so both getters
                // return null.
                return null;
            }

            @Override
            public long getContentLength() {
                return getData().length;
            }

            @Override
            public InputStream getContent() throws IOException {
                // Each call opens a new stream over the same bytes, so the body can be read more
                // than once.
                byte[] body = getData();
                return new ByteArrayInputStream(body);
            }

            @Override
            public String getContentType() {
                return null;
            }
        };
    }
}
