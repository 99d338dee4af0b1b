package com.alibaba.wukong.auth;

/**
 * A session of the lws record layer that a later connection may resume: its id and the record
 * version that the server agreed.
 */
public class LwsSession {
    protected final byte[] id;
    protected final int version;

    public LwsSession(byte[] id, int version) {
        this.id = id;
        this.version = version;
    }

    public byte[] getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }
}
