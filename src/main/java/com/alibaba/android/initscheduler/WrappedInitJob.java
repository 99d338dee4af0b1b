/*
 * Holds one job with its name, key-job flag, start delay and optional process selector. JobList
 * reads these to choose whether and how the job runs, and execute passes the action to the wrapped
 * job.
 */
package com.alibaba.android.initscheduler;

public class WrappedInitJob {
	protected String name;
	protected boolean isKeyJob;
	protected long delay;
	protected IInitJob job;
	protected IProcessSelector selector;
	
	public String getName(){
		return name;
	}
	
	public boolean isKeyJob(){
		return isKeyJob;
	}
	
	public long getDelay(){
		return delay;
	}
	
	/**
	 * With no selector, the job is selected in every process.
	 */
	public boolean isSelectedProcess(String processName){
		return (selector == null ? true : selector.isSelectedProcess(processName));
	}
	
	public WrappedInitJob(String name, IInitJob job, IProcessSelector selector, boolean isKeyJob, long delay){
		this.name = name;
		this.job = job;
		this.selector = selector;
		this.isKeyJob = isKeyJob;
		this.delay = delay;
	}
	
	public void execute(String action){
		job.execute(action);
	}
}
