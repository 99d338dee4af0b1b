/*
 * Carries the parameters for one batch conversation lookup as an MTOP data object. The API name,
 * version and two flags start with fixed per-instance defaults that setters can override. The
 * caller supplies the list of ccode strings through setCcodeList before sending.
 */
package com.taobao.tao.amp.remote.mtop.conversation.getBatchConversation;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGetBatchConversationRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.taobao.amp.im.getBatchConversation";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;

	/**
	 * Stored and returned by reference without a copy, so later edits to the caller's list show
	 * here; null until setCcodeList is called.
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
