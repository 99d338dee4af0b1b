// Stand-in for the account SDK: asked to send an SMS code.
package com.ali.user.mobile.ui.widget;

public interface OnSendCallback {
    void onSend(SendResultCallback cb);
}
