/*
 * Request payload for a batch lookup by a list of group ids, ccodeList. It is sent as
 * "mtop.taobao.amp.im.group.getGroupInfoListByCcodeList" version "1.0", with ecode and session
 * flags true by default. The id list starts null, and nothing here checks its size or contents.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupinfolistbyccodelist;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 根据群id列表获取群基本信息
 * 
 * @ClassName: MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListRequest
 */
public class MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListRequest implements IMTOPDataObject{
	public MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListRequest(){
		super();
	}
	
	private List<String> ccodeList;
	
	public List<String> getCcodeList() {
		return ccodeList;
	}

	/**
	 * Stores the caller's list reference without copying, so later changes to that list show up in
	 * this request.
	 */
	public void setCcodeList(List<String> ccodeList) {
		this.ccodeList = ccodeList;
	}

	/**
     * API名称
     */
    private String API_NAME = "mtop.taobao.amp.im.group.getGroupInfoListByCcodeList";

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

	/**
	 * The name, version and flags are all per-instance fields, so setting one affects only this
	 * object.
	 */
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

}
