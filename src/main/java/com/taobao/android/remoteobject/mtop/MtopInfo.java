package com.taobao.android.remoteobject.mtop;

import com.taobao.android.remoteobject.core.BaseHandler;
import com.taobao.android.remoteobject.core.HasHandler;

import java.lang.reflect.Type;

/**
 * What an mtop call is: its API and version, the session to send, and the type its data is read as.
 */
public class MtopInfo implements HasHandler {

    private String api;
    private String version;
    private boolean needEcode;
    private String sid;
    private String ecode;
    private Type returnClass;

    public MtopInfo(String api, String version) {
        this.api = api;
        this.version = version;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }

    public void setNeedEcode(boolean needEcode) {
        this.needEcode = needEcode;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getEcode() {
        return ecode;
    }

    public void setEcode(String ecode) {
        this.ecode = ecode;
    }

    /** No handler of its own: the caller names the handler (MtopSDKInfo names the mtop one). */
    @Override
    public BaseHandler requestHandler() {
        return null;
    }

    public Type getReturnClass() {
        return returnClass;
    }

    public void setReturnClass(Type returnClass) {
        this.returnClass = returnClass;
    }
}
