/*
 * Builds the QR-code scan login URL by joining a fixed host and a path prefix.
 */
package com.taobao.login4android.constants;

/**
 * 登陆模块Url
 */
public class LoginUrlConstants
{

	private static final String BASE_URL = "http://login.m.taobao.com";
	private static final String SCAN_LOGIN = "/qrcodeLogin.htm?shortURL=";

	public static String getScanLoginUrl()
	{
		return BASE_URL + SCAN_LOGIN;
	}

}
