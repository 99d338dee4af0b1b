// Stand-in for the account SDK: the login screen's view of a login result.
package com.ali.user.mobile.login.filter;

import android.graphics.drawable.Drawable;

import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;

public interface LoginResultFilter {
    void onSuccess(UnifyLoginRes unifyLoginRes);

    void onError(UnifyLoginRes unifyLoginRes);

    void onCheckCodeRefresh(Drawable drawable);
}
