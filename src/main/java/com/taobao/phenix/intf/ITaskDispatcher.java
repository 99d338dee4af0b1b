/*
 * Submits requests built by a PhenixCreator, returning a handle that exposes the request URL and
 * can cancel the task.
 */
package com.taobao.phenix.intf;

public interface ITaskDispatcher{
	
	public TaskId submit(PhenixCreator creator);
	public void cancel(TaskId taskId);
	
	public static abstract class TaskId{
		protected String url;
		abstract public boolean cancel();
		public String Url(){
			return url;
		}
	}
}
