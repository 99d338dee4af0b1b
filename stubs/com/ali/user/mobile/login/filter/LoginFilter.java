// Stand-in for the account SDK: decides whether a login result ends the login flow.
package com.ali.user.mobile.login.filter;

import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;

public interface LoginFilter {
    /** True when the flow ends here (the login failed or was handled). */
    boolean filter(UnifyLoginRes unifyLoginRes);
}
