/*
 * Payload of the check response: a user id and a two-level map from string keys to maps of untyped
 * values.
 */
package com.taobao.tao.amp.remote.mtop.ampcheck;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImCheckResponseData implements IMTOPDataObject {
	private Long userId;
	/**
	 * Null until setMsgMap runs, so callers must check it before reading either level.
	 */
	private Map<String, Map<String, Object>> msgMap;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}


	public Map<String, Map<String, Object>> getMsgMap() {
		return msgMap;
	}

	public void setMsgMap(Map<String, Map<String, Object>> msgMap) {
		this.msgMap = msgMap;
	}



}
