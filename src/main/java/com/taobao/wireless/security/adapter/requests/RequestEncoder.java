/*
 * Turns a SecurityGuardParamContext into the positional string array that a native command
 * expects, and returns the native result. encodeRequest maps requestType through RequestTables to
 * a command ID. Static requests use Table8 followed by a remap, and other requests use Table20. It
 * then picks the map keys and array layout for that ID, validates them, and hands the array to
 * sendCommand. sendCommand checks the count and appKey, calls native command 401 with the ID minus
 * one as its mode, and upper-cases the result for two modes. Input validation failures throw
 * SecException 601, except an empty decoded seed key, which throws 606.
 */
package com.taobao.wireless.security.adapter.requests;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.alibaba.wireless.security.open.statickeyencrypt.SeedKeyDecoder;
import com.taobao.wireless.security.adapter.JNICLibrary;
import com.taobao.wireless.security.adapter.common.StringValidator;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 *
 *
 * SecurityGuard Request Encoder
 *
 */
public final class RequestEncoder {

	/**
	 * Native bridge; every encoded request goes out through its doCommandNative.
	 */
	private JNICLibrary library = JNICLibrary.getInstance();

	/**
	 *
	 * hands the prepared input over to the native command
	 *
	 */
	private String sendCommand(String[] input, int in, String authCode,
			int mode, String appKey) throws SecException {
		/**
		 * round-trip every input through UTF-8
		 */
		String encode = "UTF-8";
		// The array is rewritten in place, so afterwards the caller's array holds the re-decoded
		// strings, and null elements are left as they are.
		for (int i = 0; i < input.length; ++i) {
			try {
				if (null != input[i]) {
					String str = new String(input[i].getBytes(encode), encode);
					input[i] = str;
				}

			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support, so this branch is not
				// normally reached.
				throw new SecException("", 601);
			}
		}

		// This guards the count on its own, separately from encodeRequest's check that input is
		// non-null and the count is non-zero.
		if (in == 0) {
			throw new SecException("", 601);
		}

		// Mode 9, which is command ID 10 in encodeRequest, is the only mode that may run without
		// an appKey. Every other mode rejects a null or empty key.
		if (!(mode == 9)
				&& (appKey == null || appKey.length() == 0)) {
			throw new SecException("", 601);
		}

		// For mode 9 any supplied appKey is replaced by an empty string before the native call.
		if (mode == 9) {
			appKey = "";
		}

		// Count and mode travel as ints, appKey and authCode as strings, and the whole input array
		// as a single object element. The result is cast to String.
		String result = (String) library.doCommandNative(401,
				new int[] { in, mode }, new String[] { appKey, authCode },
				null, new Object[] { input });

		// Modes 2 and 8, which are command IDs 3 and 9, return an upper-cased result. A null
		// result is returned unchanged.
		if ((mode == 2 || mode == 8)
				&& result != null) {
			result = result.toUpperCase();
		}

		return result;
	}

	/**
	 * Serves the single-value layouts: the map must hold exactly one entry, keyed INPUT, with a
	 * non-empty value, which is returned as a one-element array. A one-entry map under any other
	 * key fails the value check, because get returns null.
	 */
	private static String[] extractInput(Map<String, String> inputMap)
			throws SecException {
		String[] input = null;

		// A two-entry map fails here even when INPUT is present among its entries.
		if (inputMap != null && inputMap.size() != RequestEncoder.SIZE_INPUT_MAP_DIRECT_MANAGER_TYPE) {
			String format = "Input map size invalid : required size is \"%d\" and actual size is \"%d\"";
			String.format(
					format,
					RequestEncoder.SIZE_INPUT_MAP_DIRECT_MANAGER_TYPE,
					inputMap.size());

			throw new SecException("", 601);
		}

		String inputStr = inputMap.get(RequestEncoder.KEY_INPUT_MAP_INPUT);
		if (inputStr == null || "".equals(inputStr)) {
			String format = "Input map value invalid : key \"%1s\" not exits or the relative value is empty";

			String.format(format, RequestEncoder.KEY_INPUT_MAP_INPUT);

			throw new SecException("", 601);
		}

		input = new String[] { inputStr };

		return input;

	}

	/**
	 * requestType indexes the tables directly, so it must lie in 0..7 for static requests and
	 * 0..19 otherwise, or the array access throws. isStatic is unboxed, so a null Boolean throws
	 * NullPointerException.
	 */
	public final String encodeRequest(SecurityGuardParamContext paramContext,
			final String authCode, final Boolean isStatic) throws SecException {
		String retStr = null;
		int reqType = paramContext.requestType;
		String appKey = paramContext.appKey;
		Map<String, String> inputMap = paramContext.paramMap;


		String[] input = null;
		int inputCount = 0;
		int cmdID;

		// Static requests look up Table8 and then collapse its code into a full-table ID. For
		// example, reqType 1 gives 2 and then 13, and reqType 3 gives 4 and then 2.
		if (isStatic) {
			cmdID = RequestTables.Table8.table[reqType];

			// a static request type is mapped onto a code of the full table
			switch (cmdID) {
			// Codes 1 and 3 both become 3. Of these, only reqType 0 later reaches the seed-key
			// branch of case 3.
			case 1:
			case 3:
				cmdID = 3;
				break;

			case 2:
				cmdID = 13;
				break;

			case 4:
				cmdID = 2;
				break;

			case 5:
				cmdID = 1;
				break;

			case 6:
				cmdID = 18;
				break;

			case 7:
				cmdID = 19;
				break;

			// Code 8, and any code outside 1..7, becomes 20, which has no case below and so ends
			// in the final 601.
			default:
				cmdID = 20;
				break;

			}

		} else {
			// Non-static requests use Table20 directly, so the ID is reqType plus one. reqType 19
			// gives 20, which is rejected.
			cmdID = RequestTables.Table20.table[reqType];
		}

		// Each case sets inputCount to the array length passed to sendCommand and fills input. IDs
		// without a case leave input null.
		switch (cmdID) {

		// These twelve IDs all send only the INPUT value as a one-element array.
		case 1:
		case 2:
		case 6:
		case 7:
		case 9:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 17:
		case 19:

			inputCount = RequestEncoder.SIZE_INPUT_MAP_DIRECT_MANAGER_TYPE;

			input = extractInput(inputMap);
			break;

		// ID 3 splits. Only a static request with reqType 0 uses the two-element INPUT plus
		// seed-key layout. Static reqType 2 and non-static reqType 2 both use the single INPUT
		// layout.
		case 3:

			if (isStatic && reqType == 0) {

				inputCount = RequestEncoder.SIZE_INPUT_MAP_GW_STATICENCRYPT;
				// Here the map must hold exactly two entries.
				if (inputMap != null && inputMap.size() != inputCount) {
					String format = "Input map size invalid : required size is \"%d\" and actual size is \"%d\"";
					String.format(format, inputCount, inputMap.size());

					throw new SecException("", 601);
				}

				String inputStr = inputMap
						.get(RequestEncoder.KEY_INPUT_MAP_INPUT);
				// The SEEDKEY value passes through SeedKeyDecoder first, and the decoded string,
				// not the raw map value, is what gets checked and sent.
				String seedKey = SeedKeyDecoder
						.decode(inputMap
								.get(RequestEncoder.KEY_INPUT_MAP_SEEDKEY));
				if (inputStr == null || "".equals(inputStr) || seedKey == null
						|| "".equals(seedKey)) {

					// A missing INPUT is reported first, as 601. Only when INPUT is present does
					// an empty decoded seed key give 606.
					if (inputStr == null || "".equals(inputStr)) {
						String format = "Input map value invalid : key \"%1s\" not exits or the relative value is empty";

						String.format(format, RequestEncoder.KEY_INPUT_MAP_INPUT);
						throw new SecException("", 601);
					} else {
						throw new SecException("", 606);
					}

				} else {
					input = new String[inputCount];
					input[0] = inputStr;
					input[1] = seedKey;
				}

			} else {
				inputCount = RequestEncoder.SIZE_INPUT_MAP_DIRECT_MANAGER_TYPE;

				input = extractInput(inputMap);
			}

			break;

		// ID 4 builds a seven-element array. Only a lower bound of four entries is checked, so
		// extra keys are ignored. API, V, IMEI, IMSI and TIME must be non-empty, while DATA and
		// ECODE default to empty strings.
		case 4:

			inputCount = RequestEncoder.SIZE_INPUT_MAP_GW_EQWEBPOST;

			if ((inputMap != null) && (inputMap.size() < 4)) {
				String format = "Input map size invalid,required size is %d and actual size is %d";
				String.format(format, 4, inputMap.size());

				throw new SecException("", 601);
			}

			String eqWebpost_api = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_EQWEBPOST_API);
			String eqWebpost_v = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_EQWEBPOST_V);
			String eqWebpost_imei = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_EQWEBPOST_IMEI);
			String eqWebpost_imsi = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_EQWEBPOST_IMSI);
			String eqWebpost_time = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_EQWEBPOST_TIME);
			String eqWebpost_data = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_EQWEBPOST_DATA);
			String eqWebpost_ecode = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_EQWEBPOST_ECODE);

			boolean testResult = StringValidator.isAnyEmpty(eqWebpost_api,
					eqWebpost_v, eqWebpost_imei, eqWebpost_imsi,
					eqWebpost_time);

			if (testResult == true) {
				String format = "Input map value invalid : some key not exits or the relative value is empty";
				String.format(format);

				throw new SecException("", 601);
			} else {
				// Slot order differs from key lookup order: TIME goes last, after DATA and ECODE.
				input = new String[inputCount];

				input[0] = eqWebpost_api;
				input[1] = eqWebpost_v;
				input[2] = eqWebpost_imei;
				input[3] = eqWebpost_imsi;
				input[4] = ((eqWebpost_data == null) ? "" : eqWebpost_data);
				input[5] = ((eqWebpost_ecode == null) ? "" : eqWebpost_ecode);
				input[6] = eqWebpost_time;
			}

		break;

		// ID 5 builds a ten-element array from at least four map entries. DATA, TIME, API and V
		// are required, and the other six values default to empty strings.
		case 5:

			inputCount = RequestEncoder.SIZE_INPUT_MAP_XSECURITY_POST;

			if ((inputMap != null) && (inputMap.size() < 4)) {
				String format = "Input map size invalid,required size is %d and actual size is %d";
				String.format(format, 4, inputMap.size());

				throw new SecException("", 601);
			}

			String xsecurity_post_data = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_XSECURITY_POST_DATA);
			String xsecurity_post_time = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_XSECURITY_POST_TIME);
			String xsecurity_post_api = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_XSECURITY_POST_API);
			String xsecurity_post_v = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_XSECURITY_POST_V);
			String xsecurity_post_ecode = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_XSECURITY_POST_ECODE);
			xsecurity_post_ecode = ((xsecurity_post_ecode == null) ? ""
					: xsecurity_post_ecode);

			String xsecurity_post_sid = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_XSECURITY_POST_SID);
			xsecurity_post_sid = ((xsecurity_post_sid == null) ? ""
					: xsecurity_post_sid);

			String xsecurity_post_ttid = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_XSECURITY_POST_TTID);
			xsecurity_post_ttid = ((xsecurity_post_ttid == null) ? ""
					: xsecurity_post_ttid);

			String xsecurity_post_deviceId = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_XSECURITY_POST_DEVICE_ID);
			xsecurity_post_deviceId = ((xsecurity_post_deviceId == null) ? ""
					: xsecurity_post_deviceId);

			String xSecurity_post_lat = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_XSECURITY_POST_LAT);
			xSecurity_post_lat = ((xSecurity_post_lat == null) ? ""
					: xSecurity_post_lat);

			String xSecurity_post_lng = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_XSECURITY_POST_LNG);
			xSecurity_post_lng = ((xSecurity_post_lng == null) ? ""
					: xSecurity_post_lng);

			boolean xsecurityPostTestResult = StringValidator.isAnyEmpty(
					xsecurity_post_data, xsecurity_post_time, xsecurity_post_api,
					xsecurity_post_v);

			if (xsecurityPostTestResult == true) {
				String format = "Input map value invalid : some key not exits or the relative value is empty";
				String.format(format);

				throw new SecException("", 601);
			} else {
				// ECODE leads this array, whereas in the ID 4 layout it sits sixth.
				input = new String[inputCount];

				input[0] = xsecurity_post_ecode;
				input[1] = xsecurity_post_data;
				input[2] = xsecurity_post_time;
				input[3] = xsecurity_post_api;
				input[4] = xsecurity_post_v;
				input[5] = xsecurity_post_sid;
				input[6] = xsecurity_post_ttid;
				input[7] = xsecurity_post_deviceId;
				input[8] = xSecurity_post_lat;
				input[9] = xSecurity_post_lng;
			}

		break;

		// ID 16 repeats the ID 5 layout and adds EXT in the eleventh slot. The same four keys are
		// required, and the size check is again only a lower bound of four.
		case 16:

			inputCount = RequestEncoder.SIZE_INPUT_MAP_GW_ECODE;

			if ((inputMap != null) && (inputMap.size() < 4)) {
				String format = "Input map size invalid,required size is %d and actual size is %d";
				String.format(format, 4, inputMap.size());

				throw new SecException("", 601);
			}

			String eCode_data = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_GW_ECODE_DATA);
			String eCode_time = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_GW_ECODE_TIME);
			String eCode_api = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_GW_ECODE_API);
			String eCode_v = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_GW_ECODE_V);
			String eCode_ecode = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_GW_ECODE_ECODE);
			eCode_ecode = ((eCode_ecode == null) ? "" : eCode_ecode);

			String eCode_sid = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_GW_ECODE_SID);
			eCode_sid = ((eCode_sid == null) ? "" : eCode_sid);

			String eCode_ttid = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_GW_ECODE_TTID);
			eCode_ttid = ((eCode_ttid == null) ? "" : eCode_ttid);

			String eCode_deviceId = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_GW_ECODE_DEVICE_ID);
			eCode_deviceId = ((eCode_deviceId == null) ? "" : eCode_deviceId);

			String eCode_lat = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_GW_ECODE_LAT);
			eCode_lat = ((eCode_lat == null) ? "" : eCode_lat);

			String eCode_lng = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_GW_ECODE_LNG);
			eCode_lng = ((eCode_lng == null) ? "" : eCode_lng);

			String eCode_ext = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_GW_ECODE_EXT);
			eCode_ext = ((eCode_ext == null) ? "" : eCode_ext);

			boolean eCodeTestResult = StringValidator.isAnyEmpty(eCode_data, eCode_time,
					eCode_api, eCode_v);

			if (eCodeTestResult == true) {
				String format = "Input map value invalid : some key not exits or the relative value is empty";
				String.format(format);

				throw new SecException("", 601);
			} else {
				input = new String[inputCount];

				input[0] = eCode_ecode;
				input[1] = eCode_data;
				input[2] = eCode_time;
				input[3] = eCode_api;
				input[4] = eCode_v;
				input[5] = eCode_sid;
				input[6] = eCode_ttid;
				input[7] = eCode_deviceId;
				input[8] = eCode_lat;
				input[9] = eCode_lng;
				input[10] = eCode_ext;
			}

		break;

		// ID 8 needs exactly two entries, INPUT and ENCRYPTEDKEY, both non-empty. Two entries
		// under other keys pass the size check but fail the value check.
		case 8:

			inputCount = RequestEncoder.SIZE_INPUT_MAP_PAIR;

			if (inputMap != null
					&& inputMap.size() != inputCount) {
				String format = "Input map size invalid,required size is %d and actual size is %d";

				String.format(format, inputCount, inputMap.size());

				throw new SecException("", 601);
			}

			String plainInput = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_INPUT);
			String encryptedKey = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_ENCRYPTED_KEY);

			if (StringValidator.isAnyEmpty(plainInput, encryptedKey)) {
				String format = "Input map value invalid : some key not exits or the relative value is empty";
				String.format(format);

				throw new SecException("", 601);
			} else {
				input = new String[inputCount];

				input[0] = plainInput;
				input[1] = encryptedKey;
			}

		break;

		// ID 10 takes STR1 and STR2 as a pair, and its mode, 9, is the one sendCommand exempts
		// from the appKey check.
		case 10:

			inputCount = RequestEncoder.SIZE_INPUT_MAP_PAIR;
			if (inputMap != null
					&& inputMap.size() != inputCount) {
				String format = "Input map size invalid,required size is %d and actual size is %d";
				String.format(format, inputCount, inputMap.size());

				throw new SecException("", 601);
			}

			String str1 = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_STR1);
			String str2 = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_STR2);

			if (StringValidator.isAnyEmpty(str1, str2)) {
				String format = "Input map value invalid : some key not exits or the relative value is empty";
				String.format(format);

				throw new SecException("", 601);
			} else {
				input = new String[inputCount];

				input[0] = str1;
				input[1] = str2;
			}

		break;

		// ID 18 accepts one or two entries. INPUT is always required, and ATLAS is required only
		// when the map holds two entries.
		case 18:

			inputCount = RequestEncoder.SIZE_INPUT_MAP_GW_ATLAS_U;
			if (inputMap != null
					&& (inputMap.size() <= 0 || inputMap.size() > inputCount)) {
				String format = "Input map size invalid : required size is 1 OR 2 and actual size is \"%d\"";
				String.format(format, inputMap.size());

				throw new SecException("", 601);
			}

			String atlas = "";
			// For example, {INPUT=x} sends [x, ""], {INPUT=x, ATLAS=y} sends [x, y], and {INPUT=x,
			// OTHER=z} throws 601 because ATLAS is missing.
			if (inputMap.size() == inputCount) {
				atlas = inputMap
						.get(RequestEncoder.KEY_INPUT_MAP_GW_ATLAS_U_ATLAS);
				if (atlas == null || atlas.length() <= 0) {
					throw new SecException("", 601);
				}
			}

			String input_str_1 = inputMap
					.get(RequestEncoder.KEY_INPUT_MAP_GW_ATLAS_U_INPUTSTR);

			if (StringValidator.isAnyEmpty(input_str_1)) {
				String format = "Input map value invalid : some key not exits or the relative value is empty";
				String.format(format);

				throw new SecException("", 601);
			} else {
				input = new String[inputCount];

				input[0] = input_str_1;
				input[1] = atlas;
			}

			break;

		// ID 20 and any unlisted ID end here with input still null.
		default:
			break;

		}

		// A null input means no case matched, and it is rejected with 601. A null authCode is sent
		// as an empty string, and the ID minus one becomes the native mode, so ID 5 becomes mode
		// 4.
		if (input != null && inputCount != 0) {
			retStr = this.sendCommand(input, inputCount,
					authCode == null ? "" : authCode, cmdID - 1, appKey);

		} else {
			throw new SecException("", 601);
		}

		return retStr;
	}

	/**
	 * Several keys are shared across layouts. DATA, TIME, API, V and ECODE are the same strings in
	 * the ID 4, 5 and 16 layouts, and INPUT serves the single, seed-key, pair and ID 18 layouts.
	 */
	private static final String KEY_INPUT_MAP_INPUT = "INPUT";

	private static final String KEY_INPUT_MAP_SEEDKEY = "SEEDKEY";

	private static final String KEY_INPUT_MAP_ENCRYPTED_KEY = "ENCRYPTEDKEY";

	private static final String KEY_INPUT_MAP_STR1 = "STR1";

	private static final String KEY_INPUT_MAP_STR2 = "STR2";

	private static final String KEY_INPUT_MAP_EQWEBPOST_API = "API";

	private static final String KEY_INPUT_MAP_EQWEBPOST_V = "V";

	private static final String KEY_INPUT_MAP_EQWEBPOST_IMEI = "IMEI";

	private static final String KEY_INPUT_MAP_EQWEBPOST_IMSI = "IMSI";

	private static final String KEY_INPUT_MAP_EQWEBPOST_DATA = "DATA";

	private static final String KEY_INPUT_MAP_EQWEBPOST_ECODE = "ECODE";

	private static final String KEY_INPUT_MAP_EQWEBPOST_TIME = "TIME";

	private static final String KEY_INPUT_MAP_XSECURITY_POST_API = "API";

	private static final String KEY_INPUT_MAP_XSECURITY_POST_V = "V";

	private static final String KEY_INPUT_MAP_XSECURITY_POST_DATA = "DATA";

	private static final String KEY_INPUT_MAP_XSECURITY_POST_ECODE = "ECODE";

	private static final String KEY_INPUT_MAP_XSECURITY_POST_TIME = "TIME";

	private static final String KEY_INPUT_MAP_XSECURITY_POST_SID = "SID";

	private static final String KEY_INPUT_MAP_XSECURITY_POST_TTID = "TTID";

	private static final String KEY_INPUT_MAP_XSECURITY_POST_DEVICE_ID = "DEVICEID";

	private static final String KEY_INPUT_MAP_XSECURITY_POST_LAT = "LAT";

	private static final String KEY_INPUT_MAP_XSECURITY_POST_LNG = "LNG";

	private static final String KEY_INPUT_MAP_GW_ECODE_DATA = "DATA";

	private static final String KEY_INPUT_MAP_GW_ECODE_TIME = "TIME";

	private static final String KEY_INPUT_MAP_GW_ECODE_API = "API";

	private static final String KEY_INPUT_MAP_GW_ECODE_V = "V";

	private static final String KEY_INPUT_MAP_GW_ECODE_ECODE = "ECODE";

	private static final String KEY_INPUT_MAP_GW_ECODE_SID = "SID";

	private static final String KEY_INPUT_MAP_GW_ECODE_TTID = "TTID";

	private static final String KEY_INPUT_MAP_GW_ECODE_DEVICE_ID = "DEVICEID";

	private static final String KEY_INPUT_MAP_GW_ECODE_LAT = "LAT";

	private static final String KEY_INPUT_MAP_GW_ECODE_LNG = "LNG";

	private static final String KEY_INPUT_MAP_GW_ECODE_EXT = "EXT";

	private static final String KEY_INPUT_MAP_GW_ATLAS_U_INPUTSTR = "INPUT";

	private static final String KEY_INPUT_MAP_GW_ATLAS_U_ATLAS = "ATLAS";

	/**
	 * Each size is both the inputCount handed to sendCommand and the length of the array built.
	 * For IDs 4, 5 and 16 the map itself is checked only against a minimum of four.
	 */
	private static final int SIZE_INPUT_MAP_DIRECT_MANAGER_TYPE = 1;

	/**
	 * Also the upper bound on map size for ID 18.
	 */
	private static final int SIZE_INPUT_MAP_GW_ATLAS_U = 2;

	private static final int SIZE_INPUT_MAP_GW_EQWEBPOST = 7;

	private static final int SIZE_INPUT_MAP_XSECURITY_POST = 10;

	private static final int SIZE_INPUT_MAP_GW_ECODE = 11;

	private static final int SIZE_INPUT_MAP_GW_STATICENCRYPT = 2;

	private static final int SIZE_INPUT_MAP_PAIR = 2;

}
