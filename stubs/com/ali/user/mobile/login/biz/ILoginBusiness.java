// Stand-in for the account SDK: what a login screen asks its login business to do.
package com.ali.user.mobile.login.biz;

import android.content.Context;

import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.register.param.RegistParam;

public interface ILoginBusiness {
    void login(LoginParam loginParam);

    void reloadCheckCode();

    void toForgetPassword(Context context);

    void toRegist(Context context, RegistParam registParam);
}
