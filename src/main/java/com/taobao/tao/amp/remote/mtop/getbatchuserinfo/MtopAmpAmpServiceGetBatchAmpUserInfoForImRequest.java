/*
 * Carries the parameters for a batch user info lookup as an MTOP data object. Instead of
 * conversation codes it sends a list of numeric target user ids. The API name, version and two
 * flags start with per-instance defaults that the setters can override.
 */
package com.taobao.tao.amp.remote.mtop.getbatchuserinfo;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAmpAmpServiceGetBatchAmpUserInfoForImRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.amp.ampService.getBatchAmpUserInfoForIm";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;

	/**
	 * Boxed Long values, so the list itself may contain null entries; the field is null until
	 * setTargetUserIds runs and is kept by reference.
	 */
	private List<Long> targetUserIds;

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

	public List<Long> getTargetUserIds() {
		return targetUserIds;
	}

	public void setTargetUserIds(List<Long> targetUserIds) {
		this.targetUserIds = targetUserIds;
	}

}
