// Stand-in for the account SDK: the login RPCs.
package com.ali.user.mobile.login.service;

import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;

public interface UserLoginService {
    UnifyLoginRes unifyLoginWithTaobaoGW(LoginParam loginParam) throws RpcException;

    UnifyLoginRes unifyLoginWithAlipayGW(LoginParam loginParam) throws RpcException;
}
