package com.selrovel.protocol;

import com.selrovel.protocol.connection.Connection.IoType;

/**
 * Settings of the connection layer; the times are in milliseconds. Some are changed at run time
 * by the server's "conf" command or by auth (uid, sessionId).
 */
public final class Config {
    public static String sdkVersion = "1.0.0";
    public static String version = "1.0.0";
    public static int uploadVersion = 1;
    public static boolean sdkSwitchEnabled = true;

    public static String vhost;
    public static volatile String uid;
    public static volatile String _UID;
    public static volatile String sessionId;

    public static IoType ioType = IoType.BIO;

    public static final int CONNECT_TIMEOUT = 15000;
    public static final int SO_TIMEOUT = 0;
    public static int soTimeout = 0;
    public static long REQUEST_TIMEOUT = 30000L;
    public static long pingTimeout = 10000L;
    public static long offlineTimeout = 10000L;
    public static int lookupTimeout = 5000;
    public static long heartbeatInterval = 5 * 60 * 1000L;

    public static boolean backupEnabled = false;
    public static int backupDelay = 5000;
    public static boolean alwaysReconnect = false;
    public static long slaverIdleTimeout = 60000L;
    public static long slaverPingInterval = 30000L;

    private Config() {
    }
}
