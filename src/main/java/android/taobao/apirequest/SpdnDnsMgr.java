/*
 * Resolves host names through the HttpDns singleton and tracks, per host, whether the system DNS
 * answer and the HTTP DNS answer differ. The static initializer seeds hostMap with a fixed set of
 * hosts, registers a longer host list with HttpDns, and adds a listener that commits each DNS
 * event report through TBS.Ext.commitEvent; mInitSuc records whether all of this finished without
 * a throwable. dnsResolve and checkDiffIP both check mInitSuc, and SpduDnsResovleTask uses them in
 * turn to fill a DnsResult's spduIP and diffIP fields. getHttpDnsResult and onConnError call
 * HttpDns directly without checking mInitSuc.
 */
package android.taobao.apirequest;

import android.taobao.util.TaoLog;

import com.zenrelin.httpdns.DnsEvent;
import com.zenrelin.httpdns.HttpDns;
import com.zenrelin.httpdns.HttpDnsEventListener;
import com.taobao.statistic.TBS;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Spdu Dns manager, 使用http dns解析域名。
 */
public class SpdnDnsMgr {
	
	/**
	 * Log tag that SpduDnsResovleTask also uses for its different-IP warning.
	 */
	static final String TAG = "spdu-sdk"; 
	
	/**
	 * Only the thirteen hosts put in the static block have entries, so checkDiffIP returns false
	 * for any other host; the initial capacity of 4 grows as entries are added.
	 */
	static private final ConcurrentHashMap<String, DnsResult> hostMap = new ConcurrentHashMap<String, DnsResult>(4);
	/**
	 * Set to true first in the static block so that a throwable from any later step is caught and
	 * flips it back to false; after class initialization it is never written again.
	 */
	static boolean mInitSuc = false;
	
	static {
		try {
			mInitSuc = true;
			TaoLog.Logd(TAG, "init libray sucess");
			hostMap.put("img01.taobaocdn.com", new DnsResult());
			hostMap.put("img02.taobaocdn.com", new DnsResult());
			hostMap.put("img03.taobaocdn.com", new DnsResult());
			hostMap.put("img04.taobaocdn.com", new DnsResult());

			hostMap.put("q.i01.wimg.taobao.com", new DnsResult());
			hostMap.put("q.i02.wimg.taobao.com", new DnsResult());
			hostMap.put("q.i03.wimg.taobao.com", new DnsResult());
			hostMap.put("q.i04.wimg.taobao.com", new DnsResult());
			
			hostMap.put("gw.alicdn.com", new DnsResult());
			hostMap.put("gw1.alicdn.com", new DnsResult());
			hostMap.put("gw2.alicdn.com", new DnsResult());
			hostMap.put("gw3.alicdn.com", new DnsResult());
			hostMap.put("gw4.alicdn.com", new DnsResult());
			
			// init host
			HttpDns sp = HttpDns.getInstance();
			// Seventeen comma-separated hosts: the thirteen hostMap keys plus four more that
			// HttpDns resolves but that get no DnsResult entry here.
			String hosts = "gw.alicdn.com,gw1.alicdn.com,gw2.alicdn.com,gw3.alicdn.com,gw4.alicdn.com,img01.taobaocdn.com,img02.taobaocdn.com,img03.taobaocdn.com,img04.taobaocdn.com,q.i01.wimg.taobao.com,q.i02.wimg.taobao.com,q.i03.wimg.taobao.com,q.i04.wimg.taobao.com,i.mmcdn.cn,gtms01.alicdn.com,wwc.taobaocdn.com,a.tbcdn.cn";
			sp.setHosts(hosts);
			
			// add listener
			HttpDns.getInstance().addListener(new HttpDnsEventListener() {
				// Each non-null event is committed with event id 29998 and argument 5; any
				// Exception from building or committing the report is printed and not passed back
				// to HttpDns.
				public void getMessageFromHttpDns(DnsEvent event) {
					if (event != null) {
						try {
							TBS.Ext.commitEvent(29998, Integer.valueOf(5), event.report());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}	
			});
			
		} catch (Exception e) {
			mInitSuc = false;
			TaoLog.Loge("TaoSdk.ImgPool","init spdu failed:"+e.getMessage());
			TBS.Adv.onCaughException(e);
			e.printStackTrace();
		} catch (UnsatisfiedLinkError e) {
			mInitSuc = false;
			TaoLog.Loge("TaoSdk.ImgPool","init spdu failed(UnsatisfiedLinkError):"+e.getMessage());
			TBS.Adv.onCaughException(e);
			e.printStackTrace();
		} catch (Error e) {
			mInitSuc = false;
			TBS.Adv.onCaughException(e);
			e.printStackTrace();
		}
	}
	
	/**
	 * @return : true 为支持，false为不需要使用
	 */
	static boolean isSupportSpdn() {
		return mInitSuc;
	}
	
	
	/**
	 * 阻塞的方法
	 * @param host
	 * @return 不支持时返回空串, 否则返回"FAIL"
	 */
	static String dnsResolve(String host) {
		// Callers get the empty string when the manager is unsupported; on the supported path the
		// looked-up ip and the isSupportSpdy result are discarded and "FAIL" is returned whether
		// or not the calls throw.
		String retStr = "";
		TaoLog.Logv(TAG,"dnsResolve host:"+host);
		if(!isSupportSpdn()) {
			return retStr;
		}
		
		HttpDns sp = HttpDns.getInstance();
		try {
			String ip = sp.getIpByHttpDns(host);
			sp.isSupportSpdy(ip);
		} catch (Exception e) {
			e.printStackTrace();
		}
		TaoLog.Logv("spdu","begin resolve");
		
		return "FAIL";
	}
	
	@Deprecated
	private static void onGotAndroidDNS(String host, String ip, long time) {
	}
	
	/**
	 * 检测两个IP是否可用
	 * @param host
	 * @return true: 网络ip异常  false: ip相同 
	 */
	static boolean checkDiffIP(String host) {
		TaoLog.Logd(TAG, "checkDiffIP hos:"+host);
		// A disabled manager or a null host is reported as no mismatch.
		if(!mInitSuc || host == null) {
			return false;
		}
		DnsResult res = hostMap.get(host);
		if(res != null) {
			// Once diffIP is true it is returned as is, without comparing the two addresses again.
			if(res.diffIP) {
				return res.diffIP;
			}
			// Addresses shorter than five characters count as not resolved; for example, an empty
			// androidIP or the four-character "FAIL" from dnsResolve makes this return false.
			if(res.androidIP.length() < 5 || res.spduIP.length() < 5) {//至少5个字符
				return false;
			}else if(res.androidIP.compareToIgnoreCase(res.spduIP) != 0){
				return true;
			}
		}
		return false;
	}
	
	static String report(DnsResult res) {
		TaoLog.Logd(TAG, "spdu diff android time:"+res.androidConnTime+",spdu "+res.spduResult+", spdu time:"+res.spduTime);
		// Fields are joined in this fixed order: androidIP, spduIP, androidConnTime,
		// androidDnsTime, androidTimeout, spduTime, spduResult, androidResult; a null res throws
		// NullPointerException in the log line above.
		return res.androidIP+","+res.spduIP+","+res.androidConnTime+","+res.androidDnsTime+","+res.androidTimeout
			+","+res.spduTime+","+res.spduResult+","+res.androidResult;
	}
	
	/**
	 * spdu 库不能完全保证IP是好的,在网络连接错误时，调用该方法
	 */
	static void onConnError(String host) {
		TaoLog.Logw("TaoSdk.ApiRequest","spdy httpdns onConnError for host:"+host);
		// Marks the host as failed in HttpDns through SetErrorByHost; unlike dnsResolve, this does
		// not check mInitSuc.
		HttpDns sp = HttpDns.getInstance();
		sp.SetErrorByHost(host);			
	}
	
	/**
	 * if return null,then not support httpdns
	 * @param host
	 * @return
	 */
	static HttpDnsResult getHttpDnsResult(String host) {
		// Null comes back for a null or empty ip and for any Exception thrown by HttpDns; Errors
		// are not caught here.
		HttpDnsResult retResult = null;
		try {
			HttpDns sp =  HttpDns.getInstance();
			String ip = sp.getIpByHttpDns(host);
			if(ip != null && ip.length() >= 1) {
				retResult = new HttpDnsResult();
				retResult.ip = ip;
				// The port is always 80, whatever the host.
				retResult.port = 80;
				// isSupportSpdy is asked about the resolved ip, not about the host name.
				retResult.supportSpdy = sp.isSupportSpdy(retResult.ip);
				retResult.host = host;
			}else {
				TaoLog.Logw("TaoSdk.ApiRequest","spdy httpdns return ip null for host:"+host);
				retResult = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			retResult = null;
		}
		return retResult;
	}
	
}
