package com.taobao.ishopping.biz.mtop.base;

import java.io.Serializable;

/**
 * The outcome of a call, kept beside its data: the server's return code and message, and what
 * (an ExceptionCode value) for a local or system failure.
 */
public class ResponseParameter implements Serializable {

	private static final String SYSTEM_ERROR_PREFIX = "FAIL_SYS_";

	private String code;
	private String msg;
	private int what;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCode(int code) {
		this.code = String.valueOf(code);
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getWhat() {
		return what;
	}

	public void setWhat(int what) {
		this.what = what;
	}

	/**
	 * A failure of the gateway or the network rather than of the business call.
	 */
	public boolean isSystemError() {
		return code != null && code.startsWith(SYSTEM_ERROR_PREFIX);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{code=" + code + ", msg=" + msg + ", what=" + what + "}";
	}
}
