/*
 * Parses an mtop JSON envelope holding "api", "v", a "ret" array of "KEY::VALUE" strings and an
 * optional "data" object. parseResult reads the envelope and hands the ret strings to parserRet,
 * which sets success, errCode and errInfo. Both methods write into this instance, and parseResult
 * returns it so calls can be chained.
 */
package com.taobao.ishopping.thirdparty.anynetwork.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {
	public static final String ERR_CODE = "ERR_CODE";
	public static final String VALUE = "VALUE";
	public String api;
	public String v;
	public boolean success;
	public String errCode = "";
	public String errInfo = "";
	public static final String FAIL = "FAIL";
	public static final String SUCCESS = "SUCCESS";
	public static final String KEY = "KEY";
	public JSONObject data;

	public ApiResponse parseResult(String jsonStr) {
		// success starts false, so a ret array that matches no rule below still reads as a
		// failure.
		success = false;
		try {
			JSONObject json = new JSONObject(jsonStr);
			api = json.getString("api");
			v = json.getString("v");

			JSONArray ret = json.getJSONArray("ret");
			int size = ret.length();
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < size; i++) {
				String tmp = ret.getString(i);
				list.add(tmp);
			}
			parserRet(list.toArray(new String[list.size()]));
			// optJSONObject yields null when "data" is absent or is not an object.
			data = json.optJSONObject("data");
		} catch (JSONException e) {
			e.printStackTrace();
			success = false;
			errCode = "";
			errInfo = "";
		}
		return this;
	}

	public void parserRet(String[] ret) {
		if (null != ret && ret.length > 0) {
			int size = ret.length;
			List<Map<String, String>> retList = new ArrayList<Map<String, String>>();
			for (int i = 0; i < size; i++) {
				String retStr = ret[i];
				// Entries without "::" are dropped; the split is at the first "::", so
				// "SUCCESS::ok" gives KEY "SUCCESS" and VALUE "ok".
				int separaterPos = retStr.indexOf("::");
				if (separaterPos >= 0) {
					Map<String, String> map = new HashMap<String, String>();
					String key = new String(retStr.substring(0, separaterPos));
					String value = new String(retStr
							.substring(separaterPos + 2));
					map.put(KEY, key);
					map.put(VALUE, value);
					retList.add(map);
				}
			}
			if (retList.size() == 1) {
				Map<String, String> map = retList.get(0);
				if (SUCCESS.equals(map.get(KEY))) {
					success = true;
					errCode = map.get(KEY);
					errInfo = map.get(VALUE);
				} else {
					success = false;
					// String.replace removes every occurrence, so "FAIL_LOTTERYMOBILE_X::msg"
					// gives errCode "X" and errInfo "msg".
					errCode = map.get(KEY).startsWith("FAIL_LOTTERYMOBILE_") ? map.get(KEY).replace("FAIL_LOTTERYMOBILE_", "") : map.get(KEY);
					errInfo = map.get(VALUE);
				}

			} else if (retList.size() == 2) {
				// With two entries, FAIL followed by ERR_CODE takes the code from the second value
				// and the message from the first, so ["FAIL::busy","ERR_CODE::E1"] gives errCode
				// "E1" and errInfo "busy". Three or more parsed entries leave the result fields
				// unchanged.
				Map<String, String> subRet = retList.get(0);
				Map<String, String> errCodeRet = retList.get(1);
				if (FAIL.equals(subRet.get(KEY))
						&& ERR_CODE.equals(errCodeRet.get(KEY))) {
					success = false;
					errCode = errCodeRet.get(VALUE).startsWith("FAIL_LOTTERYMOBILE_") ? errCodeRet.get(VALUE).replace("FAIL_LOTTERYMOBILE_", "")
							: errCodeRet.get(VALUE);
					errInfo = subRet.get(VALUE);
				} else {
					success = false;
					errCode = errCodeRet.get(KEY).startsWith("FAIL_LOTTERYMOBILE_") ? errCodeRet.get(KEY).replace("FAIL_LOTTERYMOBILE_", "") : errCodeRet.get(KEY);
					errInfo = errCodeRet.get(VALUE);
				}
			}
		}
	}
}
