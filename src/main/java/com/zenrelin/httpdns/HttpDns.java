/*
 * Single entry point for HTTP-based DNS lookups on Android. It wires together shared singletons
 * (arguments, cache table, listener manager, network manager, storage) with a task pool.
 * setHttpDnsContext must run first, because httpDnsRequest drops every request while no context is
 * stored. setHosts and setHost add domains to the cache table and queue a background request when
 * something changed. getOriginByHttpDns reads the cache, queues a refresh on a miss or an expired
 * TTL, and returns null once the timeout window has passed. Nearly every entry point first checks
 * serverArgs.canClientService() and does nothing when it is false.
 */
package com.zenrelin.httpdns;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class HttpDns {
	private Context contextGloabl = null;
	private HttpDnsArgs serverArgs;
	private HttpDnsCacheTable cacheTable ;
	private ManagerListener manager ;
	private NetworkManager networkManager;
	private TaskThreadPool threadPool;
	HttpDnsStorage storage;
	/**
	 * Guards the one-time context setup; only the write lock is taken, and only through tryLock.
	 */
	private final ReadWriteLock lock = new ReentrantReadWriteLock(); 
	/**
	 * Runs once, when the holder class is first used; logging starts disabled.
	 */
	private HttpDns(){
		HttpDnsLog.enableLog(false);
		serverArgs = HttpDnsArgs.getInstance();
		cacheTable = HttpDnsCacheTable.getInstance();
		manager = ManagerListener.getInstance();
		networkManager = NetworkManager.getInstance();
 		threadPool = new TaskThreadPool();
 		storage = HttpDnsStorage.getInstance();   
 		serverArgs.setDataCollection();
 	}
 	/**
 	 * Holder idiom: the JVM creates the instance lazily and thread-safely on the first getInstance
 	 * call.
 	 */
 	private static class Singleton{
 		static HttpDns instance = new HttpDns();
 	}

 	public static HttpDns getInstance()
 	{
 		return Singleton.instance;
 	}

 	/*
 	 * 播放器退出时, 请自行调用本函数, 放弃后续DNS事件响应. 
 	 */

 	public void close(){
 		// Closes only the network manager; the cache, listeners and the singleton itself are left
 		// as they are.
 		networkManager.close();
 	}
 		
	/*
 	 * contextIn 用于保存上下文信息及初始化存储
 	 * 第一个拿到锁的线程执行加载初始化, 多次调用无效.
 	 */
 	public  void setHttpDnsContext(final Context contextIn){
 		if (contextIn != null)
 		{
 			HttpDnsLog.Logd("httpdns", "time begin setContext:"+ System.currentTimeMillis() + "setHttpDnsContext:"+contextIn);
 			// tryLock does not wait, so a second thread that calls while setup is running returns
 			// at once, before the context is ready.
 			if(lock.writeLock().tryLock())
 			{	
 				try {
 	 				// Returning here still runs the finally block, which releases the lock.
 	 				if(contextGloabl != null){ //只能被初始化一次
 	 					return;
 	 				}
 	 				//记录启动类名
 	 				serverArgs.setApplicationName(contextIn);
 	 				
 	 				storage.setContext(contextIn);
 	 				HttpDnsBlockBox httpDnsBlackBox = HttpDnsBlockBox.getInstance();
 	 				if (httpDnsBlackBox != null){
 	 					httpDnsBlackBox.setBlackContext(contextIn);
 	 				}
 	 				HttpDnsTools.storageHandler(ThreadType.HTTPDNSFILE_READ);
 	 		        networkManager.setNetworkContext(contextIn); //网络请求状态唤醒
 	 				// Assigned last, so httpDnsRequest keeps refusing work until storage, file
 	 				// read and network setup have all run.
 	 				contextGloabl = contextIn;
 				} finally {
 					lock.writeLock().unlock();
 					HttpDnsLog.Logd("httpdns","time end setContext :带有打印时间不准" + System.currentTimeMillis());
 				}

 			}

 		}else {
 			HttpDnsLog.Loge("httpdns", "setHttpDnsContext context: null");
 			return;
 		}
 		
 	}
	
 	public void setApplicationNameVersion(String value) {
 		serverArgs.setApplicationNameVersion(value);
 	}

	public  synchronized void enableHttpdnsLog(boolean enable){
		HttpDnsLog.enableLog(enable);
	}

	public  synchronized void enableSpdyTestMode(boolean enable){
		serverArgs.setTestMode(enable);
	}
	
	/**
	 * 可以进行超时设置
	 */
	public void setDnsRequestTimeout(int httpdnstimeout){
		serverArgs.setHttpDnsTimeout(httpdnstimeout);
	}

	public synchronized void setManagerListener(){
	}
	
	public ManagerListener getManagerListener()
	{
		return this.manager;
	}
	
	/*
	 * 注册DNS事件监听
	 */
	public synchronized void addListener(HttpDnsEventListener listener) {
		if(manager != null)
			manager.addHttpDnsEventListener(listener);
	}
	
	/*************以下为HttpDns功能函数********************/
	/**
	 *  添加域名到待解析列表, 请限制列表大小, 防止出现OOM异常
	 */
	public void setHosts(ArrayList<String> logicHost){
		if (!(serverArgs.canClientService()))
			return;
		
		if((logicHost == null)||(logicHost.size() == 0))
			return;
		
		// addHosts returns a count; only a positive count (new domains) queues an INIT request, so
		// adding known hosts again sends no request.
		int result  =  cacheTable.addHosts(logicHost);
		
		if (result > 0) { // 有新增域名时才启动请求
			HttpDnsLog.Logd("httpdns", "httpdns1 it has host to check "+ result);
			httpDnsRequest(ThreadType.HTTPDNSREQUEST_INIT);
		}
		
	}
	/**
	 *  建议使用 setHosts(ArrayList) 接口.
	 */

	public void setHosts(String mutli_host){
		//mutli_host格式: 以逗号分隔的域名列表
		if((serverArgs.canClientService() == false)||(mutli_host == null)||(cacheTable.isNull()))
			return;
		
		// Parts are kept as they come, with no trimming; e.g. "a.com, b.com" yields "a.com" and "
		// b.com".
		String[] arr_host = mutli_host.split(",");
		ArrayList<String> list = new ArrayList<String>();
		if(arr_host != null){
			for(int i = 0 ; i < arr_host.length; i++){
				list.add(arr_host[i]);
			}
		}
		setHosts(list);
	}
	
	/**
	 * 添加待解析的主机域名, IP格式的输入不做解析.
	 */
	public void setHost(String logicHost){
		  if (!(serverArgs.canClientService()))
			  return;
		  
		  if(!HttpDnsTools.IsLogicIP(logicHost))
		  {
			// clearFailCount is called only when the host was already known; a true result from
			// either call queues a NEWADD request.
			if(cacheTable.addHost(logicHost) ||  serverArgs.clearFailCount()){
				HttpDnsLog.Logd("httpdns", "add host to nocachedomain!"+ logicHost);
				httpDnsRequest(ThreadType.HTTPDNSREQUEST_NEWADD);
			}
		  }
	}
	
	/**
	 * HttpDns请求接口函数
	 */
	public void httpDnsRequest(ThreadType types)
	{
	  if (!(serverArgs.canClientService()))
		  return;

	  	if (contextGloabl == null){
  			HttpDnsLog.Loge("httpdns", "context null return,request type:" + types);
  			return; // 无上下文不进行处理
	  	}else
	  		HttpDnsLog.Logd("httpdns", "context not null request type:" + types);

	    // Only TIMEOUT requests record the start of the timeout window in serverArgs, and this
	    // happens before the task is queued.
	    if(ThreadType.HTTPDNSREQUEST_TIMEOUT == types){
	    	serverArgs.setTimeoutBegin();
	    } 
	    
    	// The work is queued to the pool; this method returns at once with no result.
    	threadPool.addTaskToPool(types, null);

	}
	
	/*
	 * 注意：返回值true表示可以解析
	 */
	public boolean isSupportSpdy(String logicIP){

		if ((serverArgs.canClientService() == false) ||// 不提供任何服务!!!
			(HttpDnsTools.IsLogicIP(logicIP) == false))//IP格式不正确, 则return false
		return false;
		
		// Input must be in IP format; the answer comes from the cache table.
		return cacheTable.canWithSPDY(logicIP);
	}

	/**
	 * 返回域名对应的IP字符串.
	 */
	public String getIpByHttpDns(String host)
	{
		String ip = null;
		HttpDnsOrigin origin = null;
		origin = getOriginByHttpDns(host);
		if(origin != null){
			if (origin.getOriginIP() != null)
				HttpDnsLog.Logd("httpdns", "httpdns getIpByHttpDns :host " + host + origin.toString());
			else
				HttpDnsLog.Logd("httpdns", "httpdns getIpByHttpDns :host " + host + " ip  null");
			// Null whenever getOriginByHttpDns gives no usable origin, for example when the
			// service is off, the input is an IP, the cache misses or the entry expired past the
			// window.
			ip = origin.getOriginIP(); //getOriginIP方法用于获取IP, 不要疑惑
		}else
			HttpDnsLog.Logd("httpdns", "httpdns getIpByHttpDns :host " + host + " ip  null");
		return ip;
	}
	
	public HttpDnsOrigin getOriginByHttpDns(String host){
		HttpDnsOrigin origin = null;
		if(!this.serverArgs.canClientService()){
			HttpDnsLog.Loge("httpdns", "服务端禁用！");
			return null;
		}
		
		//对[IP]不按域名解析
		if (HttpDnsTools.IsLogicIP(host))
		{
			return null;
		}

		// Test origins from setTestOrigin take precedence over the normal cache and skip the TTL
		// check.
		if (cacheTable.getTestOrigin(host) != null){
			origin = cacheTable.getTestOrigin(host);
			return origin;
		}
		
		//获取对象
		origin = cacheTable.getHttpDnsOrigin(host);
		
		if (origin == null)
		{
			HttpDnsLog.Loge("httpdns","getOriginByHttpDns :host " + host + " origin null");
			// A miss returns null now but queues the host for background resolution, so a later
			// call may find it.
			setHost(host); //异步执行
			return origin;
		}

 		//判断过期逻辑
		long curentTime = HttpDnsTools.currentTimeMillis();
		// TTL is compared with HttpDnsTools.currentTimeMillis(), so it holds an absolute time on
		// that clock; an expired entry is still returned until the timeout window has passed.
		if(curentTime>=origin.getOriginTTL()){
			HttpDnsArgs serverArgs = HttpDnsArgs.getInstance();
			//条件1: 尚未触发更新线程
			if(!serverArgs.getDomainTimeoutFlags()){
				HttpDnsLog.Logd("httpdns", "[getOriginByHttpDns] time out Trigger");
				serverArgs.setDomainTimeoutFlags(true);
				httpDnsRequest(ThreadType.HTTPDNSREQUEST_TIMEOUT);
			}
			
			//条件2: 超过超时窗口.
			if(serverArgs.isTimeout()){
				HttpDnsLog.Loge("httpdns", "return null "+"超过超时窗口.");
				return null;
			}
		}
		
		// An origin without an IP counts as a miss and is never handed out.
		if(origin != null && origin.getOriginIP()  != null)
			HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + host + origin.toString());
		else{
			origin = null;//规范起见, 当ORIGIN属性内容不足, 也不可提供对外.
			HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + host + " ip null");

		}
		return origin;
	}
	
	@Deprecated
	public ArrayList<HttpDnsOrigin> getOriginsByHttpDns(String host){
		ArrayList<HttpDnsOrigin> origins = null;
		if(!this.serverArgs.canClientService()){
			return origins;
		}
		
		//对[IP]不按域名解析
		if (HttpDnsTools.IsLogicIP(host))
			return origins;
		
		origins = cacheTable.getHttpDnsOrigins(host);
		
		if ((origins == null) ||(origins.isEmpty())){
			HttpDnsLog.Logd("httpdns","getOriginByHttpDns :host " + host + " origin null");
			setHost(host); //异步执行
			return origins;
		}

 		//判断过期逻辑
		long curentSeconds = HttpDnsTools.currentTimeMillis();
		// Only the first entry is logged and checked for expiry; the whole list is returned.
		HttpDnsOrigin origin = origins.get(0);
		
		if(origin != null && origin.getOriginIP()  != null)
			HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + host + origin.toString());
		else
			HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + host + " ip null");

		
		if(curentSeconds>=origin.getOriginTTL()){
			HttpDnsArgs serverArgs = HttpDnsArgs.getInstance();
			//条件1: 尚未触发更新线程
			if(!serverArgs.getDomainTimeoutFlags()){
				serverArgs.setDomainTimeoutFlags(true);
				httpDnsRequest(ThreadType.HTTPDNSREQUEST_TIMEOUT);
			}
			
			//条件2: 超过超时窗口.
			if(serverArgs.isTimeout()){
				return null;
			}
		}
		return origins;
	}
	
	//如果发现域名无法连接, 通过SetErrorByHost将该域名移除.
	public void SetErrorByHost(String host)
	{
		//对[IP]不按域名处理
		if(HttpDnsTools.IsLogicIP(host))
			return;
		// Drops the cached data for the host; IP input is ignored, as in lookups.
		cacheTable.removeHostFromOrigin(host);
	}
	
	public void SetErrorByHost(String host, String targetIP)
	{
		//对[IP]不按域名处理
		if(HttpDnsTools.IsLogicIP(host))
			return;
		
		// Removes only the given IP for this host from the cache table.
		cacheTable.removeHostFromOrigin(host, targetIP);
		HttpDnsLog.Logd("httpdns", "SetErrorByHost" + host);

		
	}
	
	/*setStopHttpDns
	 * 服务端禁用开关
	 */
	public void setStopHttpDns(boolean flag)
	{
		if (flag)
		{
			serverArgs.setCanClientService(false);
			HttpDnsLog.Logd("httpdns", "[setStopHttpDns] - stop httpdns");
		} else {
			serverArgs.setCanClientService(true);
			HttpDnsLog.Logd("httpdns", "[setStopHttpDns] - open httpdns");
		}
	}
	
	/*
	 * 测试函数: 只接受内部IP段的测试源, 请仅用于调试.
	 */
	public void setTestOrigin(String host, HttpDnsOrigin origin){
		if (host == null || origin == null)
		{
			return;
		}

		// Only origins whose IP contains this fixed prefix are stored; any other origin is ignored
		// without notice.
		if (origin.getOriginIP() != null && origin.getOriginIP().contains("10.125.50.")){
			cacheTable.addTestOrigin(host, origin);
		}
	}
	
	/*
	 * 函数功能: 设置是否开启本地文件缓存
	 */
	public void enableLocalFileCache(boolean ableCache){
		// Sets the flag directly on the shared HttpDnsArgs instance, with no service or context
		// check.
		HttpDnsArgs.getInstance().isLocalFileCache.set(ableCache);
	}
}
