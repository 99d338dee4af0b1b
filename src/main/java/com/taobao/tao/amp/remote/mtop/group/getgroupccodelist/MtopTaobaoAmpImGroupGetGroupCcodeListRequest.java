/*
 * Holds the parameters of a call that fetches a list of group ccodes for one bizId. Its version
 * defaults to 2.0, unlike the 1.0 of the delete requests in this package group, and it has no
 * ccode field. Each value is a private field with a plain getter and setter.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupccodelist;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupGetGroupCcodeListRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.taobao.amp.im.group.getGroupCcodeList";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * Starts at 0L until setBizId is called.
     */
    private long bizId = 0L;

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

    public long getBizId() {
        return bizId;
    }

    public void setBizId(long bizId) {
        this.bizId = bizId;
    }
}
