/*
 * Stand-in for the network layer's request.
 */
package anetwork.channel;

import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Map;

import anetwork.channel.ssl.ISslCallback;

public interface Request {

    URI getURI();

    URL getURL();

    void setUrL(URL url);

    String getMethod();

    void setMethod(String method);

    String getCharset();

    void setCharset(String charset);

    List<Header> getHeaders();

    void setHeaders(List<Header> headers);

    void addHeader(String name, String value);

    Map<String, String> getParams();

    void setParams(Map<String, String> params);

    IBodyHandler getBodyHandler();

    void setBodyHandler(IBodyHandler handler);

    boolean getFollowRedirects();

    void setFollowRedirects(boolean follow);

    int getBizId();

    void setBizId(int bizId);

    int getRetryTime();

    void setRetryTime(int retryTime);

    int getConnectTimeout();

    void setConnectTimeout(int timeout);

    int getReadTimeout();

    void setReadTimeout(int timeout);

    ISslCallback getSslCallback();

    void setSslCallback(ISslCallback callback);
}
