/*
 * Holds the status code and success/fail message that HttpHelper.parseResult fills in.
 */
package com.taobao.infsword.net;

public class HttpResult {
	private int code;
	private String message;
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setMessage(String message)
	{
		this.message = message;
	}
	public String getMessage()
	{
		return message;
	}
	
}
