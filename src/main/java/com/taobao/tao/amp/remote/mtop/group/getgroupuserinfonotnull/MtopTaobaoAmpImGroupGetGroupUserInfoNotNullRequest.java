/*
 * Holds the parameters for one call to the mtop.taobao.amp.im.group.getGroupUserInfoNotNull
 * interface. It identifies a single member by a primitive long id rather than by lists, alongside
 * the usual name, version, ecode and session flags, both true, and a ccode. The accessors store
 * values unchanged with no range checks.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupuserinfonotnull;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupGetGroupUserInfoNotNullRequest implements IMTOPDataObject {
    /** 
     * 接口名称 
     *
     */
    private String API_NAME = "mtop.taobao.amp.im.group.getGroupUserInfoNotNull";

    /** 
     * 版本号 
     *
     */
    private String VERSION = "1.0";

    /** 
     * 是否需要ecode(true/false)
     *
     */
    private boolean NEED_ECODE = true;

    /** 
     * 是否需要session(true/false)
     *
     */
    private boolean NEED_SESSION = true;

    /** 
     * 用户群内userId
     *
     */
    private long groupUserId = 0;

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

    /**
     * Returns 0 when setGroupUserId was never called, because the primitive field cannot be null;
     * negative values are also accepted.
     */
    public long getGroupUserId() {
        return groupUserId;
    }

    public void setGroupUserId(long groupUserId) {
        this.groupUserId = groupUserId;
    }
    
    /**
     * Starts null and stays so unless setCcode is called.
     */
    private String ccode = null;
    
    

	public String getCcode() {
		return ccode;
	}

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}
}
