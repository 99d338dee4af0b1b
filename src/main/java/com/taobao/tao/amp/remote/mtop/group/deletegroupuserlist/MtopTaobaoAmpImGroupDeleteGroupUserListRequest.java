/*
 * Holds the parameters of a call that removes several group users at once: an API name and
 * version, two flags that default to true, a list of user ids and a ccode. Every value is a
 * private field with a plain getter and setter and no validation.
 */
package com.taobao.tao.amp.remote.mtop.group.deletegroupuserlist;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupDeleteGroupUserListRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.taobao.amp.im.group.deleteGroupUserList";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * Has no initializer, so getGroupUserIdList returns null until it is set. The setter keeps the
     * caller's own list reference, not a copy, so later changes to that list show through the
     * getter.
     */
    private List<Long> groupUserIdList;
    private String ccode = null;

    public List<Long> getGroupUserIdList() {
        return groupUserIdList;
    }

    public void setGroupUserIdList(List<Long> groupUserIdList) {
        this.groupUserIdList = groupUserIdList;
    }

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

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }


}
