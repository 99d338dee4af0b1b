package com.taobao.android.remoteobject.mtopsdk.ext;

import com.taobao.android.remoteobject.core.BaseHandler;
import com.taobao.android.remoteobject.core.RemoteHandler;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;
import com.taobao.android.remoteobject.mtopsdk.EasyMtopSDK;
import com.taobao.android.remoteobject.mtopsdk.MtopSDKInfo;

/**
 * EasyMtopExtSDK是一组基于{@link com.taobao.android.remoteobject.mtopsdk.ext.MtopExtSDKHandler}的SDK包装类<br>
 * EasyExtMtopSDK使用默认的 {@link com.taobao.android.remoteobject.mtopsdk.ext.MtopExtSDKHandler} {@link
 * com.taobao.android.remoteobject.mtopsdk.EasyMtopSDK} 调用mtop api 的的帮手类
 *
 */
public class EasyMtopExtSDK {
    /**
     * 开始构建一个新的mtop请求
     *
     * @param handlerName 提供网络能力的{@link MtopExtSDKHandler}类的名字
     * @return {@link EasyMtopSDK.Context}
     */
    public static EasyMtopSDK.Context get(String handlerName) {
        // An unknown name, or a name registered to a handler of another type, silently falls back
        // to the shared default handler.
        RemoteHandler handler = BaseHandler.getHandlerByName(handlerName);
        if (handler == null || !(handler instanceof MtopExtSDKHandler)) {
            handler = MtopExtSDKHandler.getMtopExtSDKDefault();
        }
        // After the fallback the handler is always an MtopExtSDKHandler; the cast to the generic
        // type is unchecked.
        return get((MtopExtSDKHandler) handler);
    }

    /**
     * 开始构建一个新的mtop请求
     * 使用名字类{@link MtopExtSDKHandler}类的名字查找相应的Mtop SDK Handler，
     * 如果没有找到，使用默认的{@link MtopExtSDKHandler#getMtopExtSDKDefault()}
     *
     * @return {@link EasyMtopSDK.Context}
     */
    public static EasyMtopSDK.Context get() {
        // A handler registered under the simple name "MtopExtSDKHandler" takes precedence over the
        // default.
        return get(MtopExtSDKHandler.class.getSimpleName());
    }

    /**
     * 开始构建一个新的Mtop请求
     *
     * @param mtopSDKHandler 提供网络能力的mtopsdk 的{@link MtopExtSDKHandler}
     * @return {@link EasyMtopSDK.Context}
     */
    public static EasyMtopSDK.Context get(
            MtopExtSDKHandler<MtopSDKInfo, Object, MtopRemoteCallback> mtopSDKHandler) {
        // Every call returns a new Context.
        return new EasyMtopSDK.Context(mtopSDKHandler);
    }
}
