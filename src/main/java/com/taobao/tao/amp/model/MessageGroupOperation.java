/*
 * Holds the outcome of a group operation request: the group code, a caller context, the request
 * data, the raw mtop response and a success flag. Setting the response also derives the error
 * message, so errorMsg stays null until setMtopResponse is called with a non-null response.
 */
package com.taobao.tao.amp.model;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

public class MessageGroupOperation {

	private String ccode;
	private Object context;
	private IMTOPDataObject data;
	private MtopResponse mtopResponse;
	private boolean success = false;
	private String errorMsg;
	
	public String getErrorMsg() {
		return errorMsg;
	}

	public String getCcode() {
		return ccode;
	}

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

	public Object getContext() {
		return context;
	}

	public void setContext(Object context) {
		this.context = context;
	}

	public IMTOPDataObject getData() {
		return data;
	}

	public void setData(IMTOPDataObject data) {
		this.data = data;
	}

	public MtopResponse getMtopResponse() {
		return mtopResponse;
	}
	public void setMtopResponse(MtopResponse mtopResponse) {
		this.mtopResponse = mtopResponse;
		if (mtopResponse != null ) {
			// Only return codes containing "DIS" keep the server message; any other code sets
			// errorMsg to an empty string.
			if (mtopResponse.getRetCode() != null && mtopResponse.getRetCode().indexOf("DIS")>=0) {
				this.errorMsg = mtopResponse.getRetMsg();
			} else {
				this.errorMsg = "";
			}
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
