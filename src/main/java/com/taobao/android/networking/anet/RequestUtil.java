/*
 * Converts a library Request into an anetwork channel Request: URL, method name, charset, content
 * type, body stream and headers. It returns null when the source request or its method is missing.
 * A malformed URL surfaces as MalformedURLException.
 */
package com.taobao.android.networking.anet;

import anetwork.channel.IBodyHandler;
import anetwork.channel.Request;
import anetwork.channel.entity.RequestImpl;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

final public class RequestUtil {

    public static Request convertRequest(final com.taobao.android.networking.Request request) throws MalformedURLException {
        // Both the request and its method must be non-null, otherwise the result is null.
        if (request != null && request.getMethod() != null) {
            Request req = new RequestImpl(new URL(request.getUrl()));
            // Uses the enum constant's name as the method string.
            req.setMethod(request.getMethod().name());
            if (request.getEntity() != null) {
                if (request.getEntity().getContentEncoding() != null) {
                    req.setCharset(request.getEntity().getContentEncoding());
                }

                if (request.getEntity().getContentType() != null) {
                    // The entity's content type is added before the caller's own headers, so a
                    // caller-supplied content-type header is added after it.
                    req.addHeader("content-type", request.getEntity().getContentType());
                }

                // The body is pulled by the channel through read calls until isCompleted is true.
                req.setBodyHandler(new IBodyHandler() {
                    private boolean isCompleted = false;

                    // An IOException from getBody is rethrown unchecked, because read cannot
                    // declare it.
                    private InputStream getDate() {
                        try {
                            return request.getEntity().getBody();
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }


                    @Override
                    public int read(byte[] bytes) {
                        // A null body counts as finished.
                        InputStream inputStream = getDate();
                        if (inputStream == null) {
                            isCompleted = true;
                            return 0;
                        } else {
                            try {
                                int retval = inputStream.read(bytes);
                                // End of stream reports 0 bytes and marks the body complete. Read
                                // errors are rethrown.
                                if (retval == -1) {
                                    isCompleted = true;
                                    return 0;
                                }
                                return retval;
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }

                    @Override
                    public boolean isCompleted() {
                        return isCompleted;
                    }
                });

            }
            // Null or empty header maps are skipped. Each value of a multi-valued header is added
            // as its own header entry, and names with null or empty value lists are skipped.
            if (request.getHeaders() != null && !request.getHeaders().isEmpty()) {
                final Map<String, List<String>> headers = request.getHeaders();
                for (Map.Entry<String, List<String>> it : headers.entrySet()) {
                    if (it.getValue() != null && !it.getValue().isEmpty()) {
                        for (String value : it.getValue()) {
                            req.addHeader(it.getKey(), value);
                        }
                    }
                }
            }

            return req;
        }

        return null;
    }

}
