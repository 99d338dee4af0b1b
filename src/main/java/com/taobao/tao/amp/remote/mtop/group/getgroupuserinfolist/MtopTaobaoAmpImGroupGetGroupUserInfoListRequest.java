/*
 * Holds the parameters for one call to the mtop.taobao.amp.im.group.getGroupUserInfoList interface
 * as a mutable bean. It carries the API name, version "1.0", ecode and session flags that both
 * default to true, a list of identity strings, and a ccode that starts null. Each getter and
 * setter stores or returns its field unchanged, with no checks.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupuserinfolist;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupGetGroupUserInfoListRequest implements IMTOPDataObject {
    /** 
     * 接口名称 
     *
     */
    private String API_NAME = "mtop.taobao.amp.im.group.getGroupUserInfoList";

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
     * 用户身份列表
     *
     */
    private List<String> identityList;

    public List<String> getIdentityList() {
        return identityList;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list show in
     * this request; null or empty is accepted.
     */
    public void setIdentityList(List<String> identityList) {
        this.identityList = identityList;
    }

    public String getAPI_NAME() {
        return API_NAME;
    }

    /**
     * Name and version can be overwritten; nothing here restores the defaults.
     */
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
    
    private String ccode = null;
    
    public String getCcode() {
		return ccode;
	}

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}
}
