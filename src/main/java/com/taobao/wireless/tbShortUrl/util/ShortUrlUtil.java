/*
 * Converts long URLs to short links and back, choosing a mode from an Integer parse type. The
 * modes are offline matching against rules that a background XmlParseTask loads from a bundled XML
 * file into MEContainer, a remote service, an automatic mode that tries offline first and falls
 * back to the remote service, and, for decoding only, a second remote endpoint. Every public entry
 * builds a CodeResult whose item URL starts as the input, so a miss or failure hands the input
 * back unchanged. The first encode or decode call starts the rule loading, and offline-only mode
 * returns the input until that parse reports it is over. The timeout variant wraps the remote call
 * in an HttpAsyncTask and falls back to offline matching.
 */
package com.taobao.wireless.tbShortUrl.util;

import android.util.Log;

import com.taobao.wireless.tbShortUrl.entity.CodeResult;
import com.taobao.wireless.tbShortUrl.entity.DecodeEntity;
import com.taobao.wireless.tbShortUrl.entity.EncodeEntity;
import com.taobao.wireless.tbShortUrl.entity.MEContainer;
import com.taobao.wireless.tbShortUrl.helper.HttpAsyncTask;
import com.taobao.wireless.tbShortUrl.helper.HttpHelper;
import com.taobao.wireless.tbShortUrl.helper.URLHandler;
import com.taobao.wireless.tbShortUrl.helper.XmlParseTask;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortUrlUtil {

	private static final String DEFAULT_FMT_FILE = "shortURL.xml";

	/**
	 * Boxed constant used only as the lock in xmlInit, so concurrent first callers start at most
	 * one parse thread.
	 */
	private static final Long LOCL_SYM = 1111L;

	/**
	 * Parse-type codes are compared with equals in encodeShortUrl and decodeSrcUrl;
	 * ORI_ON_LINE_PARSE is recognised only when decoding, and any unknown value leaves the result
	 * as the input.
	 */
	public static final Integer OFF_LINE_PARSE = 0;

	public static final Integer ON_LINE_PARSE = 1;

	public static final Integer ORI_ON_LINE_PARSE = 3;

	public static final Integer AUTO_PARSE = 2;

	public static AtomicBoolean isXmlParse = new AtomicBoolean(false);

	public static void xmlInit() {
		// synchronized 块，保证只初始化一次
		synchronized (LOCL_SYM) {
			// The flag is checked again under the lock because isXmlInit reads it without locking.
			if (!isXmlParse.get()) {
				init();
				// The flag turns true as soon as the parse thread is started, not when parsing
				// ends, so readiness for offline matching is checked separately through
				// XmlParseTask.isParseOver.
				isXmlParse = new AtomicBoolean(true);
			}
		}
	}

	private static void init() {
		try {
			String fileName = "/config/" + DEFAULT_FMT_FILE;
			XmlParseTask xmlPTask = new XmlParseTask(fileName);
			// Parsing runs on its own thread so the caller is not blocked; the catch below only
			// sees failures in creating or starting the task.
			new Thread(xmlPTask).start();
		} catch (Exception e) {
			Log.e("xml-parse:", "default xml parse error,detail:", e);
		}
	}

	private static void isXmlInit() {
		if (!isXmlParse.get()) {
			xmlInit();
		}
	}

	@Deprecated
	public static String encodeShortUrl(String url, boolean parseOffline) {
		if (url == null || url == "") {
			return url;
		}
		String itemUrl = null;
		// Offline-only path: it returns the input when no rule matches or encoding yields nothing,
		// and null whenever parseOffline is false.
		if (parseOffline) {
			EncodeEntity matchEntity = MEContainer.getInstance()
					.getEncodeMatchEntity(url);
			if (matchEntity == null) {
				return url;
			}
			itemUrl = URLHandler.encodeURL(matchEntity, url);
			if (itemUrl == null || itemUrl == "") {
				return url;
			}
			String appendParams = URLHandler.getAppendParamURL(matchEntity,
					url);
			if (appendParams == null || appendParams == "") {
				return itemUrl;
			}
			// The encoded URL and extra parameters are joined with "?": encoded "X" with params
			// "a=1" gives "X?a=1".
			itemUrl = itemUrl + "?" + appendParams;
		} else {
			return null;
		}
		return itemUrl;
	}

	@Deprecated
	public static String decodeSrcUrl(String shortUrl) {
		if (shortUrl == null || shortUrl == "") {
			return shortUrl;
		}
		DecodeEntity matchEntity = MEContainer.getInstance()
				.getDecodeMatchEntity(shortUrl);
		// Without a matching decode rule the short URL is returned as given.
		if (matchEntity != null) {
			String srcUrl = URLHandler.decodeURL(matchEntity, shortUrl);
			return srcUrl;
		}
		return shortUrl;
	}

	public static CodeResult encodeShortUrl(String url, Integer parseType) {
		isXmlInit();
		// Seeding the item URL with the input makes every early return and failed branch yield the
		// input unchanged.
		CodeResult codeRes = new CodeResult(url, parseType, url);
		if (url == null || url == "" || parseType == null) {
			return codeRes;
		}
		if (parseType.equals(OFF_LINE_PARSE)) {
			// Offline-only mode does not wait for the background parse and returns the input while
			// it runs; AUTO_PARSE skips this check and relies on isLocalParseSuccess to pass an
			// unchanged result on to the remote service.
			if (!XmlParseTask.isParseOver()) {
				Log.e("xml-parse:", "xml parse not done,return input param");
				return codeRes;
			}
			codeRes = parseOffline(codeRes, url);
		} else if (parseType.equals(ON_LINE_PARSE)) {
			codeRes = parseOnline(codeRes, url);
		} else if (parseType.equals(AUTO_PARSE)) {
			codeRes = parseOffline(codeRes, url);
			if (!isLocalParseSuccess(codeRes)) {
				codeRes = parseOnline(codeRes, url);
			}
		}
		return codeRes;
	}

	private static CodeResult parseOffline(CodeResult codeRes, String url) {
		EncodeEntity matchEntity = MEContainer.getInstance()
				.getEncodeMatchEntity(url);
		if (matchEntity == null) {
			Log.e("match-action:", "not found match entity");
		} else {
			String itemUrl = URLHandler.encodeURL(matchEntity, url);
			if (itemUrl != null && itemUrl.length() > 0) {
				// The short-link host is prepended only when encoding changed the URL, compared
				// case-insensitively; an unchanged result is stored as is and later counts as a
				// local miss in isLocalParseSuccess.
				if (!itemUrl.equalsIgnoreCase(url)) {
					itemUrl = "http://shorturl.example" + itemUrl;
				}
				codeRes.setItemUrl(itemUrl);
				// All matched parameters from getAllParamURL are appended after "?"; when there
				// are none, the item URL keeps no query.
				String appendParams = URLHandler.getAllParamURL(matchEntity,
						url);
				if (appendParams != null && appendParams != "") {
					itemUrl = itemUrl + "?" + appendParams;
					codeRes.setItemUrl(itemUrl);
				}
			} else {
				Log.e("http-action:", "URLHandler.encodeURL result is null!");
			}
		}
		return codeRes;
	}

	private static CodeResult parseOnline(CodeResult codeRes, String url) {
		String httpResult = HttpHelper.encodeByRemoteServer(url);
		String itemUrl = getHttpResultDetail(httpResult);
		if (itemUrl != null && itemUrl != "") {
			codeRes.setItemUrl(itemUrl);
		} else {
			// A remote failure or unusable reply resets the item URL to the input and discards any
			// offline value, so AUTO_PARSE ends with the input when both paths miss.
			codeRes.setItemUrl(url);
		}
		return codeRes;
	}

	public static CodeResult decodeSrcUrl(String shortUrl, Integer parseType) {
		isXmlInit();
		CodeResult codeRes = new CodeResult(shortUrl, parseType, shortUrl);
		if (shortUrl == null || shortUrl == "" || parseType == null) {
			return codeRes;
		}
		if (parseType.equals(OFF_LINE_PARSE)) {
			if (!XmlParseTask.isParseOver()) {
				return codeRes;
			}
			codeRes = deParseOffline(codeRes, shortUrl);
		} else if (parseType.equals(ON_LINE_PARSE)) {
			codeRes = deParseOnline(codeRes, shortUrl);
		} else if (parseType.equals(AUTO_PARSE)) {
			codeRes = deParseOffline(codeRes, shortUrl);
			if (!isLocalParseSuccess(codeRes)) {
				codeRes = deParseOnline(codeRes, shortUrl);
			}
		} else if (parseType.equals(ORI_ON_LINE_PARSE)) {
			// This mode calls a separate endpoint whose reply format is read by
			// getOriDecodeHttpResultDetail.
			codeRes = deParseOnlineByOri(codeRes, shortUrl);
		}
		return codeRes;
	}

	private static CodeResult deParseOffline(CodeResult codeRes, String url) {
		DecodeEntity matchEntity = MEContainer.getInstance()
				.getDecodeMatchEntity(url);
		if (matchEntity != null) {
			String itemUrl = URLHandler.decodeURL(matchEntity, url);
			// A null decode keeps whatever item URL codeRes already held, which is the input on
			// first use.
			if (itemUrl != null) {
				codeRes.setItemUrl(itemUrl);
			}
		}
		return codeRes;
	}

	private static CodeResult deParseOnline(CodeResult codeRes, String url) {
		String httpResult = HttpHelper.decodeByRemoteServer(url);
		String itemUrl = getHttpResultDetail(httpResult);
		if (itemUrl != null && itemUrl != "") {
			codeRes.setItemUrl(itemUrl);
		} else {
			codeRes.setItemUrl(url);
		}
		return codeRes;
	}

	private static CodeResult deParseOnlineByOri(CodeResult codeRes, String url) {
		String httpResult = HttpHelper.decodeByOriRemoteServer(url);
		String itemUrl = getOriDecodeHttpResultDetail(httpResult);
		if (itemUrl != null && itemUrl != "") {
			codeRes.setItemUrl(itemUrl);
		} else {
			codeRes.setItemUrl(url);
		}
		return codeRes;
	}

	/**
	 * Reads the primary service's JSON reply, where a code of 0 or below means success and the
	 * result is in "url": {"code":0,"url":"u"} gives "u", while {"code":2,"msg":"m"} logs m and
	 * gives null. A missing key or malformed body throws JSONException, which is logged and also
	 * gives null.
	 */
	private static String getHttpResultDetail(String result) {
		String itemUrl = null;
		if (result != null && result != "") {
			try {
				JSONObject resObj = new JSONObject(result);
				Integer actionCode = resObj.getInt("code");
				if (actionCode == null || actionCode >= 1) {
					Log.e("http-action:",
							"http encode or decode action fail,detail:"
									+ resObj.getString("msg"));
				} else {
					itemUrl = resObj.getString("url");
					if (itemUrl == null || itemUrl.length() == 0) {
						Log.e("http-action:",
								"http encode or decode result is null!");
						itemUrl = null;
					}
				}
			} catch (JSONException e) {
				Log.e("http-action:",
						"http encode or decode result to json error,result:"
								+ result);
				e.printStackTrace();
			}
		}
		return itemUrl;
	}

	/**
	 * Local matching counts as a success only when it produced a non-empty URL that differs from
	 * the source, ignoring case; since codeRes starts with item URL equal to source, an untouched
	 * result is a miss.
	 */
	private static boolean isLocalParseSuccess(CodeResult codeRes) {
		if (codeRes.getItemUrl() == null || codeRes.getItemUrl().length() == 0
				|| codeRes.getItemUrl().equalsIgnoreCase(codeRes.getSrcUrl())) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * timeOut <= 0 时只做本地解析；否则异步请求（最多等待 2000 毫秒），超时或异常时回退到本地解析。
	 */
	public static CodeResult encodeShortUrlByTimeOut(String url, Long timeOut,
			Integer parseType) {
		CodeResult codeRes = new CodeResult(url, parseType, url);
		if (url == null || url == "" || parseType == null) {
			return codeRes;
		}
		isXmlInit();
		if (timeOut <= 0) {
			codeRes = parseOffline(codeRes, url);
		} else {
			HttpAsyncTask ht = new HttpAsyncTask(url, parseType, timeOut);
			try {
				codeRes = (CodeResult) ht.execute(new Object()).get(2000,
						TimeUnit.MILLISECONDS);
			} catch (TimeoutException e) {
				Log.e("http-action:", "request to ori server url timeout!");
				codeRes = parseOffline(codeRes, url);
				Log.e("match-action:", codeRes.toString());
			} catch (Exception e) {
				Log.e("http-action:", "request to ori server url exception:"
						+ e.getMessage());
				codeRes = parseOffline(codeRes, url);
			}
		}
		return codeRes;
	}

	/**
	 * 直接请求原服务器编码，失败时返回原 url；timeOut 未使用。
	 */
	public static CodeResult encodeShortUrlByTimeOutAction(String url,
			Long timeOut, Integer parseType) {
		CodeResult codeRes = new CodeResult(url, parseType, url);
		String httpResult = HttpHelper.encodeByOriRemoteServer(url);
		// The reply uses the alternate format, where a code of 1 or more means success.
		String itemUrl = getOriHttpResultDetail(httpResult);
		if (itemUrl != null && itemUrl != "") {
			codeRes.setItemUrl(itemUrl);
		} else {
			codeRes.setItemUrl(url);
		}
		return codeRes;
	}

	/**
	 * Unlike getHttpResultDetail, this reply counts a "code" of 1 or more as success and carries
	 * the link in "shortUrl", whose origin host is rewritten to the short-link host with
	 * replaceAll. Any other code, an empty link or a JSON error logs and returns null.
	 */
	private static String getOriHttpResultDetail(String result) {
		String resultUrl = null;
		if (result != null && result != "") {
			try {
				JSONObject resObj = new JSONObject(result);
				Integer actionCode = resObj.getInt("code");
				if (actionCode == null || actionCode < 1) {
					Log.e("http-action:",
							"ori http encode or decode action fail,detail:"
									+ resObj.getString("msg"));
				} else {
					String itemUrl = resObj.getString("shortUrl");
					if (itemUrl == null || itemUrl.length() == 0) {
						Log.e("http-action:",
								"ori http encode or decode result is null!");
					} else {
						resultUrl = itemUrl.replaceAll(
								"http://origin.example", "http://shorturl.example");
					}
				}
			} catch (JSONException e) {
				Log.e("http-action:",
						"ori http encode or decode result to json error,result:"
								+ result);
				e.printStackTrace();
			}
		}
		return resultUrl;
	}

	/**
	 * The alternate decode reply uses "errorcode" (0 or below is success) and "sourceurl";
	 * failures and JSON errors log and return null.
	 */
	private static String getOriDecodeHttpResultDetail(String result) {
		String itemUrl = null;
		if (result != null && result != "") {
			try {
				JSONObject resObj = new JSONObject(result);
				Integer actionCode = resObj.getInt("errorcode");
				if (actionCode == null || actionCode >= 1) {
					Log.e("http-action:", "ori http decode action fail!");
				} else {
					itemUrl = resObj.getString("sourceurl");
					if (itemUrl == null || itemUrl.length() == 0) {
						Log.e("http-action:", "ori http  decode result is null!");
						itemUrl = null;
					}
				}
			} catch (JSONException e) {
				Log.e("http-action:",
						"ori http encode or decode result to json error,result:"
								+ result);
				e.printStackTrace();
			}
		}
		return itemUrl;
	}
}
