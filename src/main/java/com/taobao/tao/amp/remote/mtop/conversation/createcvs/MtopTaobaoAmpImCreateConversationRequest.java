/*
 * Request bean for the create-conversation call. It carries the API name, the version, two flags
 * and the conversation fields name, targetUserId, type and ext. Every field has a plain getter and
 * setter with no checks, so the caller must set any value the call needs.
 */
package com.taobao.tao.amp.remote.mtop.conversation.createcvs;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImCreateConversationRequest implements IMTOPDataObject {
    /**
     * These per-instance defaults can be replaced by a setter for a single request.
     */
    private String API_NAME = "mtop.taobao.amp.im.createConversation";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * The conversation fields start as null or 0 until they are set.
     */
    private String name = null;
    private long targetUserId = 0;
    private String type = null;
    /**
     * ext is typed Object, so any value can be stored, and it is returned as given.
     */
    private Object ext;

    public String getAPI_NAME() {
        return this.API_NAME;
    }

    public void setAPI_NAME(String api_name) {
        this.API_NAME = api_name;
    }

    public String getVERSION() {
        return this.VERSION;
    }

    public void setVERSION(String version) {
        this.VERSION = version;
    }

    public boolean isNEED_ECODE() {
        return this.NEED_ECODE;
    }

    public void setNEED_ECODE(boolean need_ecode) {
        this.NEED_ECODE = need_ecode;
    }

    public boolean isNEED_SESSION() {
        return this.NEED_SESSION;
    }

    public void setNEED_SESSION(boolean need_session) {
        this.NEED_SESSION = need_session;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(long targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getExt() {
        return ext;
    }

    public void setExt(Object ext) {
        this.ext = ext;
    }
}
