/*
 * Holds per-connection authentication state: a session, an authed flag and an SNI name, all
 * cleared together by reset.
 */
package com.selrovel.protocol.connection;

import com.alibaba.wukong.auth.LwsSession;

public class SessionContext {
    private boolean authed;
    private LwsSession session;
    private String sni;

    public void reset() {
        this.session = null;
        this.authed = false;
        this.sni = null;
    }

    public String getSni() {
        return this.sni;
    }

    public void setSni(String sni) {
        this.sni = sni;
    }

    public LwsSession getSession() {
        return this.session;
    }

    public void setSession(LwsSession session) {
        this.session = session;
    }

    public boolean isAuthed() {
        return this.authed;
    }

    public void setAuthed(boolean authed) {
        // authed can be true only with a session whose version is 1 or higher; otherwise it is
        // forced to false whatever the argument.
        if (this.session == null || this.session.getVersion() < 1) {
            this.authed = false;
        } else {
            this.authed = authed;
        }
    }
}
