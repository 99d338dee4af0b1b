/*
 * Request payload for looking up one member of one group, keyed by the member's user id,
 * groupUserId, and the group's ccode. It is sent as "mtop.taobao.amp.im.group.getGroupUserInfo"
 * version "1.0", with ecode and session flags true by default. Keys that are never set stay at 0
 * and null, and nothing here checks them.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupuserinfo;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupGetGroupUserInfoRequest implements IMTOPDataObject {


    /**
     * The body is empty, so every field takes its declared default.
     */
    public MtopTaobaoAmpImGroupGetGroupUserInfoRequest() {

    }

    /**
     * API名称
     */
    private String API_NAME = "mtop.taobao.amp.im.group.getGroupUserInfo";

    /**
     * API版本号
     */
    private String VERSION = "1.0";

    /**
     * 是否需要ECODE
     */
    private boolean NEED_ECODE = true;

    /**
     * 是否需要SESSION
     */
    private boolean NEED_SESSION = true;

    public String getAPI_NAME() {
		return API_NAME;
	}

	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}
	
	
	/**
	 * 群成员userId
	 */
	private long groupUserId = 0L;

	/**
	 * Returns 0 if setGroupUserId was never called.
	 */
	public long getGroupUserId() {
		return groupUserId;
	}

	public void setGroupUserId(long groupUserId) {
		this.groupUserId = groupUserId;
	}

	/** 群组系统ID */
    private String ccode = null;

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

}
