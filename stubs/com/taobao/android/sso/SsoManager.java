// Stand-in for the single-sign-on library: its error for an app that may not share the login.
package com.taobao.android.sso;

public class SsoManager {
    public static class UnauthorizedAccessException extends Exception {
        public UnauthorizedAccessException(String msg) {
            super(msg);
        }
    }
}
