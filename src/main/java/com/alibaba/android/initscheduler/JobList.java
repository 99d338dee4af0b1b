/*
 * Handles one priority level of a flow. startWork sends the jobs selected for the current process
 * to the shared thread pool. Non-key jobs are not waited for. Key jobs share a CountDownLatch, and
 * startWork waits on it for at most timeout ms, 1000 by default. Each job runs in a ParallelTask,
 * which applies the job's delay, runs it, and counts down the latch when it has one.
 */
package com.alibaba.android.initscheduler;

import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.IThreadPool;
import com.alibaba.android.common.ServiceProxyFactory;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class JobList{
	protected static final long DEFAULT_TIMEOUT = 1000;
	
	protected String processName;
	protected int level;
	protected long timeout = DEFAULT_TIMEOUT;
	/**
	 * A Vector, so each add and each iterator call is synchronized on the list.
	 */
	protected Vector<WrappedInitJob> jobList = new Vector<WrappedInitJob>();
	protected ILogger logger;
	
	public JobList(int level, String processName){
		this.processName = processName;
		this.level = level;
		logger = (ILogger)ServiceProxyFactory.getProxy("proxy_init_scheduler").getService("common_logger");
	}
	
	public void setTimeout(int timeout){
		this.timeout = timeout;
	}
	
	public void addInitJob(WrappedInitJob job){
		jobList.add(job);
	}
	
	/**
	 * Submits the jobs selected for this process. Key jobs are waited for
	 * up to the timeout, the others run without waiting.
	 */
	public void startWork(final String action){
		logger.logd("INIT_SCHEDULER", processName + "---Start job list: " + level);
		long startTime = System.currentTimeMillis();
		
		Vector<WrappedInitJob> blockJobs = new Vector<WrappedInitJob>();
		IThreadPool mThreadPool = (IThreadPool) ServiceProxyFactory
				.getProxy("proxy_init_scheduler").getService("common_thread_pool");
		Iterator<WrappedInitJob> iterator = jobList
				.iterator();
		while (iterator.hasNext()) {
			WrappedInitJob job = iterator.next();
			// Jobs whose selector rejects this process are skipped entirely and never counted in
			// the latch.
			if (job.isSelectedProcess(processName)) {
				if (job.isKeyJob()) {
					blockJobs.add(job);
				} else {
					// All non-key jobs are submitted before any key job.
					mThreadPool.submit(new ParallelTask(job, action), 0);
				}
			}
		}
		if (blockJobs.size() > 0) {
			// The latch counts key jobs only; for example, three key jobs need three countDown
			// calls before await returns true.
			CountDownLatch counter = new CountDownLatch(blockJobs.size());
			iterator = blockJobs.iterator();
			while (iterator.hasNext()) {
				WrappedInitJob block = iterator.next();
				mThreadPool.submit(new ParallelTask(block, counter, action), 0);
			}
			try {
				// await returns false on timeout. The remaining key jobs keep running, and the
				// next level starts anyway.
				if (!counter.await(timeout, TimeUnit.MILLISECONDS)) {
					logger.logd("INIT_SCHEDULER", "Warning: Timeout when executing job list: " + level + "!!!!!");
				}
			} catch (InterruptedException e) {
				// An interrupt gets the same timeout message, and startWork then returns normally.
				logger.logd("INIT_SCHEDULER", "Warning: Timeout when executing job list: " + level + "!!!!!");
			}
		}
		logger.logd("INIT_SCHEDULER", processName + "---Finish job list: " + level + ", time cost(ms): " + (System.currentTimeMillis() - startTime));
	}
	
	/**
	 * counter is null for non-key jobs, which is how run tells the two kinds apart.
	 */
	private class ParallelTask implements Runnable{
		private WrappedInitJob job;
		private CountDownLatch counter;
		private String action;
		
		public ParallelTask(WrappedInitJob job, String action){
			this.job = job;
			this.action = action;
		}

		public ParallelTask(WrappedInitJob job, CountDownLatch counter, String action){
			this.job = job;
            this.counter = counter;
            this.action = action;
        }

        @Override
        public void run() {
        	// The delay counts against the list's latch wait, so a key job delayed past the list
        	// timeout always misses it.
        	if(job.getDelay() > 0){
        		logger.logd("INIT_SCHEDULER", processName + "---Job list " + level + ", job :" + job.getName() + " sleep " + job.getDelay() + "ms before executing.");
        		try {
    				Thread.sleep(job.getDelay());
    			} catch (InterruptedException e) {
    			}
        	}
        	long startTime = System.currentTimeMillis();
        	logger.logd("INIT_SCHEDULER", processName + "---" +  "Job list " + level + ", start " + (counter != null ? "blocking" : "") + " job :" + job.getName());
            // If the job throws, countDown is skipped and await waits the full timeout.
            job.execute(action);
            if(counter != null){
            	counter.countDown();
            }
            logger.logd("INIT_SCHEDULER", processName + "---" + "Job list " + level + ", finish " + (counter != null ? "blocking" : "") + " job :" + job.getName() + ", time cost(ms): " + (System.currentTimeMillis() - startTime));
        }
    }
}
