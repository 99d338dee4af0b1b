package com.alibaba.wukong.auth;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * The client side of the lws record layer. The handshake offers a session to resume; the server
 * answers with a handshake record: a result byte (0 new session, 1 resumed, 2 resumed but the
 * user must authenticate again, 3 the offered session is unknown), the record version byte and
 * the session id. Data is cut into records of at most {@link #MAX_RECORD} bytes. Bytes of a
 * record that has not fully arrived are kept for the next unwrap.
 */
public class WtlsEngine {
    public static final int MAX_RECORD = 16 * 1024;
    public static final int STATE_INIT = 0;
    public static final int STATE_HANDSHAKING = 1;
    public static final int STATE_ESTABLISHED = 2;

    private final String sni;
    private final byte[] pubkey;
    private final String userAgent;
    private WtlsSession session;
    private LwsSession offered;
    private int state = STATE_INIT;
    private ByteBuffer pending = ByteBuffer.allocate(0);

    /** The record version agreed with the server; 0 before the handshake. */
    public int version;

    public WtlsEngine(String sni, byte[] pubkey, String userAgent, WtlsSession session) {
        this.sni = sni;
        this.pubkey = pubkey;
        this.userAgent = userAgent;
        this.session = session;
    }

    public void reuseSession(LwsSession session) {
        this.offered = session;
    }

    public WtlsHandshakeRequest createHandshakeRequest() {
        state = STATE_HANDSHAKING;
        return new WtlsHandshakeRequest(sni, userAgent, offered == null ? null : offered.getId());
    }

    public int currentState() {
        return state;
    }

    public WtlsSession getSession() {
        return session;
    }

    public WtlsRecord ping() {
        return new WtlsRecord(WtlsRecord.PING, null);
    }

    public WtlsRecord pong() {
        return new WtlsRecord(WtlsRecord.PONG, null);
    }

    public void wrap(byte[] data, List<WtlsData> out) {
        for (int offset = 0; offset < data.length; offset += MAX_RECORD) {
            int n = Math.min(MAX_RECORD, data.length - offset);
            byte[] chunk = new byte[n];
            System.arraycopy(data, offset, chunk, 0, n);
            out.add(new WtlsData(chunk));
        }
    }

    /**
     * Reads the complete records in the input (after any bytes kept from before): data bodies go
     * to out, everything else to the callback.
     */
    public void unwrap(ByteBuffer in, List<byte[]> out, WtlsCallback callback) {
        ByteBuffer all = ByteBuffer.allocate(pending.remaining() + in.remaining());
        all.put(pending).put(in);
        all.flip();
        while (all.remaining() >= 5) {
            all.mark();
            byte type = all.get();
            int len = all.getInt();
            if (len < 0 || all.remaining() < len) {
                all.reset();
                break;
            }
            byte[] body = new byte[len];
            all.get(body);
            switch (type) {
                case WtlsRecord.DATA:
                    out.add(body);
                    break;
                case WtlsRecord.HANDSHAKE:
                    onHandshake(body, callback);
                    break;
                case WtlsRecord.PING:
                    callback.onPing();
                    break;
                case WtlsRecord.PONG:
                    callback.onPong();
                    break;
                case WtlsRecord.CONTROL:
                    callback.onControl(body);
                    break;
                default:
                    callback.onFailed(body.length > 0 ? new String(body) : "alert " + type);
                    break;
            }
        }
        pending = ByteBuffer.allocate(all.remaining());
        pending.put(all);
        pending.flip();
    }

    private void onHandshake(byte[] body, WtlsCallback callback) {
        if (body.length < 2) {
            callback.onFailed("bad handshake");
            return;
        }
        int result = body[0];
        if (result == 3) {
            offered = null;
            callback.refreshSession();
            return;
        }
        version = body[1];
        byte[] id = new byte[body.length - 2];
        System.arraycopy(body, 2, id, 0, id.length);
        session = new WtlsSession(id, version, sni);
        state = STATE_ESTABLISHED;
        if (result == 2) {
            callback.reAuth();
        } else {
            callback.onHandshakeDone();
        }
    }
}
