package com.taobao.tao.amp.utils;

import com.taobao.tao.timestamp.TimeStampManager;

/**
 * The AMP layer's name for the app's server clock: the same TimeStampManager.
 */
public class AmpTimeStampManager {

	public static TimeStampManager instance() {
		return TimeStampManager.instance();
	}
}
