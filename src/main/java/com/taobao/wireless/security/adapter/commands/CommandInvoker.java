/*
 * Wraps three native commands of the shared JNICLibrary instance. reportNames sends a deduplicated
 * array of names together with the stored context, fetchString returns a UTF-8 string for a
 * namespace and key, and verify returns a boolean for a URL. fetchString and verify catch every
 * Exception and fall back to null or false, while reportNames lets SecException propagate.
 */
package com.taobao.wireless.security.adapter.commands;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;
import com.taobao.wireless.security.adapter.JNICLibrary;
import com.taobao.wireless.security.adapter.common.StringValidator;

import java.util.HashSet;
import java.util.Set;

/**
 *
 * SecurityGuard Command Invoker
 *
 */
public final class CommandInvoker {
	private JNICLibrary library = JNICLibrary.getInstance();

	private Context context;

	public CommandInvoker(Context context) {
		this.context = context;
	}

	/**
	 * Passes the distinct non-empty names together with the context to the
	 * native side.
	 */
	public final int reportNames(String... names) throws SecException {
		// The HashSet drops duplicates and empty names, so {"a", "a", "", "b"} yields a
		// two-element array in no fixed order, and a null varargs array yields length 0.
		Set<String> set = new HashSet<String>();
		if (names != null) {
			for (String name : names) {
				if (!StringValidator.isAnyEmpty(name)) {
					set.add(name);
				}
			}
		}

		String[] array = new String[set.size()];
		set.toArray(array);

		// The array length goes in the int slot and the array plus context in the object slot, and
		// the result is unboxed as an Integer.
		return (Integer) library.doCommandNative(1503,
				new int[] { array.length }, null, null,
				new Object[] { array, this.context });
	}

	public final String fetchString(String namespace, String key, int op) {
		String result = null;

		if (!StringValidator.isAnyEmpty(namespace, key)) {
			try {
				byte[] retByte = (byte[]) library.doCommandNative(1501,
						new int[] { op }, new String[] { namespace, key },
						null, null);

				if (null != retByte) {
					result = new String(retByte, "UTF-8");
				}
			} catch (Exception e) {
			}
		}

		return result;
	}

	public final boolean verify(String url) {
		boolean result = false;

		if (!StringValidator.isAnyEmpty(url)) {
			try {
				result = (Boolean) library.doCommandNative(1502, null,
						new String[] { url }, null, null);
			} catch (Exception e) {
			}
		}

		return result;
	}
}
