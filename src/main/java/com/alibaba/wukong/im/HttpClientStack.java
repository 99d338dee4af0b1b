/*
 * Turns a Request2 into an Apache HttpClient request and runs it. performRequest calls
 * buildHttpRequest to pick the HTTP method and body from the request's method code. It then layers
 * on headers, lets subclasses adjust the request through prepareRequest, sets timeouts and
 * executes it on the injected client. HttpPatch supplies the PATCH verb as an entity-enclosing
 * request so it can carry a body.
 */
package com.alibaba.wukong.im;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * An HTTP stack abstraction implemented by HttpClient.
 */
public class HttpClientStack implements HttpStack {

    protected final HttpClient httpClient;

    public HttpClientStack(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * setHeader replaces any header of the same name, so a key applied in a later call wins over
     * an earlier one.
     */
    private static void addHeaders(HttpUriRequest httpRequest, Map<String, String> additionalHeaders) {
        for (String key : additionalHeaders.keySet()) {
            httpRequest.setHeader(key, additionalHeaders.get(key));
        }
    }

    @Override
    public HttpResponse performRequest(Request2<?> request, Map<String, String> additionalHeaders) throws IOException, CredentialsExpiredException {

        HttpUriRequest httpRequest = buildHttpRequest(request, additionalHeaders);
        addHeaders(httpRequest, additionalHeaders);
        // The request's own headers are applied second, so they override additionalHeaders of the
        // same name. They also override any Content-Type added while the request was being built.
        addHeaders(httpRequest, request.getHeaders());
        prepareRequest(httpRequest);
        HttpParams httpParams = httpRequest.getParams();
        int timeoutMs = request.getTimeoutMs();
        // Connecting is capped at a fixed 5000 ms whatever the request says; only the socket read
        // timeout follows request.getTimeoutMs().
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);

        // Redirects, retries and connection reuse are whatever the injected client is configured
        // for; this method adds none of its own.
        return httpClient.execute(httpRequest);
    }

    /**
     * Creates the appropriate subclass of HttpUriRequest for passed in request.
     */
    @SuppressWarnings("deprecation")
    static HttpUriRequest buildHttpRequest(Request2<?> request, Map<String, String> additionalHeaders) throws CredentialsExpiredException {


        HttpUriRequest result;
        // Method codes map as 0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD, 5 OPTIONS, 6 TRACE, 7 PATCH.
        // POST, PUT and PATCH get a Content-Type from getBodyContentType() and a body from
        // getBody(), and any other code throws IllegalStateException.
        switch (request.getMethod()) {
            case Request2.DEPRECATED_GET_OR_POST: {
                // This is the deprecated way that needs to be handled for backwards compatibility.
                // If the request's post body is null, then the assumption is that the request is
                // GET.  Otherwise, it is assumed that the request is a POST.
                byte[] postBody = request.getPostBody();
                // Only null selects GET; a non-null but empty array still produces a POST with an
                // empty entity.
                if (postBody != null) {
                    // Prepare output. There is no need to set Content-Length explicitly,
                    // since this is handled by HttpClient.
                    result = new HttpPost(request.getUrl());
                    result.addHeader("Content-Type", request.getPostBodyContentType());
                    HttpEntity entity = new ByteArrayEntity(postBody);
                    ((HttpPost) result).setEntity(entity);
                } else {
                    result = new HttpGet(request.getUrl());
                }
                break;
            }
            case 0:
                result = new HttpGet(request.getUrl());
                break;
            case 3:
                result = new HttpDelete(request.getUrl());
                break;
            case 1:
                result = new HttpPost(request.getUrl());
                result.addHeader("Content-Type", request.getBodyContentType());
                addBody((HttpPost) result, request);
                break;
            case 2:
                result = new HttpPut(request.getUrl());
                result.addHeader("Content-Type", request.getBodyContentType());
                addBody((HttpPut) result, request);
                break;
            case 4:
                result = new HttpHead(request.getUrl());
                break;
            case 5:
                result = new HttpOptions(request.getUrl());
                break;
            case 6:
                result = new HttpTrace(request.getUrl());
                break;
            case 7:
                result = new HttpPatch(request.getUrl());
                result.addHeader("Content-Type", request.getBodyContentType());
                addBody((HttpPatch) result, request);
                break;
            default:
                throw new IllegalStateException("Unknown request method.");
        }

        return result;
    }

    /**
     * A null body leaves the request without an entity, so it is sent with no body while keeping
     * the Content-Type header set by the caller.
     */
    private static void addBody(HttpEntityEnclosingRequestBase httpRequest, Request2<?> request) throws CredentialsExpiredException {
        byte[] body = request.getBody();
        if (body != null) {
            HttpEntity entity = new ByteArrayEntity(body);
            httpRequest.setEntity(entity);
        }
    }

    /**
     * Called before the request is executed using the underlying HttpClient.
     * 
     * <p>Overwrite in subclasses to augment the request.</p>
     */
    protected void prepareRequest(HttpUriRequest httpRequest) throws IOException {}

    public final static class HttpPatch extends HttpEntityEnclosingRequestBase {

        public HttpPatch() {
            super();
        }

        /**
         * URI.create throws IllegalArgumentException for a malformed url string; the no-argument
         * constructor leaves the URI to be set later.
         */
        public HttpPatch(String uri) {
            super();
            setURI(URI.create(uri));
        }

        @Override
        public String getMethod() {
            return "PATCH";
        }
    }
}
