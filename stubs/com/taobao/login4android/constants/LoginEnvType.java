// Stand-in for the login4android sign-in library: the server environments.
package com.taobao.login4android.constants;

public enum LoginEnvType {
    DEV, PRE, ONLINE
}
