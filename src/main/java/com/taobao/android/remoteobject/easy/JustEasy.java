package com.taobao.android.remoteobject.easy;

import com.taobao.android.remoteobject.mtopsdk.EasyMtopSDK;

/**
 * The shortest way to a remote call: JustEasy.getMtop().apiAndVersionIs(...).parameterIs(...)
 * .returnClassIs(...).execute(callback) sends an mtop call through the default MtopSDKHandler.
 */
public final class JustEasy {

    private JustEasy() {
    }

    public static EasyContext getMtop() {
        return EasyMtopSDK.get();
    }
}
