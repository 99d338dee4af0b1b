package com.alibaba.wukong.auth;

/**
 * A record of application bytes.
 */
public class WtlsData extends WtlsRecord {
    public WtlsData(byte[] body) {
        super(DATA, body);
    }
}
