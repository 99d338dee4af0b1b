/*
 * Exposes the host's login state through a Login set via DetailBizConfig.setLogin.
 */
package com.taobao.tao.detail.biz.adapter;

import java.io.Serializable;

/**
 * 判断是否登录
 *
 */
public class LoginAdapter {

	public interface Login extends Serializable{
		
		boolean isLogined();
		
	}
	
	public static Login login;
	
	/**
	 * 未登录时返回true；已登录或login为空时返回false
	 */
	public static boolean isUnLogined() {
		return login != null && !login.isLogined();
	}
	
}
