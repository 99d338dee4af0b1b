/*
 * Finds the first part of content that matches one of the password patterns from
 * ClipUrlWatcherControl. The patterns come as one string, with segments joined by the
 * five-semicolon divider. Segments are tried left to right, the first match is returned, and null
 * is returned when none match.
 */
package com.taobao.ishopping.common.thirdparty.clipboardshare.business;

import android.text.TextUtils;

import com.taobao.ishopping.common.thirdparty.clipboardshare.copy.ClipUrlWatcherControl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TaoPasswordUtils {

	private static final String REGREX_DIV = ";;;;;";
	
	public static String findPassword(String content) {
		
		String password = null;
		
		String regex = ClipUrlWatcherControl.instance().getPasswordRegx();

		if ((regex == null) || TextUtils.isEmpty(regex)) return password;
		
		int div_len = REGREX_DIV.length();

		int from = 0;

		int end = 0;

		while (end < regex.length()) {

			end = regex.indexOf(REGREX_DIV, from);

			if (end == -1)

				end = regex.length();

			// an empty pattern segment ends the search
			if (from >= end)

				return password;

			String word = regex.substring(from, end);

			Pattern passwordPattern = Pattern.compile(word);

			Matcher passwordMatcher = passwordPattern.matcher(content);

			if (passwordMatcher.find()) {

				return passwordMatcher.group();

			}

			// Skips past the divider: for "a;;;;;b", end is 1, so from becomes 6.
			from = end + div_len;

		}

		return password;						
		
	}

}
