package com.taobao.wireless.amp.im.api.model;

import java.io.Serializable;

/**
 * The outcome of a protocol step: success with a value, or a message that tells what failed.
 */
public class Result<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean success;
	private String message;
	private T value;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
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
