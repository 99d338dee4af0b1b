/*
 * Builds a LoopTask from a numeric type; LIVE_MESSAGE_LOOP_TYPE yields a LiveMessageLoopTask for
 * the given ccode and user id.
 */
package com.taobao.tao.amp.core.loopthread;

import com.taobao.tao.amp.core.loopthread.livemessage.LiveMessageLoopTask;
import com.taobao.tao.amp.utils.AmpLog;

public class LoopTaskFactory {
	public static final int LIVE_MESSAGE_LOOP_TYPE = 1;

	private static final String TAG = "amp_sdk:LoopTaskFactory";

	public LoopTaskFactory() {

	}

	public LoopTask createLoopTask(int loopTaskType, String ccode, long userId) {
		LoopTask loopTask = null;
		AmpLog.Logd(TAG, "createLoopTask type= ", loopTaskType);
		switch (loopTaskType) {
		case LIVE_MESSAGE_LOOP_TYPE:
			loopTask = new LiveMessageLoopTask(ccode, userId);
			break;
		}
		// Any other type leaves loopTask null, so callers must check the result.
		return loopTask;
	}

}
