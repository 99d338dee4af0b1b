/*
 * Returns a fixed credentials message when an intent is held, otherwise the inherited error
 * message.
 */
package com.alibaba.wukong.im;

import android.content.Intent;

public class CredentialsExpiredException extends ImError {
    private Intent intent;

    @Override
    public String getMessage() {
        return (null != intent) ? "User needs to (re)enter credentials." : super.getMessage();
    }
}
