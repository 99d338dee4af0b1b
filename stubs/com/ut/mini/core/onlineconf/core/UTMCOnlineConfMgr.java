package com.ut.mini.core.onlineconf.core;

/*
 * Stand-in for the UT analytics SDK's online config: there is no config server, so a sync keeps
 * the local defaults.
 */
public class UTMCOnlineConfMgr {

    private static final UTMCOnlineConfMgr INSTANCE = new UTMCOnlineConfMgr();

    public static UTMCOnlineConfMgr getInstance() {
        return INSTANCE;
    }

    public void syncOnlineConfs() {
    }
}
