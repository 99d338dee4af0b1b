// Stand-in for the account SDK: whether an SMS code was sent.
package com.ali.user.mobile.ui.widget;

public interface SendResultCallback {
    void onSuccess();

    void onFail();
}
