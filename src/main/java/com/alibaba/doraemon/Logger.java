package com.alibaba.doraemon;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Enable a way to set loggin flag for a category of debug info
 * 
 */
public final class Logger {

	/**
	 * Fill the cache with single instances
	 */
	final static Map<String, Logger> cache = new HashMap<String, Logger>();

	/**
	 * Main category name
	 */
	String category;

	// Lifecycle -------------------------------------------------------------

	private Logger(String category) {
		// The constructor is private; instances come only from getLogger.
		this.category = category;
	}

	// Builder ---------------------------------------------------------------

	/**
	 * Used to get specific category logger
	 * 
	 * @param category
	 *            just name of category to be logged-it's convinient to
	 *            use package or class name
	 * @return existing or just created logger
	 */
	public synchronized static Logger getLogger(String category) {

		// Loggers are cached per category, so callers with an equal category share one instance.
		Logger result = cache.get(category);
		if (result == null) {
			result = new Logger(category);
			cache.put(category, result);
		}

		return result;
	}

	// Utils -----------------------------------------------------------------

	/**
	 * Verbose warning.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public int v(String tag, String msg) {
		// Verbose and debug output is gated by Log.isLoggable on the category, not on the combined
		// tag. On older Android releases isLoggable throws if the category is longer than 23
		// characters.
		if (Log.isLoggable(category, Log.VERBOSE)) {
			return Log.v(getTag(tag), msg);
		}
		return 0;
	}

	private String getTag(String sub) {
		// A null sub gives the bare category; otherwise the tag is "category:sub", so "doraemon"
		// with "Net" gives "doraemon:Net".
		return sub == null ? category : category + ":" + sub;
	}

	/**
	 * Verbose warning.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public int v(String msg) {
		if (Log.isLoggable(category, Log.VERBOSE)) {
			return Log.v(getTag(null), msg);
		}
		return 0;
	}

	/**
	 * Verbose warning.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            A throwable which caused this warning.
	 */
	public int v(String msg, Throwable tr) {
		if (Log.isLoggable(category, Log.VERBOSE)) {
			return Log.v(getTag(null), msg, tr);
		}
		return 0;
	}

	/**
	 * Verbose warning.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            A throwable which caused this warning.
	 */
	public int v(String tag, String msg, Throwable tr) {
		if (Log.isLoggable(category, Log.VERBOSE)) {
			return Log.v(getTag(tag), msg, tr);
		}
		return 0;
	}

	/**
	 * Debug warning.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public int d(String msg) {
		if (Log.isLoggable(category, Log.DEBUG)) {
			return Log.d(getTag(null), msg);
		}
		return 0;
	}

	/**
	 * Debug warning.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public int d(String tag, String msg) {
		if (Log.isLoggable(category, Log.DEBUG)) {
			return Log.d(getTag(tag), msg);
		}
		return 0;
	}

	/**
	 * Debug warning.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            A throwable which caused this warning.
	 */
	public int d(String tag, String msg, Throwable tr) {
		if (Log.isLoggable(category, Log.DEBUG)) {
			return Log.d(getTag(tag), msg, tr);
		}
		return 0;
	}

	/**
	 * Debug warning.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            A throwable which caused this warning.
	 */
	public int d(String msg, Throwable tr) {
		// A null tag means the bare category is used as the tag.
		return d(null, msg, tr);
	}

	/**
	 * Information warning.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public int i(String tag, String msg) {
		// There is no isLoggable check here: info output is written whenever it is called.
		return Log.i(getTag(tag), msg);
	}

	/**
	 * Information warning.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            A throwable which caused this warning.
	 */
	public int i(String tag, String msg, Throwable tr) {
		return Log.i(getTag(tag), msg, tr);
	}

	/**
	 * Error warning.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public int e(String tag, String msg) {
		// Error output is likewise not gated by isLoggable.
		return Log.e(getTag(tag), msg);
	}

	/**
	 * Error warning.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public int e(String msg) {
		return Log.e(getTag(null), msg);
	}

	/**
	 * Error warning.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            A throwable which caused this warning.
	 */
	public int e(String tag, String msg, Throwable tr) {
		return Log.e(getTag(tag), msg, tr);
	}

	/**
	 * Error warning.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            A throwable which caused this warning.
	 */
	public int e(String msg, Throwable tr) {
		return Log.e(getTag(null), msg, tr);
	}

	/**
	 * Warning.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public int w(String tag, String msg) {
		// Without a Throwable, w logs at error priority through Log.e. With a Throwable, the w
		// overloads log at warn priority.
		return Log.e(getTag(tag), msg);
	}

	/**
	 * Warning.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public int w(String msg) {
		return Log.e(getTag(null), msg);
	}

	/**
	 * Warning.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            A throwable which caused this warning.
	 */
	public int w(String tag, String msg, Throwable tr) {
		return Log.w(getTag(tag), msg, tr);
	}

	/**
	 * Warning.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            A throwable which caused this warning.
	 */
	public int w(String msg, Throwable tr) {
		return Log.w(getTag(null), msg, tr);
	}

	/**
	 * Depending on system settings, Log.wtf may terminate the process, so use it only for
	 * conditions that must never happen.
	 */
	public int wtf(String tag, String msg) {
		return Log.wtf(getTag(tag), msg);
	}

	public int wtf(String msg) {
		return Log.wtf(getTag(null), msg);
	}

	public int wtf(String tag, String msg, Throwable tr) {
		return Log.wtf(getTag(tag), msg, tr);
	}

	public int wtf(String msg, Throwable tr) {
		return Log.wtf(getTag(null), msg, tr);
	}
}
