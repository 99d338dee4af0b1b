/*
 * Fluent front end for BaseBusiness. get creates a Builder holding a fresh MtopRequest and
 * BaseBusiness. The chained setters fill in the API name, version, flags and JSON body, and
 * startRequest hands the finished request to BaseBusiness.startRequest. setRemoteListener must be
 * called before startRequest for responses to reach a listener.
 */
package com.taobao.ishopping.ishopping_publish_core.mtop;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.MtopRequest;

public class EasyMtop {

    public static Builder get(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private MtopRequest mMtopRequest;
        private BaseBusiness mBaseBusiness;

        public Builder(Context context) {
            mMtopRequest = new MtopRequest();
            mBaseBusiness = new BaseBusiness(context);
        }

        public Builder apiAndVersionIs(String apiName, String version) {
            mMtopRequest.setApiName(apiName);
            mMtopRequest.setVersion(version);
            return this;
        }

        public Builder needEcode(boolean needEcode) {
            mMtopRequest.setNeedEcode(needEcode);
            return this;
        }

        public Builder needSession(boolean needSession) {
            mMtopRequest.setNeedSession(needSession);
            return this;
        }

        /**
         * Serialises any object with fastjson into the request's data string; for example, a Map
         * holding key "a" with value 1 becomes {"a":1}.
         */
        public <P> Builder setParamer(P paramer) {
            mMtopRequest.setData(JSON.toJSONString(paramer));
            return this;
        }

        public Builder setRemoteListener(IRemoteBaseListener listener) {
            mBaseBusiness.registerListener(listener);
            return this;
        }

        /**
         * Sends asynchronously; clazz is the type the response is parsed into.
         */
        public void startRequest(Class<?> clazz) {
            mBaseBusiness.startRequest(mMtopRequest, clazz);
        }
    }

}
