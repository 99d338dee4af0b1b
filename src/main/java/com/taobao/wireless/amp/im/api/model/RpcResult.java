package com.taobao.wireless.amp.im.api.model;

import java.io.Serializable;

/**
 * The result of an RPC call over the "im" service, as the server answers it.
 */
public class RpcResult<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	private Boolean success;
	private String message;
	private T value;

	public Boolean getSuccess() {
		return success != null && success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}
}
