/*
 * Each describing method returns an EasyContext so calls chain up to execute, which takes the
 * callback. getRemoteContext and getMtopInfo expose the state being built.
 */
package com.taobao.android.remoteobject.easy;

import com.taobao.android.remoteobject.core.RemoteCallback;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.mtop.MtopInfo;

import java.lang.reflect.Type;

/**
 * A remote call being described step by step, then sent with execute.
 */
public interface EasyContext {

    EasyContext MtopInfoIs(MtopInfo info);

    EasyContext apiAndVersionIs(String api, String version);

    /**
     * The sid and the ecode are always set together in one call.
     */
    EasyContext sidIs(String sid, String ecode);

    EasyContext needLogin();

    EasyContext needCache();

    EasyContext returnClassIs(Type returnClass);

    EasyContext parameterIs(Object parameter);

    void execute(RemoteCallback callback);

    RemoteContext getRemoteContext();

    MtopInfo getMtopInfo();
}
