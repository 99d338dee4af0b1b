/*
 * Bridge plugin that keeps login state in step between native code and pages. The static methods
 * fire login and logout events into a web view. execute maps four actions onto the session
 * registered in WVStandardSessionService, and each action does nothing harmful when no session has
 * been registered.
 */
package android.taobao.windvane.standardmodal;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.WVWebView;

public class WVStandardSessionCenter extends WVApiPlugin {

    /**
     * These fields are not final, so fired events use whatever name they hold when the event is
     * fired.
     */
    public static String LOGIN_NOTIFY="nativeLoginSynH5";

    public static String LOGINOUT_NOTIFY="nativeLogoutSynH5";
    
	public static void nativeLoginSynH5(String userinfo,WVWebView webview) {
		WVCallBackContext.fireEvent(webview, LOGIN_NOTIFY, userinfo);
	}
	
	public static void nativeLogoutSynH5(String arg,WVWebView webview) {
		WVCallBackContext.fireEvent(webview, LOGINOUT_NOTIFY, arg);
	}
	
	public boolean isNativeLogin() {
        // With no registered session this returns false rather than throwing.
        return null!=WVStandardSessionService.getWVStandardSession()? WVStandardSessionService.getWVStandardSession().isNativeLogin() : false;
    }

    public String getNativeSession() {
    	// Returns null with no session, and execute then sends that null as the sid.
    	return null!=WVStandardSessionService.getWVStandardSession()? WVStandardSessionService.getWVStandardSession().getNativeSession() : null;
    }
    
	public void h5LoginSynNative(String data,WVCallBackContext callback) {
	    if(null!=WVStandardSessionService.getWVStandardSession()) {
	        // The flag passed is always true; the page's params string is forwarded unchanged and
	        // the callback is never invoked.
	        WVStandardSessionService.getWVStandardSession().h5LoginSynNative(true, data);
	    }
	}
	
	public void h5LogoutSynNative(String data,WVCallBackContext callback) {
	    if(null!=WVStandardSessionService.getWVStandardSession()) {
	        WVStandardSessionService.getWVStandardSession().h5LogoutSynNative(true, data);
	    }
	}
	
	@Override
	public boolean execute(String action, String params,WVCallBackContext callback) {
		boolean ret = false;
		if ("isNativeLogin".equals(action)) {
			WVResult result = new WVResult();
			result.addData("isLogin", isNativeLogin());
			// The two query actions answer through callback.success, while the two sync actions
			// return true without calling the callback.
			callback.success(result);
            ret= true;
		}else if ("getNativeSession".equals(action)) {
			WVResult result = new WVResult();
			result.addData("sid", getNativeSession());
			callback.success(result);
			ret = true;
		}else if ("h5LogoutSynNative".equals(action)) {
			ret = true;
			h5LogoutSynNative(params,callback);
            
		}else if("h5LoginSynNative".equals(action)) {
			ret = true;
			h5LoginSynNative(params,callback);
		}
		return ret;
	}

}
