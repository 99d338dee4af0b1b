package com.alibaba.wukong.auth;

/**
 * What the record layer found in the bytes it unwrapped, besides application data.
 */
public interface WtlsCallback {
    /** The server dropped the offered session; a fresh handshake is needed. */
    void refreshSession();

    void onHandshakeDone();

    /** The session was resumed but the server asks the user to authenticate again. */
    void reAuth();

    void onPing();

    void onPong();

    void onControl(byte[] msg);

    void onFailed(String reason);
}
