// Stand-in for the login4android sign-in library: decides whether a response code asks for a login.
package com.taobao.login4android.requestProxy;

public interface IRemoteResponseProcessor {
    void processResponse(Object currentCode, Object[] specialCode, IRemoteErrorCallback callback, Object... params);
}
