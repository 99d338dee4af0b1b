/*
 * Bridges java.net HTTP traffic and the Android WebView cookie store. onCreate must run before the
 * other methods, since they use the CookieSyncManager instance it creates; storeCookies saves
 * response cookies under a URL and setCookie replays them on a request.
 */
package android.taobao.apirequest.cookie;

import android.content.Context;
import android.taobao.util.TaoLog;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class CookieMgr {
	/**
	 * Both header names are matched case-insensitively against response header keys.
	 */
	private final static String VERSION_ZERO_HEADER = "Set-cookie";
	private final static String VERSION_ONE_HEADER = "Set-cookie2";
	private final static String TAG = "CookieMgr";
	
	public static void onCreate(Context context){
		CookieSyncManager.createInstance(context);
		android.webkit.CookieManager.getInstance().setAcceptCookie(true);
	}
	
	
	public static synchronized void storeCookies(String url, Map<String, List<String>> headers){
		if(url==null||headers==null){
			return ;
		}
		TaoLog.Logi(TAG, "" + (headers.keySet()));
		
		Set<Entry<String, List<String>>> entrys = headers.entrySet();
		for (Entry<String, List<String>> entry : entrys) {
			String key = entry.getKey();
			if (key != null) {
				if(key.equalsIgnoreCase(VERSION_ZERO_HEADER)||
						key.equalsIgnoreCase(VERSION_ONE_HEADER)){
					
					List<String> values = entry.getValue();
					for (String ele : values) {
						try{
							// If parsing throws, the catch skips setCookie, so a value that
							// HttpCookie cannot parse is not stored.
							List<HttpCookie> cookies =  HttpCookie.parse(ele);
							for(HttpCookie cookie : cookies){
								TaoLog.Logi(TAG, "store cookie");
								
							}
							CookieManager.getInstance().setCookie(url, ele);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					// Flushes once per matching header, after all its values are stored.
					CookieSyncManager.getInstance().sync();
				}
				
			}
		}
		
	}
	public static synchronized void setCookie(HttpURLConnection conn, String url){
		if(conn==null||url==null){
			return ;
		}
		String cookie = CookieManager.getInstance().getCookie(url);
		TaoLog.Logi(TAG, "set cookie :" + (cookie != null));
		// A null result means nothing is stored for this URL, so no cookie header is added.
		if(cookie!=null){
			conn.setRequestProperty("cookie", cookie);
		}
	}
}
