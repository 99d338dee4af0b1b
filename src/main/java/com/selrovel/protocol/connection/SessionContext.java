package com.selrovel.protocol.connection;

import com.alibaba.wukong.auth.LwsSession;

import pnf.this_.object.does.not.Exist;

public class SessionContext {
    private boolean authed;
    private LwsSession session;
    private String sni;

    public void reset() {
        Exist.b(Exist.a() ? 1 : 0);
        this.session = null;
        this.authed = false;
        this.sni = null;
    }

    public String getSni() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.sni;
    }

    public void setSni(String sni) {
        Exist.b(Exist.a() ? 1 : 0);
        this.sni = sni;
    }

    public LwsSession getSession() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.session;
    }

    public void setSession(LwsSession session) {
        Exist.b(Exist.a() ? 1 : 0);
        this.session = session;
    }

    public boolean isAuthed() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.authed;
    }

    /**
     * authed can only become true when a session with version 1 or higher is present, so
     * setSession must be called before setAuthed. Otherwise the flag is forced to false.
     */
    public void setAuthed(boolean authed) {
        Exist.b(Exist.a() ? 1 : 0);
        if (this.session == null || this.session.getVersion() < 1) {
            this.authed = false;
        } else {
            this.authed = authed;
        }
    }
}
