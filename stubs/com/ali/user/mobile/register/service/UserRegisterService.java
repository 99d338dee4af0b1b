// Stand-in for the account SDK: the register RPCs.
package com.ali.user.mobile.register.service;

import com.alipay.aliusergw.biz.shared.processer.register.vo.EmailActivateRes;

public interface UserRegisterService {
    EmailActivateRes verifyEmailAndVerification(String token, String url);
}
