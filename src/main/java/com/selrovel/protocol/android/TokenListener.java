package com.selrovel.protocol.android;

/**
 * The login token that authenticates the long link, and the outcome of each auth.
 */
public interface TokenListener {
    enum AuthResult {
        OK, SERVER_ERROR
    }

    String token();

    String appSecret();

    /**
     * The link has no token and waits for one (LWP.tokenChanged).
     */
    void tokenRequired();

    /**
     * The server refused the token.
     */
    void tokenInvalid();

    void tokenAuthResult(AuthResult result);
}
