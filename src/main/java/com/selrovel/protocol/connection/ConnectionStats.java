package com.selrovel.protocol.connection;

import android.os.SystemClock;

/**
 * Timings of one connection: its whole life, the transport connect, the lws handshake, the auth
 * and the session; plus whether it resumed a session and is authed.
 */
public class ConnectionStats {
    public final Timer total = new Timer();
    public final Timer connect = new Timer();
    public final Timer handshake = new Timer();
    public final Timer authTimer = new Timer();
    public final Timer session = new Timer();
    private volatile boolean sessionReused;
    private volatile boolean authed;

    public static class Timer {
        private long begin;
        private long elapsed;

        public synchronized void start() {
            begin = SystemClock.elapsedRealtime();
        }

        public synchronized void stop() {
            if (begin > 0) {
                elapsed = SystemClock.elapsedRealtime() - begin;
                begin = 0;
            }
        }

        public synchronized void reset() {
            begin = 0;
            elapsed = 0;
        }

        public synchronized long elapsed() {
            return elapsed;
        }
    }

    public void setSessionReused(boolean sessionReused) {
        this.sessionReused = sessionReused;
    }

    public boolean isSessionReused() {
        return sessionReused;
    }

    public void setAuthed(boolean authed) {
        this.authed = authed;
    }

    public boolean isAuthed() {
        return authed;
    }
}
