package com.alibaba.wukong.auth;

/**
 * The session that a finished lws handshake gives, for the SNI it was made for.
 */
public class WtlsSession extends LwsSession {
    private final String sni;

    public WtlsSession(byte[] id, int version, String sni) {
        super(id, version);
        this.sni = sni;
    }

    public String getSni() {
        return sni;
    }
}
