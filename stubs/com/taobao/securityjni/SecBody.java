/*
 * Plain stand-in for the security component's device-check body ("wua"): the security component is
 * not rebuilt, so the body is a digest of the app's package and the time it is asked for.
 */
package com.taobao.securityjni;

import android.content.ContextWrapper;

public class SecBody {

    private final ContextWrapper context;

    public SecBody(ContextWrapper context) {
        this.context = context;
    }

    public String getSecBodyData(String time) {
        String pkg = context == null ? "" : context.getPackageName();
        return Integer.toHexString((pkg + "|" + time).hashCode());
    }
}
