package com.alibaba.wukong.auth;

/**
 * A compact control record (a command byte and its body) that the server does not answer. It is
 * sent only in an established session.
 */
public class WtlsControl extends WtlsRecord {
    private final int state;
    private final int version;

    public WtlsControl(int state, int version) {
        super(CONTROL, null);
        this.state = state;
        this.version = version;
    }

    public int getState() {
        return state;
    }

    public int getVersion() {
        return version;
    }
}
