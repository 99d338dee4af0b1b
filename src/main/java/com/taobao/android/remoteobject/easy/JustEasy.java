package com.taobao.android.remoteobject.easy;

import com.taobao.android.remoteobject.mtopsdk.EasyMtopSDK;

import org.jetbrains.annotations.NotNull;

/**
 * The shortest way to a remote call: JustEasy.getMtop().apiAndVersionIs(...).parameterIs(...)
 * .returnClassIs(...).execute(callback). Each call gets a new context from the factory that the
 * app set, or from the default MtopSDKHandler.
 */
public final class JustEasy {

    /** Makes the context of each call. */
    public interface EasyContextFactory {
        @NotNull
        EasyContext create();
    }

    private static volatile EasyContextFactory contextFactory;

    private JustEasy() {
    }

    public static void setContextFactory(EasyContextFactory factory) {
        contextFactory = factory;
    }

    public static EasyContext getMtop() {
        EasyContextFactory factory = contextFactory;
        return factory != null ? factory.create() : EasyMtopSDK.get();
    }
}
