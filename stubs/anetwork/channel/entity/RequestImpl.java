/*
 * Stand-in for the network layer's request: URL, method, headers, params, body and options.
 */
package anetwork.channel.entity;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import anetwork.channel.Header;
import anetwork.channel.IBodyHandler;
import anetwork.channel.Request;
import anetwork.channel.ssl.ISslCallback;

public class RequestImpl implements Request {

    private URL url;
    private String method = "GET";
    private String charset = "UTF-8";
    private List<Header> headers = new ArrayList<Header>();
    private Map<String, String> params;
    private IBodyHandler bodyHandler;
    private boolean followRedirects = true;
    private int bizId;
    private int retryTime;
    private int connectTimeout = 15000;
    private int readTimeout = 15000;
    private ISslCallback sslCallback;

    public RequestImpl() {
    }

    public RequestImpl(String url) {
        try {
            this.url = url == null ? null : new URL(url);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public RequestImpl(URL url) {
        this.url = url;
    }

    public RequestImpl(URI uri) {
        try {
            this.url = uri == null ? null : uri.toURL();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public URI getURI() {
        try {
            return url == null ? null : url.toURI();
        } catch (URISyntaxException e) {
            return null;
        }
    }

    @Override public URL getURL() { return url; }
    @Override public void setUrL(URL url) { this.url = url; }
    @Override public String getMethod() { return method; }
    @Override public void setMethod(String method) { this.method = method; }
    @Override public String getCharset() { return charset; }
    @Override public void setCharset(String charset) { this.charset = charset; }
    @Override public List<Header> getHeaders() { return headers; }
    @Override public void setHeaders(List<Header> headers) { this.headers = headers == null ? new ArrayList<Header>() : headers; }
    @Override public void addHeader(String name, String value) { headers.add(new BasicHeader(name, value)); }
    @Override public Map<String, String> getParams() { return params; }
    @Override public void setParams(Map<String, String> params) { this.params = params == null ? null : new LinkedHashMap<String, String>(params); }
    @Override public IBodyHandler getBodyHandler() { return bodyHandler; }
    @Override public void setBodyHandler(IBodyHandler handler) { this.bodyHandler = handler; }
    @Override public boolean getFollowRedirects() { return followRedirects; }
    @Override public void setFollowRedirects(boolean follow) { this.followRedirects = follow; }
    @Override public int getBizId() { return bizId; }
    @Override public void setBizId(int bizId) { this.bizId = bizId; }
    @Override public int getRetryTime() { return retryTime; }
    @Override public void setRetryTime(int retryTime) { this.retryTime = retryTime; }
    @Override public int getConnectTimeout() { return connectTimeout; }
    @Override public void setConnectTimeout(int timeout) { this.connectTimeout = timeout; }
    @Override public int getReadTimeout() { return readTimeout; }
    @Override public void setReadTimeout(int timeout) { this.readTimeout = timeout; }
    @Override public ISslCallback getSslCallback() { return sslCallback; }
    @Override public void setSslCallback(ISslCallback callback) { this.sslCallback = callback; }
}
