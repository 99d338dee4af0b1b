/*
 * Fluent builder for one-off mtop calls. get creates a Builder that owns a fresh MtopRequest and a
 * BaseBusiness with no listener. The chained setters fill in the API name, version, ecode and
 * session flags and the JSON parameters, and startRequest hands the request to BaseBusiness. Set
 * the listener before startRequest, because BaseBusiness binds it when it builds the call.
 */
package com.taobao.guang.mtop;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.MtopRequest;

public class EasyMtop {

    public static Builder get(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private BaseBusiness mBaseBusiness;
        private MtopRequest mMtopRequest;

        public Builder(Context context) {
            mMtopRequest = new MtopRequest();
            mBaseBusiness = new BaseBusiness(context);
        }

        public Builder apiAndVersionIs(String apiName, String version) {
            mMtopRequest.setApiName(apiName);
            mMtopRequest.setVersion(version);
            return this;
        }

        public Builder needEcode(boolean needEcode){
            mMtopRequest.setNeedEcode(needEcode);
            return this;
        }

        public Builder needSession(boolean needSession){
            mMtopRequest.setNeedSession(needSession);
            return this;
        }

        public <P> Builder setParamer(P paramer){
            // Serialises the parameter object with fastjson into the request data string; calling
            // this again replaces the earlier data.
            mMtopRequest.setData(JSON.toJSONString(paramer));
            return this;
        }

        public Builder setRemoteListener(IRemoteBaseListener listener) {
            mBaseBusiness.registerListener(listener);
            return this;
        }

        public void startRequest(Class<?> clazz) {
            mBaseBusiness.startRequest(mMtopRequest, clazz);
        }

    }
}
