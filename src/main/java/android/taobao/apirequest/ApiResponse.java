/*
 * Parses a JSON API reply into public fields. parseResult reads api, v, the ret string array and
 * the optional data object, then passes ret to parserRet, which sets success, errCode and errInfo
 * from one or two "KEY::VALUE" entries. On a JSON error it records the exception, clears both
 * error strings and leaves success false. Callers read the fields from the returned instance.
 */
package android.taobao.apirequest;

import android.taobao.common.SDKConstants;
import android.taobao.util.TaoLog;

import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {

	public String api;
	public String v;
	public String errCode = "";
	public String errInfo = "";
	public static final String KEY = "KEY";
	public static final String VALUE = "VALUE";
	public static final String SUCCESS = "SUCCESS";
	public static final String FAIL = "FAIL";
	public static final String ERR_CODE = "ERR_CODE";
	public boolean success;
	public JSONObject data;

	public ApiResponse parseResult(String result) {

		TaoLog.Logv("TaoSdk.ImgPool", "TTTTTTTT parseResult!");
		// Starts false so that any path which sets nothing reports failure.
		success = false;
		try {

			JSONObject jsResult = new JSONObject(result);
			api = jsResult.getString("api");
			v = jsResult.getString("v");
			JSONArray jsonArray = jsResult.getJSONArray("ret");
			int len = jsonArray.length();
			List<String> retList = new ArrayList<String>();
			for (int i = 0; i < len; ++i) {
				String string = jsonArray.getString(i);
				retList.add(string);
			}

			String[] retArray = retList.toArray(new String[retList.size()]);
			this.parserRet(retArray);
			// A missing data object gives null rather than an exception, while api, v and ret are
			// required.
			data = jsResult.optJSONObject("data");

		} catch (JSONException e) {
			e.printStackTrace();
			TBS.Adv.onCaughException(e);
			TBS.Ext.commitEvent(SDKConstants.ID_PAGE_JSON_EXCEPTION, result, e.toString());
			success = false;
			errCode = "";
			errInfo = "";
			return this;
		}
		return this;
	}

	public void parserRet(String[] retStr) {
		if (retStr == null || retStr.length <= 0)
			return;

		int len = retStr.length;
		// Each ret entry has the form "KEY::VALUE"
		List<Map<String, String>> retList = new ArrayList<Map<String, String>>();
		for (int i = 0; i < len; ++i) {
			String rs = retStr[i];

			// Splits at the first separator only, so "A::B::C" gives key A and value B::C; entries
			// without it are dropped before the count below.
			int mindex = rs.indexOf("::");
			if (mindex < 0) {
				continue;
			}
			Map<String, String> map = new HashMap<String, String>();
			String key = new String(rs.substring(0, mindex));
			String value = new String(rs.substring(mindex + 2));
			map.put(KEY, key);
			map.put(VALUE, value);
			retList.add(map);
		}

		// With one entry its key becomes errCode: "SUCCESS::ok" gives success true, errCode
		// SUCCESS and errInfo ok.
		if (retList.size() == 1) {
			Map<String, String> map = retList.get(0);
			if (SUCCESS.equals(map.get(KEY))) {
				success = true;
				errCode = map.get(KEY);
				errInfo = map.get(VALUE);
			} else {
				success = false;
				errCode = map.get(KEY);
				errInfo = map.get(VALUE);
			}
		} else if (retList.size() == 2) {
			Map<String, String> map1 = retList.get(0);
			Map<String, String> map2 = retList.get(1);
			// For ["FAIL::bad", "ERR_CODE::E1"] errCode is E1 and errInfo is bad; any other pair
			// reports the second entry. Other counts leave both strings unchanged.
			if (FAIL.equals(map1.get(KEY)) && ERR_CODE.equals(map2.get(KEY))) {
				success = false;
				errCode = map2.get(VALUE);
				errInfo = map1.get(VALUE);
			} else {
				success = false;
				errCode = map2.get(KEY);
				errInfo = map2.get(VALUE);
			}
		}

		if (ErrorConstant.isSystemError(errCode)) {
			// errInfo is looked up before errCode is replaced, because the lookup needs the
			// original code.
			errInfo = ErrorConstant.getErrInfoByErrorCode(errCode);
			errCode = "SYSTEM_ERROR";
		}

	}
}
