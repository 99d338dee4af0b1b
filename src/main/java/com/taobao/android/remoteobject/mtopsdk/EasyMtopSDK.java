/*
 * Builds an Mtop request through a fluent chain of calls and hands it to an MtopSDKHandler. The
 * static get methods pick a handler, either by registered name or the shared default, and wrap it
 * in a Context. Each builder call writes into one lazily created RemoteContext and its
 * MtopSDKInfo. execute then attaches the callback and submits that context to the handler.
 */
package com.taobao.android.remoteobject.mtopsdk;

import com.taobao.android.remoteobject.core.BaseHandler;
import com.taobao.android.remoteobject.core.RemoteCallback;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.core.RemoteHandler;
import com.taobao.android.remoteobject.easy.EasyContext;
import com.taobao.android.remoteobject.mtop.MtopInfo;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;
import com.taobao.android.remoteobject.util.StringUtil;

import java.lang.reflect.Type;

public class EasyMtopSDK {
    /**
     * A name that is unregistered, or that is registered to a handler of another type, falls back
     * to the shared default handler instead of failing. The cast below is unchecked, so the
     * generic arguments are not verified.
     */
    public static Context get(String handlerName) {
        RemoteHandler handler = BaseHandler.getHandlerByName(handlerName);
        if (handler == null || !(handler instanceof MtopSDKHandler)) {
            handler = MtopSDKHandler.getMtopSDKDefault();
        }
        return get((MtopSDKHandler<MtopSDKInfo, Object, MtopRemoteCallback>)handler);
    }

    /**
     * Looks the handler up by this class's simple name, so a handler registered under that name is
     * used in place of the default.
     */
    public static Context get() {
        return get(MtopSDKHandler.class.getSimpleName());
    }

    public static Context get(MtopSDKHandler<MtopSDKInfo, Object, MtopRemoteCallback> handler) {
        return new Context(handler);
    }

    /**
     * Every setter mutates the same RemoteContext, so one Context carries the settings of a single
     * request, and executing it again resubmits that same context object.
     */
    public static class Context implements EasyContext{
        private final MtopSDKHandler<MtopSDKInfo, Object, MtopRemoteCallback> handler;
        private RemoteContext<MtopSDKInfo, Object, MtopRemoteCallback> remoteContext;

        public Context(MtopSDKHandler<MtopSDKInfo, Object, MtopRemoteCallback> handler) {
            this.handler = handler;
        }

        @Override
        public EasyContext MtopInfoIs(MtopInfo info) {
            // Casts to MtopSDKInfo, so passing any other MtopInfo subtype throws
            // ClassCastException.
            return MtopInfoIs((MtopSDKInfo)info);
        }

        @Override
        public void execute(RemoteCallback callback) {
            // The same kind of cast: a callback that is not an MtopRemoteCallback throws
            // ClassCastException.
            execute((MtopRemoteCallback)callback);
        }

        @Override
        public Context apiAndVersionIs(String api, String version) {
            MtopSDKInfo info = getMtopInfo();
            info.setApi(api);
            info.setVersion(version);
            return this;
        }

        @Override
        public Context sidIs(String sid, String ecode) {
            MtopSDKInfo info = getMtopInfo();
            info.setSid(sid);
            // A blank ecode leaves both the ecode and the needEcode flag untouched, so only the
            // sid changes.
            if (StringUtil.isNotBlank(ecode)) {
                info.setEcode(ecode);
                info.setNeedEcode(true);
            }
            return this;
        }

        @Override
        public Context needLogin() {
            // login is requested through the ecode flag
            getMtopInfo().setNeedEcode(true);
            return this;
        }

        @Override
        public Context needCache() {
            // A freshly created MtopSDKInfo already has needCache set to true, so this call
            // changes state only on an info supplied through MtopInfoIs that had it turned off.
            getMtopInfo().setNeedCache(true);
            return this;
        }

        @Override
        public Context returnClassIs(Type returnClass) {
            MtopSDKInfo info = getMtopInfo();
            info.setReturnClass(returnClass);
            return this;
        }

        @Override
        public Context parameterIs(Object parameter) {
            getRemoteContext().setParameter(parameter);
            return this;
        }

        /**
         * Replaces whatever info earlier calls created, so settings such as api and version made
         * before this call do not carry over.
         */
        public Context MtopInfoIs(MtopSDKInfo info) {
            getRemoteContext().setInfo(info);
            return this;
        }

        public void execute(MtopRemoteCallback callback) {
            // The callback is stored on the context before the request, because the handler's
            // listeners read it from there when they are constructed.
            getRemoteContext().setCallback(callback);
            handler.request(getRemoteContext());
        }

        @Override
        public RemoteContext<MtopSDKInfo, Object, MtopRemoteCallback> getRemoteContext() {
            if (remoteContext == null) {
                remoteContext = new RemoteContext<MtopSDKInfo, Object, MtopRemoteCallback>();
            }
            return remoteContext;
        }

        @Override
        public MtopSDKInfo getMtopInfo() {
            MtopSDKInfo info;
            // The new info is stored in the context right away, so later builder calls keep adding
            // to the same object.
            if (getRemoteContext().getInfo() == null) {
                info = new MtopSDKInfo(null, null);
                getRemoteContext().setInfo(info);
            } else {
                info = getRemoteContext().getInfo();
            }
            return info;
        }

        public MtopSDKHandler<MtopSDKInfo, Object, MtopRemoteCallback> getHandler() {
            return handler;
        }
    }
}
