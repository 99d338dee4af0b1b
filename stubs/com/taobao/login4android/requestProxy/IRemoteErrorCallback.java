// Stand-in for the login4android sign-in library: told when a request that needed a login failed.
package com.taobao.login4android.requestProxy;

public interface IRemoteErrorCallback {
    void onError(Object... params);
}
