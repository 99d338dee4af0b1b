/*
 * Opens pages by URL. from sets the Context and returns a Navigator, so to can chain after it.
 * Only the three-argument to accepts an IntentRewriter and reports a boolean result.
 */
package com.alibaba.doraemon.navigator;

import android.content.Context;
import com.alibaba.doraemon.navigator.Authenticator;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.navigator.PageSwitchListener;

public interface Navigator {
    Navigator from(Context context);

    void to(String url);

    void to(String url, String packageName);

    boolean to(String url, String packageName, IntentRewriter intentRewriter);

    void loginFinshAndForward();

    void setLoginProcesser(Authenticator authenticator);

    void setPageSwitchListener(PageSwitchListener listener);
}
