package com.alibaba.wukong.auth;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * The client hello: SNI, user agent and the id of a session to resume (or none). Body: three
 * fields, each a 2-byte length and its bytes.
 */
public class WtlsHandshakeRequest extends WtlsRecord {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final byte[] sessionId;

    public WtlsHandshakeRequest(String sni, String userAgent, byte[] sessionId) {
        super(HANDSHAKE, null);
        this.sessionId = sessionId;
        byte[] s = (sni == null ? "" : sni).getBytes(UTF8);
        byte[] ua = (userAgent == null ? "" : userAgent).getBytes(UTF8);
        byte[] id = sessionId == null ? new byte[0] : sessionId;
        ByteBuffer b = ByteBuffer.allocate(6 + s.length + ua.length + id.length);
        b.putShort((short) s.length).put(s);
        b.putShort((short) ua.length).put(ua);
        b.putShort((short) id.length).put(id);
        setBody(b.array());
    }

    public byte[] getSessionId() {
        return sessionId;
    }
}
