/*
 * Sends one request over HttpURLConnection and wraps the result in an Apache HttpResponse.
 * performRequest merges the headers, lets the optional UrlRewriter change the URL and opens the
 * connection. setConnectionParametersForRequest then picks the HTTP method and writes any body
 * through addBodyIfExists and addBody. Reading the status code sends the request.
 * entityFromConnection attaches the body stream, taking the error stream when the input stream
 * fails, and the response headers are copied over. The entity holds the live connection stream, so
 * the caller still has to read it.
 */
package com.alibaba.wukong.im;

import com.alibaba.doraemon.request.UrlRewriter;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An HTTP stack over HttpURLConnection.
 */
public class HurlStack implements HttpStack {

    /**
     * When null, every URL is used exactly as the request gives it.
     */
    private UrlRewriter urlRewriter;

    public void setUrlRewriter(UrlRewriter urlRewriter) {
        this.urlRewriter = urlRewriter;
    }

    @Override
    public HttpResponse performRequest(Request2<?> request, Map<String, String> additionalHeaders)
            throws IOException, CredentialsExpiredException {
        String url = request.getUrl();
        HashMap<String, String> map = new HashMap<String, String>();
        // Additional headers are put in second, so when a key is in both maps the additional value
        // replaces the request's own.
        map.putAll(request.getHeaders());
        map.putAll(additionalHeaders);
        if (urlRewriter != null) {
            String rewritten = urlRewriter.rewriteUrl(url);
            // A rewriter that returns null keeps the original URL rather than failing the request.
            if (rewritten != null) {
                url = rewritten;
            }
        }
        // The cast assumes an http or https URL, and openConnection does not connect yet, so the
        // settings below can still be applied.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // One value bounds both the connect and the wait between reads, so a slow, steady response
        // can take longer in total than timeoutMs.
        int timeoutMs = request.getTimeoutMs();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        for (Map.Entry<String, String> header : map.entrySet()) {
            connection.addRequestProperty(header.getKey(), header.getValue());
        }
        // The method and body must be set here, before getResponseCode, because reading the
        // response code sends the request and the connection can no longer be configured
        // afterwards.
        setConnectionParametersForRequest(connection, request);

        int responseCode = connection.getResponseCode();
        if (responseCode == -1) {
            // -1 is returned by getResponseCode() if the response code could not be retrieved.
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        // The protocol version is fixed at HTTP/1.1 whatever the server actually spoke.
        ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);
        BasicHttpResponse response = new BasicHttpResponse(
                new BasicStatusLine(protocolVersion, responseCode, connection.getResponseMessage()));
        response.setEntity(entityFromConnection(connection));
        // The header map has an entry with a null key for the status line, which is skipped. For a
        // header sent several times, only the first value in its list is kept.
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null) {
                Header h = new BasicHeader(header.getKey(), header.getValue().get(0));
                response.addHeader(h);
            }
        }
        return response;
    }

    /**
     * Builds the entity without reading it. getInputStream throws for error statuses such as 404,
     * so the error stream is used instead, and when that is null too an empty stream is used so
     * the content is never null.
     */
    private static HttpEntity entityFromConnection(HttpURLConnection connection) {
        BasicHttpEntity entity = new BasicHttpEntity();
        InputStream inputStream;
        try {
            inputStream = connection.getInputStream();
        } catch (IOException ioe) {
            // An error status: its body is on the error stream, if it has one.
            inputStream = connection.getErrorStream();
        }
        entity.setContent(inputStream != null ? inputStream : new ByteArrayInputStream(new byte[0]));
        // getContentLength returns -1 when the server sent no length, which the entity treats as
        // unknown.
        entity.setContentLength(connection.getContentLength());
        entity.setContentEncoding(connection.getContentEncoding());
        entity.setContentType(connection.getContentType());
        return entity;
    }

    private static void setConnectionParametersForRequest(HttpURLConnection connection,
            Request2<?> request) throws IOException, CredentialsExpiredException {
        // DEPRECATED_GET_OR_POST decides from getPostBody: a non-null body makes it POST with that
        // body, otherwise GET. Codes 0 to 6 map to GET, POST, PUT, DELETE, HEAD, OPTIONS and
        // TRACE. Any other value throws IllegalStateException before anything is sent.
        switch (request.getMethod()) {
            case Request2.DEPRECATED_GET_OR_POST:
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    connection.setRequestMethod("POST");
                    addBody(connection, request.getPostBodyContentType(), postBody);
                } else {
                    connection.setRequestMethod("GET");
                }
                break;
            case 0:
                connection.setRequestMethod("GET");
                break;
            case 1:
                connection.setRequestMethod("POST");
                addBodyIfExists(connection, request);
                break;
            case 2:
                connection.setRequestMethod("PUT");
                addBodyIfExists(connection, request);
                break;
            case 3:
                connection.setRequestMethod("DELETE");
                break;
            case 4:
                connection.setRequestMethod("HEAD");
                break;
            case 5:
                connection.setRequestMethod("OPTIONS");
                break;
            case 6:
                connection.setRequestMethod("TRACE");
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * Only POST and PUT call this. A null body leaves the request with neither a body nor a
     * Content-Type header.
     */
    private static void addBodyIfExists(HttpURLConnection connection, Request2<?> request)
            throws IOException, CredentialsExpiredException {
        byte[] body = request.getBody();
        if (body != null) {
            addBody(connection, request.getBodyContentType(), body);
        }
    }

    /**
     * setDoOutput has to come before getOutputStream, and the Content-Type header has to be added
     * before it, because opening the output stream connects. The stream is closed only after a
     * successful write; a write failure propagates as IOException.
     */
    private static void addBody(HttpURLConnection connection, String contentType, byte[] body)
            throws IOException {
        connection.setDoOutput(true);
        connection.addRequestProperty("Content-Type", contentType);
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        out.write(body);
        out.close();
    }
}
