package com.taobao.tao.amp.utils;

/**
 * The AMP layer's clock for message times, cache ages and request timeouts: the device's time.
 * (The app's server-time manager, TimeStampManager, waits for the older API SDK to be set up,
 * which this app never starts, so the AMP threads can't use it.)
 */
public class AmpTimeStampManager {
	private static final AmpTimeStampManager INSTANCE = new AmpTimeStampManager();

	public static AmpTimeStampManager instance() {
		return INSTANCE;
	}

	public long getCurrentTimeStamp() {
		return System.currentTimeMillis();
	}
}
