package com.alibaba.wukong.auth;

/**
 * One lws record: a type and a body. On the wire: type (1 byte), body length (4 bytes, big
 * endian), body.
 */
public class WtlsRecord {
    public static final byte HANDSHAKE = 1;
    public static final byte DATA = 2;
    public static final byte CONTROL = 3;
    public static final byte PING = 4;
    public static final byte PONG = 5;
    public static final byte ALERT = 6;

    protected final byte type;
    protected byte[] body;

    public WtlsRecord(byte type, byte[] body) {
        this.type = type;
        this.body = body == null ? new byte[0] : body;
    }

    public byte getType() {
        return type;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body == null ? new byte[0] : body;
    }
}
