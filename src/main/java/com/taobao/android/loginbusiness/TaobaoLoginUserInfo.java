package com.taobao.android.loginbusiness;

import com.taobao.login4android.Login;

/**
 * Static pass-throughs to Login; values are only meaningful after Login.init.
 */
public class TaobaoLoginUserInfo {

	
	/**
	 * 获取用户登录状态。<br> 
	 * <pre>
	 * 需要配合 {@link Login#init(android.content.Context, String, String, com.taobao.login4android.constants.LoginEnvType)} 进行登录初始化。
	 * 
	 * @return 是否已登录
	 * @category 用户信息信息
	 */
	public static boolean isLogin(){
		// TaobaoLogin uses this to decide whether to skip a login and answer onSuccess at once, so
		// it controls whether callbacks are ever queued.
		return Login.checkSessionValid();
	}
	
	/**
	 * 获取SessionId。<br> 
	 * <pre>
	 * 
	 * 需要配合 {@link Login#init(android.content.Context, String, String, com.taobao.login4android.constants.LoginEnvType)} 、{@link Login#login(boolean)} 进行登录相关操作。
	 * 
	 * @return sessionId
	 * @category 用户信息信息
	 */
	public static String getSid(){
		return Login.getSid();
	}
	
	/**
	 * 获取用户 eCode。 <br>
	 * <pre>
	 * 
	 * 需要配合 {@link Login#init(android.content.Context, String, String, com.taobao.login4android.constants.LoginEnvType)} 、{@link Login#login(boolean)} 进行登录相关操作。
	 * 
	 * @return 用户 ecode
	 * @category 用户信息信息
	 */
	public static String getEcode(){
		return Login.getEcode();
	}
	
	/**
	 * 获取用户 userId。<br> 
	 * <pre>
	 * 
	 * 需要配合 {@link Login#init(android.content.Context, String, String, com.taobao.login4android.constants.LoginEnvType)} 、{@link Login#login(boolean)} 进行登录相关操作。
	 * 
	 * @return 用户 userId
	 * @category 用户信息信息
	 */
	public static String getUserId(){
		return Login.getUserId();
	}
	
	/**
	 * 获取当前用户的昵称。<br> 
	 * <pre>
	 * 
	 * @return 当前用户昵称
	 * @category 用户信息信息
	 */
	public static String getNick(){
		return Login.getNick();
	}
	
	/**
	 * 获取当前用户头像的url地址。<br> 
	 * <pre>
	 * 
	 * 需要配合 {@link Login#init(android.content.Context, String, String, com.taobao.login4android.constants.LoginEnvType)} 、{@link Login#login(boolean)} 进行登录相关操作。
	 * 
	 * @return 当前用户头像地址
	 * @category 用户信息信息
	 */
	public static String getHeadPicLink(){
		return Login.getHeadPicLink();
	}
	
}
