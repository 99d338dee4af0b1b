/*
 * Forwards each Extension method it overrides to the wrapped instance given at construction and
 * returns its result unchanged, so callers hold one Extension type while the app's own object does
 * the work. No call adds state, checks or caching; the wrapper only delegates, the device and
 * token callbacks included.
 */
package com.selrovel.protocol.android;

import com.selrovel.protocol.http.DNS;

import java.net.URI;
import java.util.Map;
import java.util.Set;

/**
 * Hands every call on to the app's extension, so that the connection manager keeps one type
 * whatever the app passes.
 */
public class ExtensionWrap extends Extension {
    /**
     * The app's extension; every overridden call reaches it, so its behaviour alone decides each
     * result.
     */
    private final Extension ext;

    /**
     * Stores ext as given with no null check; a null here makes the first forwarded call throw
     * NullPointerException.
     */
    public ExtensionWrap(Extension ext) {
        this.ext = ext;
    }

    @Override
    public URI vipServerUri() {
        return ext.vipServerUri();
    }

    @Override
    public Map<String, String> vipParams() {
        return ext.vipParams();
    }

    @Override
    public URI fixedServerURI() {
        return ext.fixedServerURI();
    }

    @Override
    public URI defaultServerURI() {
        return ext.defaultServerURI();
    }

    @Override
    public String authUri() {
        return ext.authUri();
    }

    @Override
    public Map<String, String> authHeaders() {
        return ext.authHeaders();
    }

    @Override
    public String vhost() {
        return ext.vhost();
    }

    @Override
    public String token() {
        return ext.token();
    }

    @Override
    public String appSecret() {
        return ext.appSecret();
    }

    @Override
    public void deviceAuthResult(DeviceAuthResult authResult) {
        // Callbacks such as device and token results also pass straight through, so the app sees
        // them as if called directly.
        ext.deviceAuthResult(authResult);
    }

    @Override
    public Map<String, byte[]> pubkeys() {
        return ext.pubkeys();
    }

    @Override
    public Map<String, String> cacheHeaders() {
        return ext.cacheHeaders();
    }

    @Override
    public DNS getDNSForHttp() {
        return ext.getDNSForHttp();
    }

    @Override
    public Set<String> noAuthUris() {
        return ext.noAuthUris();
    }

    @Override
    public Map<String, Integer> noAckRpcUri() {
        return ext.noAckRpcUri();
    }

    @Override
    public Map<Integer, String> noAckPushUri() {
        return ext.noAckPushUri();
    }

    @Override
    public void tokenRequired() {
        ext.tokenRequired();
    }

    @Override
    public void tokenInvalid() {
        ext.tokenInvalid();
    }

    @Override
    public void tokenAuthResult(AuthResult result) {
        ext.tokenAuthResult(result);
    }
}
