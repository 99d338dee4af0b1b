/*
 * Carries the parameters for updating one conversation as an MTOP data object: a single ccode
 * string and a map value, alongside the per-instance API name, version and two flags that default
 * to the set-conversation endpoint. Callers set ccode and map before the request is sent.
 */
package com.taobao.tao.amp.remote.mtop.conversation.setconversation;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImSetConversationRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.taobao.amp.im.setConversation";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;

	/**
	 * The explicit null matches the default for an unset field; map is typed Object, so setMap
	 * accepts any value without type checks.
	 */
	private String ccode=null;
	private Object map;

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

	public String getCcode() {
		return ccode;
	}

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

	public Object getMap() {
		return map;
	}

	public void setMap(Object map) {
		this.map = map;
	}

}
