/*
 * Adds a cancel flag to Task; nothing here stops the task, the flag only records the request.
 */
package android.taobao.apirequest;

import android.taobao.taskmanager.Task;

public abstract class CancelableTask extends Task {

	boolean cancel = false;

	public boolean isCancel() {
		return cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
}
