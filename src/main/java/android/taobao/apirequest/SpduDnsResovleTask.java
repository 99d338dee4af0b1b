/*
 * Runnable that records one host's HTTP DNS lookup in a DnsResult: it stores
 * SpdnDnsMgr.dnsResolve's return value in spduIP, stores checkDiffIP's verdict for the host in
 * diffIP, and logs a warning when that verdict is true.
 */
package android.taobao.apirequest;

import android.taobao.util.TaoLog;

import com.taobao.statistic.TBS;

/**  实现一个任务,提交spdu dns解析
 */
class SpduDnsResovleTask implements Runnable{
	String mHost;
	DnsResult mRes;
	
	SpduDnsResovleTask(String host, DnsResult res) {
		mHost = host;
		mRes = res;
	}
	
	@Override
	public void run() {
		try {
			// spduIP is written before checkDiffIP runs, so when mRes is the hostMap entry for
			// mHost, the comparison sees the new value.
			mRes.spduIP = SpdnDnsMgr.dnsResolve(mHost);
			mRes.diffIP  = SpdnDnsMgr.checkDiffIP(mHost);
			if(mRes.diffIP) {
				TaoLog.Logw(SpdnDnsMgr.TAG, 
						"different ip for host:" + mHost+" android:" + mRes.androidIP + ", spdu:"+mRes.spduIP);
			}
		} catch (Exception e) {
			TBS.Adv.onCaughException(e);
			e.printStackTrace();
		} catch (UnsatisfiedLinkError e) {
			TBS.Adv.onCaughException(e);
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
}
