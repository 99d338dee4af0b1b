/*
 * Holds the parameters of a call that removes one group user: an API name, a version string of
 * 1.0, two flags that default to true, a numeric user id and a ccode. All are private fields with
 * plain getters and setters. None of them are checked, so callers replace the defaults they need
 * before use.
 */
package com.taobao.tao.amp.remote.mtop.group.deletegroupuser;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupDeleteGroupUserRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.taobao.amp.im.group.deleteGroupUser";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * Starts at 0L, so getGroupUserId reports 0 for a request that was never given setGroupUserId.
     */
    private long groupUserId = 0L;
    private String ccode = null;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public long getGroupUserId() {
        return groupUserId;
    }

    public void setGroupUserId(long groupUserId) {
        this.groupUserId = groupUserId;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }
}
