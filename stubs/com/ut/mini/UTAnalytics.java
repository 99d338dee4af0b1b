package com.ut.mini;

import android.app.Application;
import android.content.Context;

import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the UT analytics SDK (user tracking): a plain stand-in that keeps what the app
 * hands it and sends nothing.
 */
public class UTAnalytics {

    private static final UTAnalytics INSTANCE = new UTAnalytics();

    private final UTTracker defaultTracker = new UTTracker();
    private final Map<String, String> sessionProperties = new HashMap<String, String>();
    private Application application;
    private Context context;
    private String channel;
    private String userNick;
    private String userId;
    private UTSecuritySDKRequestAuthentication requestAuthentication;
    private boolean autoPageTrack = true;
    private boolean debug;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }

    public void setAppApplicationInstance(Application application) {
        this.application = application;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setRequestAuthentication(UTSecuritySDKRequestAuthentication requestAuthentication) {
        this.requestAuthentication = requestAuthentication;
    }

    public void turnOffAutoPageTrack() {
        autoPageTrack = false;
    }

    public void turnOnDebug() {
        debug = true;
    }

    public synchronized void updateSessionProperties(Map<String, String> properties) {
        if (properties != null) {
            sessionProperties.putAll(properties);
        }
    }

    public void updateUserAccount(String nick, String userId) {
        this.userNick = nick;
        this.userId = userId;
    }
}
