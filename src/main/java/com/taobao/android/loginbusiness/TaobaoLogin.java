/*
 * Wraps the login library in one shared instance that sets the environment, starts login and
 * logout on the main dispatch queue, and passes the results to callers. Results arrive only
 * through a broadcast receiver that initUI registers on the application context. So init must run
 * before initUI, and both must run before a login call can get its callback. Callers' one-shot
 * callbacks wait in a list guarded by lock. Each broadcast outcome first notifies the optional
 * global callback, then empties the whole list, so each queued callback hears the next outcome
 * once and is then dropped.
 */
package com.taobao.android.loginbusiness;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.RunQueueContext;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.constants.LoginStatus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TaobaoLogin implements ITaobaoLogin {

	public static final String LOG = "TaoBaoLogin";
	
	private Context applicationContext;
	
	private boolean mIsDebug = false;

	/**
	 * Set by registerLocalReceiver, so it stays null until initUI runs, and it is null again after
	 * release.
	 */
	private BroadcastReceiver localReceiver;
	
	//单例
	private static ITaobaoLogin instance;
	
	/**
	 * Hears every broadcast outcome before the queued callbacks, and is not removed when the list
	 * is emptied, so it keeps hearing later outcomes.
	 */
	private ILoginCallBack rootCallback;
	
	/**
	 * Pending one-shot callbacks, read and changed only while holding lock, and emptied on every
	 * broadcast outcome.
	 */
	private final List<ILoginCallBack> callbackList = new LinkedList<>();
	
	private final Object lock = new Object();
	
	private TaobaoLogin(){
		
	}
	
	/**
	 * synchronized so that two threads making the first call at once still create only one
	 * instance.
	 */
	public static synchronized ITaobaoLogin getInstance(){
		if(null == instance){
			instance = new TaobaoLogin();
		}
		return instance;
	}
	
	@Override
	public ITaobaoLogin turnOnDebug() {
		mIsDebug = true;
		return this;
	}

	@Override
	public ITaobaoLogin init(Application application, LoginConfig loginConfig) {
		if(null == application || null == loginConfig){
			throw new IllegalArgumentException("application or config is null");
		}
		this.applicationContext = application.getApplicationContext();
		// ONLINE is kept when the config gives no env; otherwise DAILY maps to DEV, PRE_RELEASE to
		// PRE and RELEASE to ONLINE.
		LoginEnvType envType = LoginEnvType.ONLINE;
		LoginConfig.Env env = loginConfig.getEnv();
		if(env != null){
			switch(env){
			
				case DAILY:
					envType = LoginEnvType.DEV;
					break;
					
				case PRE_RELEASE:
					envType = LoginEnvType.PRE;
					break;
					
				case RELEASE:
					envType = LoginEnvType.ONLINE;
					break;
			}
		}
		Login.init(applicationContext, loginConfig.getTtid(), loginConfig.getVersion(), envType);
		return this;
	}

	@Override
	public ITaobaoLogin initUI(LoginUIContext context) {
		// Registers on the applicationContext set by init, so init has to be called first.
		registerLocalReceiver();
		if(null != context){
			context.initAliUserLogin();
		}
		return this;
	}

	@Override
	public ITaobaoLogin registerLoginReceiver(Activity activity,
			BroadcastReceiver receiver) {
		if(null != activity){
			LoginBroadcastHelper.registerLoginReceiver(activity, receiver);
		}
		return this;
	}

	@Override
	public ITaobaoLogin unregisterLoginReceiver(Activity activity,
			BroadcastReceiver receiver) {
		if(null != activity){
			LoginBroadcastHelper.unregisterLoginReceiver(activity, receiver);
		}
		return this;
	}
	
	@Override
	public ITaobaoLogin registerGlobalCallback(ILoginCallBack callBack){
		this.rootCallback = callBack;
		return this;
	}
	
	@Override
	public ITaobaoLogin unregisterGlobalCallback(){
		this.rootCallback = null;
		return this;
	}

	private synchronized ITaobaoLogin registerLocalReceiver() {
		// Dropping the earlier receiver first stops repeated initUI calls from delivering each
		// broadcast twice.
		if(null != localReceiver){
			unregisterLocalReceiver();
		}
		localReceiver = new DefaultLoginBroadcastReceiver(new LoginCallBack(){

			@Override
			public void onSuccess(){
				if(mIsDebug){
					Log.d(LOG, "NOTIFY_LOGIN_SUCCESS");
				}
				// In all four branches the global callback runs before the queued callbacks are
				// emptied out and notified.
				if(rootCallback != null){
					rootCallback.onSuccess();
				}
				doOnSuccess();
			}

			@Override
			public void onFailed(){
				if(mIsDebug){
					Log.d(LOG, "NOTIFY_LOGIN_FAILED");
				}
				if(rootCallback != null){
					rootCallback.onFailed();
				}
				doOnFailed();
			}

			@Override
			public void onCancel(){
				if(mIsDebug){
					Log.d(LOG, "NOTIFY_LOGIN_CANCEL");
				}
				if(rootCallback != null){
					rootCallback.onCancel();
				}
				doOnCancel();
			}

			@Override
			public void onLogout(){
				if(mIsDebug){
					Log.d(LOG, "NOTIFY_LOGOUT");
				}
				if(rootCallback != null){
					rootCallback.onLogout();
				}
				doOnLogout();
			}
			
		});
		LoginBroadcastHelper.registerLoginReceiver(applicationContext, localReceiver);
		return this;
	}
	
	private synchronized ITaobaoLogin unregisterLocalReceiver(){
		if(null != localReceiver){
			LoginBroadcastHelper.unregisterLoginReceiver(applicationContext, localReceiver);
			localReceiver = null;
		}
		return this;
	}

	@Override
	public void autoLogin(ILoginCallBack callBack) {
		toLogin(callBack, false);
	}

	@Override
	public void login(ILoginCallBack callBack) {
		toLogin(callBack, true);
	}
	
	private void toLogin(ILoginCallBack callBack, boolean showLoginUI) {
		// With a valid session the callback succeeds at once, nothing is queued and no login
		// starts; the global callback is not told.
		if(TaobaoLoginUserInfo.isLogin()){
			if(callBack != null){
				callBack.onSuccess();
			}
			return;
		}
		// During a running login the callback only gets isInLogin and is not queued, so it never
		// hears that login's result. Example: A calls login, is queued and login starts; B calls
		// during it and gets isInLogin; the success broadcast then reaches only the global
		// callback and A.
		if(LoginStatus.isLogining()){
			if(callBack != null){
				callBack.isInLogin();
			}
			return;
		}
		if(null != callBack){
			addCallback(callBack);
		}
		// Login.login is posted to the main queue rather than run on the caller's thread.
		RunQueueContext loginAsyncQueueContext = new RunQueueContext(DispatchUtil.getMainQueue());
		loginAsyncQueueContext.run(new Runnable(){
			
			@Override
			public void run(){
				Login.login(showLoginUI);
			}
			
		});
	}
	
	@Override
	public void loginUntilDone(final ILoginCallBack callBack, final boolean showLoginUI) {
		// Unlike toLogin, an already-valid session here also notifies the global callback.
		if(TaobaoLoginUserInfo.isLogin()){
			if(callBack != null){
				callBack.onSuccess();
			}
			if(rootCallback != null){
				rootCallback.onSuccess();
			}
			return;
		}
		// The callback is queued before the in-progress check, so it gets isInLogin and later the
		// outcome, and Login.login is posted even while a login is running.
		if(callBack != null){
			addCallback(callBack);
		}
		if(LoginStatus.isLogining() && callBack != null){
			callBack.isInLogin();
		}
		RunQueueContext loginAsyncQueueContext = new RunQueueContext(DispatchUtil.getMainQueue());
		loginAsyncQueueContext.run(new Runnable(){
			
			@Override
			public void run(){
				Login.login(showLoginUI);
			}
			
		});
	}

	@Override
	public void logoutThenLogin(ILoginCallBack callBack, @NotNull final Context context) {
		// The callback fires on whichever outcome is broadcast next; addCallback skips it if it is
		// null.
		addCallback(callBack);
		RunQueueContext loginAsyncQueueContext = new RunQueueContext(DispatchUtil.getMainQueue());
		loginAsyncQueueContext.run(new Runnable(){
			
			@Override
			public void run(){
				Login.logout(context);
			}
			
		});
	}
	
	@Override
	public void logout(ILoginCallBack callBack) {
		addCallback(callBack);
		RunQueueContext loginAsyncQueueContext = new RunQueueContext(DispatchUtil.getMainQueue());
		loginAsyncQueueContext.run(new Runnable(){
			
			@Override
			public void run(){
				// Passes a null context, where logoutThenLogin passes the caller's context.
				Login.logout(null);
			}
			
		});
	}

	@Override
	public void logout() {
		// Queues no callback, so only the global callback and callbacks already queued hear the
		// result.
		RunQueueContext loginAsyncQueueContext = new RunQueueContext(DispatchUtil.getMainQueue());
		loginAsyncQueueContext.run(new Runnable(){
			
			@Override
			public void run(){
				Login.logout(null);
			}
			
		});
	}
	
	@Override
	public void release() {
		// Afterwards broadcasts stop reaching this object until initUI registers again, while
		// callbacks already queued stay in the list.
		unregisterLocalReceiver();
		unregisterGlobalCallback();
	}
	
	//内部方法
	private void addCallback(ILoginCallBack callBack){
		synchronized(lock){
			if(null != callBack){
				// Stores a QueueLoginCallback wrapper, not the caller's object; duplicates are
				// kept and each one fires.
				callbackList.add(new QueueLoginCallback(callBack));
			}
		}
	}
	
	//只复制 且清空列表
	private List<ILoginCallBack> copyCallback(){
		synchronized(lock){
			// Copying and clearing under one lock means a callback added at the same time lands
			// either in this batch or the next, and never in both. The copies run after the lock
			// is released, so a callback that registers again while being called waits for the
			// next outcome.
			final List<ILoginCallBack> callBackList = new ArrayList<ILoginCallBack>(callbackList);
			callbackList.clear();
			return callBackList;
		}
	}

	private void doOnSuccess() {
		List<ILoginCallBack> callBackList = copyCallback();
		if(!callBackList.isEmpty()){
			for(ILoginCallBack c : callBackList){
				c.onSuccess();
			}
		}
	}

	private void doOnFailed() {
		List<ILoginCallBack> callBackList = copyCallback();
		if(!callBackList.isEmpty()){
			for(ILoginCallBack c : callBackList){
				c.onFailed();
			}
		}
	}

	private void doOnCancel() {
		List<ILoginCallBack> callBackList = copyCallback();
		if(!callBackList.isEmpty()){
			for(ILoginCallBack c : callBackList){
				c.onCancel();
			}
		}
	}

	private void doOnLogout() {
		List<ILoginCallBack> callBackList = copyCallback();
		if(!callBackList.isEmpty()){
			for(ILoginCallBack c : callBackList){
				c.onLogout();
			}
		}
	}

}
