/*
 * Lists the ways a login is verified; each constant carries a lowercase string code that getType
 * returns.
 */
package com.ali.user.mobile.login.param;

public enum LoginValidType {
    /**
     *密码校验。
     */
    WITH_PWD("withpwd"),

    /**
     *单点登录。
     */
    WITH_SSOTOKEN("withssotoken"),
    /**
     *无密码免登。
     */
    WITH_CHECK("withcheck");
	
	private String type;
	
	private LoginValidType(String t) {
		type = t;
		
	}
	
	public String getType(){
		return type;
	}
	
}
