/*
 * Request payload for the group-list call, named "mtop.taobao.amp.im.group.getGroupInfoList" at
 * version "2.0" rather than the "1.0" its sibling requests use. Its ecode and session flags are
 * both true by default. It carries two filters, bizId and groupType, each with a plain getter and
 * setter; nothing here links or checks them.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupinfolist;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 获取登录用户的群组列表
 * @ClassName: MtopTaobaoAmpImGroupGetGroupInfoListRequest
 */
public class MtopTaobaoAmpImGroupGetGroupInfoListRequest implements IMTOPDataObject {

	public MtopTaobaoAmpImGroupGetGroupInfoListRequest(){
		super();
	};
	
	/**
     * API名称
     */
    private String API_NAME = "mtop.taobao.amp.im.group.getGroupInfoList";

    /**
     * API版本号
     */
    private String VERSION = "2.0";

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
	 * 业务线的 id
	 */
	private long bizId = 0L;

	/**
	 * @return the bizId
	 */
	public long getBizId() {
		// Returns 0 if setBizId was never called.
		return bizId;
	}

	/**
	 * @param bizId the bizId to set
	 */
	public void setBizId(long bizId) {
		this.bizId = bizId;
	}

	/**
	 * @return the groupType
	 */
	public String getGroupType() {
		// Returns null until setGroupType is called. The field is declared further down, but Java
		// sets field initializers before any constructor body runs, so its position does not
		// change the value.
		return groupType;
	}

	/**
	 * @param groupType the groupType to set
	 */
	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	/**
	 * 群组类型
	 */
	private String groupType = null;
}
