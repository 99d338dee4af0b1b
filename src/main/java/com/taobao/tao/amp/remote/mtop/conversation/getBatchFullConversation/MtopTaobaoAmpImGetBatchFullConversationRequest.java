/*
 * Carries the parameters for a batch lookup of full conversation records as an MTOP data object.
 * Its API name default differs from the plain batch request; version and both flags start with the
 * same defaults. The caller fills the ccode list through setCcodeList before sending.
 */
package com.taobao.tao.amp.remote.mtop.conversation.getBatchFullConversation;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGetBatchFullConversationRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.taobao.amp.im.getBatchFullConversation";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;

	/**
	 * Assigned by reference with no copy or null check, so an empty or null list is passed along
	 * as given.
	 */
	private List<String> ccodeList;

	public List<String> getCcodeList() {
		return ccodeList;
	}

	public void setCcodeList(List<String> ccodeList) {
		this.ccodeList = ccodeList;
	}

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
