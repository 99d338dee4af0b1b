/*
 * Contract for the user-info query, whose result arrives through the listener.
 */
package com.taobao.ishopping.mtop.remote;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

public interface UserService {
    void queryUserInfo(IRemoteBaseListener listener);
}
