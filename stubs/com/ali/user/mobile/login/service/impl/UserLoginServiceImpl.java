// Stand-in for the sign-in service behind the account SDK (not rebuilt): any account with a
// password signs in; the session (sid, ecode, tokens) is new each time and the user id is made
// from the account name.
package com.ali.user.mobile.login.service.impl;

import android.text.TextUtils;

import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.service.UserLoginService;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;

import java.util.UUID;

public class UserLoginServiceImpl implements UserLoginService {

    @Override
    public UnifyLoginRes unifyLoginWithTaobaoGW(LoginParam loginParam) throws RpcException {
        return login(loginParam);
    }

    @Override
    public UnifyLoginRes unifyLoginWithAlipayGW(LoginParam loginParam) throws RpcException {
        return login(loginParam);
    }

    private UnifyLoginRes login(LoginParam loginParam) {
        if (loginParam == null) {
            throw new RpcException("登录参数为空");
        }
        UnifyLoginRes res = new UnifyLoginRes();
        res.scene = loginParam.scene;
        res.token = loginParam.token;
        if (TextUtils.isEmpty(loginParam.loginAccount) || TextUtils.isEmpty(loginParam.loginPwd)) {
            res.code = "3002";
            res.actionType = "TOAST";
            res.msg = "请输入账户名和密码";
            return res;
        }
        res.code = "200";
        res.msg = "登录成功";
        res.tbLoginId = loginParam.loginAccount;
        res.alipayLoginId = loginParam.loginAccount;
        res.taobaoNick = loginParam.loginAccount;
        res.userId = String.valueOf(loginParam.loginAccount.hashCode() & 0x7fffffffL);
        res.sid = UUID.randomUUID().toString().replace("-", "");
        res.ecode = UUID.randomUUID().toString().replace("-", "");
        res.ssoToken = UUID.randomUUID().toString();
        res.autoLoginToken = UUID.randomUUID().toString();
        return res;
    }
}
