// Stand-in for the login4android sign-in library: sends a request that carries the signed session.
package com.taobao.login4android.requestProxy;

public interface IRemoteInvoker {
    void invoke(String requestParams, IRemoteResponseProcessor processor, IRemoteErrorCallback callback);
}
