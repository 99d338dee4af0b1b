/*
 * Sets up the global SDK state. Every init overload fills the SDKConfig singleton with context,
 * base URL, appkey and optional secret, channel id, ecode provider or cache directory, then starts
 * the request components. Only the _init path, through init(Context,String,String) and
 * initWithoutSecurity, sets isInit and wakes threads blocked in waitInit. Code that needs the SDK
 * ready calls waitInit, which blocks until that path publishes the flag. destroy shuts down
 * ApiRequestMgr but leaves isInit as it is.
 */
package android.taobao.common;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.IEcodeProvider;
import android.taobao.apirequest.TaoApiRequest;
import android.taobao.apirequest.cookie.CookieMgr;
import android.taobao.util.TaoLog;

import com.taobao.tao.imagepool.ImagePool;

/**
 * 
 * TaoSDK 为全局SDK提供必要配置的初始化类
 * 必须在进行其他任何Api调用之前必须完成要求的初始化，否则Api调用可能失败
 *
 */
public class TaoSDK {
	
	/**
	 * Volatile, so the lock-free checks in inited and waitInit see the write made in _init.
	 */
	static volatile boolean isInit = false;
	/**
	 * Monitor shared by waitInit and _init for the wait and notifyAll handshake.
	 */
	static Object initLock = new Object();
	
	private TaoSDK()
	{
		
	}
	
	public static boolean inited()
	{
		return isInit;
	}
	
	public static boolean waitInit()
	{
		if(!TaoSDK.isInit)
		{
			// Logs only; a main-thread caller still blocks, stalling its looper until init
			// completes.
			if(Thread.currentThread().getId() == (Looper.getMainLooper().getThread().getId()))
			{
				TaoLog.Loge("TaoSdk.ApiRequest", "cause main loop to wait for sdk init");
			}
			try {
				TaoLog.Loge("TaoSdk.ApiRequest", "waiting sdk to init!");
				synchronized (initLock) {
					// The flag is re-checked under the same lock that _init holds while setting
					// it, so a notifyAll between the outer check and wait cannot be lost, and
					// spurious wakeups loop back.
					while (!TaoSDK.isInit) {
						initLock.wait();
					}
					TaoLog.Loge("TaoSdk.ApiRequest", "waiting sdk wakeup!");
				}
			} catch (InterruptedException e) {
				// Restores the interrupt status; the method then returns the flag, which may still
				// be false.
				Thread.currentThread().interrupt();
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// True once init completed, false only if the wait was interrupted or failed.
		return TaoSDK.isInit;
		
	}

	/**
	 * 初始化SDK
	 * @param context 上下文
	 * @param url API接口的url
	 * @param appkey 应用的appkey
	 * @param courier 是否初始化安全组件
	 */
	private static void _init(Context context, String url, String appkey, boolean courier) {
	    // Once the flag is set, later calls change nothing.
	    if ( !isInit ) {
        	SDKConfig.getInstance().setGlobalContext(context).setGlobalBaseUrl(url).setGlobalAppkey(appkey);
        	// Config is filled first and the flag is published last, so a woken waiter finds
        	// config, components and cookies already set up.
        	initCommonComponent(context, courier);
        	CookieMgr.onCreate(context);
        	try {
    			synchronized (initLock) {
    				// Set under initLock so any thread already in wait is woken by this notifyAll.
    				TaoSDK.isInit = true;
    				initLock.notifyAll();
    			}
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
    		TaoLog.Loge("TaoSdk.ApiRequest", "sdk init Lock end-------");
        }
    }
	
	public static void init(Context context, String url, String appkey) {
	    // Passing true also initializes SecurityManager.
	    _init( context, url, appkey, true);
	}
	
	public static void initWithoutSecurity(Context context, String url, String appkey) {
		_init( context, url, appkey, false);
	}
	
	/**
	 * 初始化SDK
	 * @param context 上下文
	 * @param url API接口的url
	 * @param appkey 应用的appkey
	 * @param ua user-agent
	 * @param ia 图片地址模式
	 */
	public static void init(Application context, String url, String appkey,String ua,String ia) {
        // This path also initializes ImagePool with ua and ia, but never sets isInit, so waitInit
        // callers keep waiting.
        SDKConfig.getInstance().setGlobalContext(context).setGlobalBaseUrl(url).setGlobalAppkey(appkey);
        initCommonComponent(context, true);
        
        ImagePool.instance().Init(context,ua,ia);
	}
	
	/**
	 * 初始化SDK
	 * @param context 上下文
	 * @param appkey 应用的appkey
	 * @param appSecret 应用的密钥
	 * @param api3Base api3的接口的url
	 * @param ttid 应用的渠道id
	 */
	public static void init(Context context,String appkey,String appSecret,String api3Base,String ttid,IEcodeProvider ecodeProvider) {
		SDKConfig.getInstance().setGlobalContext(context).setGlobalAppkey(appkey).setGlobalBaseUrl(api3Base)
					.setGlobalIEcodeProvider(ecodeProvider).setGlobalTTID(ttid).setGlobalAppSecret(appSecret);
		initCommonComponent(context,true);
	}
	
	/**
	 * 初始化SDK
	 * @param context 上下文
	 * @param appkey 应用的appkey
	 * @param appSecret 应用的密钥
	 * @param api3Base api3的接口的url
	 * @param ttid 应用的渠道id
	 * @param saveFileRootDir 指定存放缓存的文件路径
	 */
	public static void init(Context context,String appkey,String appSecret,String api3Base,String ttid,IEcodeProvider ecodeProvider,String saveFileRootDir) {
		SDKConfig.getInstance().setGlobalContext(context).setGlobalAppkey(appkey).setGlobalBaseUrl(api3Base)
					.setGlobalIEcodeProvider(ecodeProvider).setGlobalTTID(ttid).setGlobalAppSecret(appSecret).setGlobalSaveFileRootDir(saveFileRootDir);
		initCommonComponent(context,true);
	}
	
	private static void initCommonComponent(Context context, boolean courier) {
	    TaoApiRequest.init(context);
	    ApiRequestMgr.getInstance().init(context);  
	    if( courier ) {
	        // The context must be a ContextWrapper, such as an Application or Activity, or this
	        // cast throws ClassCastException.
	        android.taobao.apirequest.SecurityManager.getInstance().init((ContextWrapper) context);
	    }
	}
	
	public static void destroy() {
		ApiRequestMgr.getInstance().destroy();
	}

}
