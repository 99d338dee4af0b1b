/*
 * Gives tasks value identity through their id: two TaskWrappers are equal when their ids are equal
 * or both ids are null, and hashCode is derived from the same id, so hash-based collections treat
 * tasks with equal ids as duplicates.
 */
package android.taobao.apirequest;

import android.taobao.taskmanager.Task;

/**
 * 用于包装Task的抽象类，要求实现带参的构造
 * 利用id用于Task的比较
 * 派生类需实现run方法
 */
public abstract class TaskWrapper extends Task{

	Object id;
	
	public TaskWrapper(Object id) {
		this.id = id;
	}
		
	/**
	 * The subclass is not compared, so two different TaskWrapper subclasses with the same id are
	 * equal.
	 */
	public boolean equals(Object obj) {
		boolean ret = false;
		if(obj != null && obj instanceof TaskWrapper) {
			TaskWrapper task = (TaskWrapper) obj;
			if(id != null)
				ret = id.equals(task.id);
			else if(task.id == null) {
				ret = true;
			}
		}
		return ret;
	}
	
	public int hashCode() {
		return id != null ? id.hashCode():0;
	}

}
