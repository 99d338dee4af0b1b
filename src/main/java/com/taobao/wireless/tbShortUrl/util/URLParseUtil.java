/*
 * Small string helpers for URLs: splitting a query string into a key/value map, taking the host
 * out of a URL, and stripping the protocol and the query or fragment. They work by plain indexOf
 * and substring calls rather than a URL parser.
 */
package com.taobao.wireless.tbShortUrl.util;

import java.util.HashMap;
import java.util.Map;

public class URLParseUtil {

	/**
	 * Splits on every "&" and hands each piece, plus the tail after the last one, to addParam:
	 * "a=1&b&c=2#x" gives a→"1", b→null, c→"2". A duplicate key keeps its last value.
	 */
	private static Map<String, String> parseUrlParam(String paramPath) {
		Map<String, String> map = new HashMap<String, String>();
		String kv = "";
		int start = 0;
		int end = paramPath.indexOf("&");
		while (end >= 0) {
			kv = paramPath.substring(start, end);
			addParam(kv, map);
			start = end + 1;
			end = paramPath.indexOf("&", start);
		}
		kv = paramPath.substring(start);
		addParam(kv, map);
		return map;
	}

	private static void addParam(String kv, Map<String, String> map) {
		String key;
		String value;
		int index = kv.indexOf("=");
		if (index < 0) {
			key = kv;
			value = null;
		} else {
			key = kv.substring(0, index).trim();
			// The value is cut at "#" so a fragment on the last pair is dropped; a "#" that is
			// absent or at position 0 leaves the rest whole.
			int end = kv.indexOf("#");
			if (end <= 0) {
				end = kv.length();
			}
			value = kv.substring(index + 1, end).trim();
		}
		map.put(key, value);
	}

	public static Map<String, String> getURLParams(String url) {
		// Without "?" the map is empty; a trailing "?" yields one entry with key "" and a null
		// value.
		int index = url.indexOf("?");
		Map<String, String> map;
		if (index < 0) {
			map = new HashMap<String, String>();
		} else {
			String paramUri = url.substring(index + 1);
			map = parseUrlParam(paramUri);
		}
		return map;
	}

	public static String getDomain(String url) {
		int i = url.indexOf("http://");
		int n = "http://".length();
		if (i < 0) {
			i = url.indexOf("https://");
			n = "https://".length();
		}
		if (i >= 0) {
			int c = url.indexOf("/", i + n);
			if (c >= 0) {
				url = url.substring(n + i, c);
			} else {
				url = url.substring(n + i);
			}
		} else {
			int f = url.indexOf("/");
			if (f > 0) {
				url = url.substring(0, f);
			}
		}
		return url;
	}

	public static String getURLWitchOutParam(String url) {
		int index;
		if (url != null && url != "") {
			String paramUri = delProtocolSymbol(url);
			index = paramUri.indexOf("?");
			if (index < 0) {
				index = paramUri.indexOf("#");
				if (index >= 0) {
					paramUri = paramUri.substring(0, index);
				}
				return paramUri;
			} else {
				paramUri = paramUri.substring(0, index);
				return paramUri;
			}
		} else {
			return null;
		}
	}

	public static String delProtocolSymbol(String url) {
		if (url != null && url != "") {
			String lcUrl = url.toLowerCase();
			if (lcUrl.startsWith("http://")) {
				url = url.substring("http://".length(), url.length());
			}
			if (lcUrl.startsWith("https://")) {
				url = url.substring("https://".length(), url.length());
			}
		}
		return url;
	}

}
