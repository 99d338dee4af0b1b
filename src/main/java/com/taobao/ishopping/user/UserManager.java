/*
 * Central access point for login state and user details, built once as a lazily created shared
 * instance. It delegates login, logout, session queries and global callbacks to the ITaobaoLogin
 * service, and it mirrors init, login, logout and user-info updates to an optional client-specific
 * service whenever that service is present. syncUserInfo fetches profile data remotely and passes
 * the result to that optional service. initLogin is expected to run before the other login calls,
 * since it initialises the login SDK and its UI.
 */
package com.taobao.ishopping.user;

import android.app.Application;

import com.taobao.ishopping.common.util.DataManagerProxy;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.mtop.remote.UserService;
import com.taobao.ishopping.mtop.remote.impl.UserServiceImpl;
import com.taobao.ishopping.mtop.remote.response.UserInfoResponse;
import com.taobao.ishopping.service.DiffClientUserService;
import com.taobao.ishopping.service.ModuleService;
import com.taobao.ishopping.user.bean.UserInfo;
import com.taobao.ishopping.user.login.ILoginCallBack;
import com.taobao.ishopping.user.login.ITaobaoLogin;
import com.taobao.ishopping.user.login.LoginConfig;
import com.taobao.ishopping.user.login.LoginUIContext;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class UserManager {

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed manager
	 * to other threads.
	 */
	private static volatile UserManager instance;
	private ITaobaoLogin taobaoLogin;
	private DiffClientUserService diffClientSerivce;

	private UserService userService;

	/**
	 * Resolves both services once. The client-specific service may be absent, which is why every
	 * use of it is null-checked, while taobaoLogin is used without any check.
	 */
	private UserManager() {

		taobaoLogin = ModuleService.getService(ITaobaoLogin.class);

		diffClientSerivce = ModuleService
				.getService(DiffClientUserService.class);

		// Calls to userService go through a proxy created for the UserServiceImpl class rather
		// than to an instance built here.
		userService = DataManagerProxy.createProxy(UserService.class,
				UserServiceImpl.class);

	}

	/**
	 * Checks once without the lock for the fast path and again inside it, so two racing threads
	 * cannot both construct a manager.
	 */
	public static UserManager getInstance() {
		if (instance == null) {
			synchronized (UserManager.class) {
				if (instance == null)
					instance = new UserManager();
			}

		}
		return instance;
	}

	/**
	 * 初始化淘宝登录SDK
	 * 
	 * @param app
	 *            ；
	 * @param loginConfig
	 *            ：初始化登录所需配置；
	 * @param loginUIContext
	 *            ：登录UI上下文；
	 */
	public void initLogin(Application app, LoginConfig loginConfig,
			LoginUIContext loginUIContext) {
		// Core SDK init runs before UI init, and the client-specific hook runs last, only after
		// the login SDK is ready.
		taobaoLogin.init(app, loginConfig);
		taobaoLogin.initUI(loginUIContext);

		if (diffClientSerivce != null) {
			diffClientSerivce.initLogin();
		}

	}

	/**
	 * 获得当前是否是登录状态。
	 * 
	 * @return boolean
	 */
	public boolean isLogin() {
		return taobaoLogin.isLogin();

	}

	/**
	 * 判断用户是否已经登录，如果未登录会自动调用登录接口
	 * 
	 * @param callBack
	 *            ：登录结果回调；
	 */
	public void needLogin(ILoginCallBack callBack) {
		// An already logged-in user gets onSuccess synchronously; otherwise the login UI is
		// launched, with the callback forwarded to it. A null callback is allowed on both paths.
		if (isLogin()) {
			if (callBack != null)
				callBack.onSuccess();
		} else {
			login(callBack);
		}
	}

	/**
	 * 拉起登录界面，用户手动登录；
	 */
	public void login() {
		login(null);
	}

	/**
	 * 拉起登录界面，用户手动登录；
	 * 
	 * @param callBack
	 *            ：登录结果回调；
	 */
	public void login(ILoginCallBack callBack) {
		// The client-specific login hook runs right after the login is started, not when it
		// completes.
		taobaoLogin.login(callBack);

		if (diffClientSerivce != null) {
			diffClientSerivce.login();
		}
	}

	/**
	 * 自动登录；
	 * 
	 * @param callBack
	 *            ：登录的回调
	 */
	public void autoLogin(ILoginCallBack callBack) {
		taobaoLogin.autoLogin(callBack);
	}

	/**
	 * 注销登录；
	 * 
	 */
	public void logout() {
		// Logs out first and then clears the stored session, before notifying the client-specific
		// service.
		taobaoLogin.logout();

		taobaoLogin.clearSession();

		if (diffClientSerivce != null) {
			diffClientSerivce.logout();
		}

	}

	/**
	 * @return 获取淘宝ID
	 */
	public String getUserId() {
		return taobaoLogin.getUserId();
	}

	/**
	 * @return 获取用户昵称
	 */
	public String getNick() {
		return taobaoLogin.getNick();
	}

	public String getEcode() {
		return taobaoLogin.getEcode();
	}

	public String getSid() {
		return taobaoLogin.getSid();
	}

	/**
	 * 注册全局登录回调。
	 * 
	 * @param callBack
	 */
	public void registerGlobalCallback(ILoginCallBack callBack) {
		taobaoLogin.registerGlobalCallback(callBack);
	}

	/**
	 * Fire-and-forget: the result only reaches the client-specific service and nothing is returned
	 * to the caller; failures are merely logged.
	 */
	public void syncUserInfo() {

		userService.queryUserInfo(new IRemoteBaseListener() {

			@Override
			public void onSuccess(int requestType, MtopResponse response,
					BaseOutDo pojo, Object requestContext) {
				// Assumes the response object is a UserInfoResponse; a null pojo is skipped, but
				// the data inside it may still be null when it is forwarded.
				UserInfoResponse userInfoResponse = (UserInfoResponse) pojo;
				if (userInfoResponse != null) {
					UserInfo userInfo = userInfoResponse.getData();
					if (diffClientSerivce != null) {
						diffClientSerivce.updateUserInfo(userInfo);
					}
				}

			}

			@Override
			public void onSystemError(int requestType, MtopResponse response,
					Object requestContext) {
				LogTimber.d("UserManager ~ syncUserInfo ~ SystemError:::"
						+ response.getRetMsg());
			}

			@Override
			public void onError(int requestType, MtopResponse response,
					Object requestContext) {
				LogTimber.d("UserManager ~ syncUserInfo ~ Error:::"
						+ response.getRetMsg());

			}
		});

	}

}
