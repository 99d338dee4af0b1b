// Stand-in for the account SDK: where a login started, for usage tracking.
package com.ali.user.mobile.login.biz;

public enum UTLoginFromEnum {
    login, emailReg, mobileReg
}
