/*
 * Runs one initialization flow. Jobs are grouped into job lists by integer priority, and execute
 * runs every list in ascending priority order on a pool thread while the caller waits up to the
 * flow timeout. Status is kept per action string, so each action runs at most once per flow
 * instance and later calls only log. The flow itself implements IInitJob, so one flow can be added
 * as a job of another.
 */
package com.alibaba.android.initscheduler;

import android.text.TextUtils;

import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.IThreadPool;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.common.util.Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@SuppressWarnings("unchecked")
public class InitFlow implements IInitJob{
	/**
	 * A TreeMap (set in init), so iteration is in ascending priority; for example, lists added at
	 * 5 and then 1 run 1 first, then 5.
	 */
	protected Map<Integer, JobList> jobListMap;
	/**
	 * Status per action. An action with no entry here reads as UNSTART.
	 */
	protected Map<String, InitStatus> statusMap;
	protected String processName;
	protected ILogger logger;

	protected String name = "Main Flow";
	protected int timeout = 2000;
		
	public InitFlow(){
		init();
	}
	
	public InitFlow(String name){
		this.name = name;
		init();
	}
	
	/**
	 * Called by both constructors. It reads the process name and logger through the
	 * "proxy_init_scheduler" proxy, so that proxy must be available before any flow is built.
	 */
	protected void init(){
		statusMap = new HashMap<String, InitStatus>();
		jobListMap = new TreeMap<Integer, JobList>();
		processName = Util.getProcessName(ServiceProxyFactory.getProxy("proxy_init_scheduler").getApplicationContext());
		logger = (ILogger)ServiceProxyFactory.getProxy("proxy_init_scheduler").getService("common_logger");
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public void setTimeout(int timeout){
		this.timeout = timeout;
	}
	
	public void setProcessName(String processName){
		this.processName = processName;
	}
	
	/**
	 * Empty and unknown actions both give UNSTART, not NONE.
	 */
	public InitStatus getStatus(String action){
		if(!TextUtils.isEmpty(action) && statusMap.get(action) != null){
			return statusMap.get(action);
		}
		return InitStatus.UNSTART;
	}
	
	/**
	 * A null job is ignored, and an empty name becomes "Job" plus the job's toString. A new list
	 * takes the current processName, so setProcessName only reaches lists created after it.
	 */
	public void addInitJob(int priority, String name, IInitJob job, IProcessSelector selector, boolean isKeyJob, long delay){
		if(job != null){
			if(TextUtils.isEmpty(name)){
				name = "Job" + job.toString();
			}
			JobList list = jobListMap.get(priority);
			if(list == null){
				list = new JobList(priority, processName);
				jobListMap.put(priority, list);
			}
			WrappedInitJob wrappedJob = new WrappedInitJob(name, job, selector, isKeyJob, delay);
			list.addInitJob(wrappedJob);
		}
	}
	
	/**
	 * Has no effect unless a job was already added at that priority.
	 */
	public void setJobListTimeout(int priority, int timeout){
		JobList list = jobListMap.get(priority);
		if(list != null){
			list.setTimeout(timeout);
		}
	}
	
	@Override
	public synchronized void execute(final String action){
		InitStatus currentStatus = getStatus(action);
		if(currentStatus != InitStatus.UNSTART){
			logger.logd("INIT_SCHEDULER", "Cannot execute init process for action: " + action + ", current status: " + currentStatus.toString());
		}else if(canHandleAction(action)){
			statusMap.put(action, InitStatus.INITING);
			executeFlow(action);
			// INITED is set even when the wait timed out and lists are still running.
			statusMap.put(action, InitStatus.INITED);
		}else{
			// NONE marks the action as refused, and getStatus then stops it from being tried
			// again.
			statusMap.put(action, InitStatus.NONE);
		}
	}
	
	/**
	 * Hook for subclasses; the base flow accepts every action.
	 */
	protected boolean canHandleAction(String action){
		return true;
	}
	
	protected void executeFlow(final String action){
		logger.logd("INIT_SCHEDULER", processName + "---" + "Start init flow: " + name);
		long startTime = System.currentTimeMillis();

		// Runs the job lists one after another, ordered by level
		Callable initThread = new Callable(){
	        @Override
	        public Boolean call() throws Exception {
	        	Iterator<Integer> keys = jobListMap.keySet().iterator();
				while (keys.hasNext()) {
					Integer key = keys.next();
					JobList list = jobListMap.get(key);
					if(list != null){
						// startWork returns only after its key jobs finish or its own timeout
						// passes, which keeps the levels in order.
						list.startWork(action); 
					}
				}
				return true;
	        }
	     };
		// Runs the lists on the pool and waits at most timeout ms, 2000 by default. On timeout the
		// work keeps running. Any other failure of the flow is caught and logged with its cause.
		Future<Boolean> initTask = ((IThreadPool) ServiceProxyFactory
				.getProxy("proxy_init_scheduler").getService(
						"common_thread_pool")).submit(initThread, 0);
		try {
			initTask.get(timeout, TimeUnit.MILLISECONDS);
		} catch (TimeoutException e) {
			logger.logd("INIT_SCHEDULER", "Warning: Timeout when executing flow: " + name + "!!!!!");
		} catch (Exception e) {
			logger.logd("INIT_SCHEDULER", "Error when executing flow: " + name + ", " + (e instanceof ExecutionException ? e.getCause() : e));
		}
		logger.logd("INIT_SCHEDULER", processName + "---Finish init flow: " + name + ", time cost(ms): " + (System.currentTimeMillis() - startTime));
	}
}
