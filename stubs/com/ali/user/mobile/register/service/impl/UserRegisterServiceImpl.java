// Stand-in for the account SDK's register RPCs (the account server is not rebuilt): an activation
// link is accepted when it carries the register token and an email address.
package com.ali.user.mobile.register.service.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.ali.user.mobile.register.service.UserRegisterService;
import com.alipay.aliusergw.biz.shared.processer.register.vo.EmailActivateRes;

public class UserRegisterServiceImpl implements UserRegisterService {

    @Override
    public EmailActivateRes verifyEmailAndVerification(String token, String url) {
        EmailActivateRes res = new EmailActivateRes();
        Uri uri = url == null ? null : Uri.parse(url);
        res.email = uri == null ? null : uri.getQueryParameter("email");
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(res.email)) {
            res.resultStatus = 3010;
            res.memo = "激活链接已失效";
            return res;
        }
        res.resultStatus = 200;
        res.token = token;
        return res;
    }
}
