/*
 * Holds a single process-wide X509TrustManager in a static field: setX509TrustManager stores it,
 * and getX509TrustManager returns it, or null until one has been set.
 */
package android.taobao.apirequest;

import javax.net.ssl.X509TrustManager;

public class X509TrustManagerStrategy {
	
	 //信任器
    protected static X509TrustManager m_trustMgr = null;
    
    //构造函数
    public X509TrustManagerStrategy() {
    }

    public static X509TrustManager getX509TrustManager()
    {
    	return m_trustMgr;
    }
    
    /*
     * 空实现
     */
    public static void trustAllHosts() 
    {
    }
    
    /*
     * 保存信任器
     */
    public static void setX509TrustManager(X509TrustManager trustMgr) 
    {
    	// Replaces any manager stored earlier; passing null clears it.
    	m_trustMgr = trustMgr;
    }
    
}
