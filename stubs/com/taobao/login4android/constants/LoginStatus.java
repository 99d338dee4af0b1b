// Stand-in for the login4android sign-in library: whether a login is running.
package com.taobao.login4android.constants;

public class LoginStatus {
    private static volatile boolean sLogining;

    public static boolean isLogining() {
        return sLogining;
    }

    public static void setLogining(boolean logining) {
        sLogining = logining;
    }

    public static void resetLoginFlag() {
        sLogining = false;
    }
}
