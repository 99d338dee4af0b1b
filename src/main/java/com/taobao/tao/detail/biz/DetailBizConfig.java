/*
 * Holds static settings for the detail module and hands host-supplied implementations to the
 * adapter classes through its setters. checkRemoteDebug sets remoteDebug. The device qualifies
 * when the current user id is in a configured comma list, or when its hashed device id falls under
 * a configured sample threshold. Both checks read their settings through DetailSwitcherAdapter, so
 * setSwitcher must run before checkRemoteDebug. Without a switcher the defaults "" and "0" are
 * used.
 */
package com.taobao.tao.detail.biz;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.login4android.api.Login;
import com.taobao.tao.detail.biz.adapter.DetailCacheAdapter;
import com.taobao.tao.detail.biz.adapter.DetailProfilerAdapter;
import com.taobao.tao.detail.biz.adapter.DetailSwitcherAdapter;
import com.taobao.tao.detail.biz.adapter.LoginAdapter;
import com.taobao.tao.detail.biz.adapter.UTAdapter;
import com.taobao.wireless.detail.DetailConfig;
import com.ut.device.UTDevice;

import java.security.MessageDigest;
import java.util.HashSet;

public class DetailBizConfig {

	public static String debugId;
	
	/**
	 * 是否打印日志
	 */
	public static boolean debugLog = true ;
	
	@Deprecated
	public static String ttid;
	
	@Deprecated
	public static String env = "m" ;
	
	/**
	 * 支持的业务集合
	 */
	public final static HashSet<String> SUPPORTED_BIZ_SET = new HashSet<String>();
		
	public static void setDebugId(String debugId) {
		DetailBizConfig.debugId = debugId;
	}
	
	/**
	 * Writes into DetailConfig, not into this class's deprecated ttid and env fields, which keep
	 * their initial values.
	 */
	public static void setDetailConfig(String ttid, String env) {
		DetailConfig.ttid = ttid;
		DetailConfig.env = env ;
	}
	
	public static void setDetailProfiler(DetailProfilerAdapter.DetailProfiler profiler) {
		DetailProfilerAdapter.detailProfiler = profiler;
	}
	
	public static void setUt(UTAdapter.Ut ut) {
		UTAdapter.ut = ut;
	}
	
	public static void setDetailCache(DetailCacheAdapter.ICache cache) {
		DetailCacheAdapter.detailCache = cache;
	}
	
	public static void setSwitcher(DetailSwitcherAdapter.Switcher switcher) {
		DetailSwitcherAdapter.switcher = switcher;
	}
	
	public static void setLogin(LoginAdapter.Login login) {
		LoginAdapter.login = login;
	}
	
	/**
	 * Result of the latest checkRemoteDebug call; false until that method runs.
	 */
	public static boolean remoteDebug = false ;
	
	public static void checkRemoteDebug(Context context) {
		// The whitelist is checked first; the sample check, which hashes the device id, runs only
		// when the user is not listed.
		remoteDebug = checkWhiteList() || checkSampleRate(context);
	}
	
	private static boolean checkWhiteList() {
		String whiteList = DetailSwitcherAdapter.getConfig("detail_debug_userid_list", "");
		// Every id in the list must have a comma on both sides. For example, ",1001,1002," matches
		// user 1001, but "1001,1002" matches neither id.
		return whiteList.contains("," + Login.getUserId() + ",");
	}
	
	private static boolean checkSampleRate(Context context) {
		boolean isOk = true;
		
		//服务端下发的抽样域，默认为0
		String remoteDebugSampleDomain = DetailSwitcherAdapter.getConfig("detail_debug_sample_sign", "0");
		// An empty sign skips sampling and leaves the result true.
		if (!TextUtils.isEmpty(remoteDebugSampleDomain)) {
			
			//取得UTDID
			String utdid = UTDevice.getUtdid(context);
			if (TextUtils.isEmpty(utdid)) {
				isOk = false;
			}else{
				String digitMD5 = null;
				try {
					//Md5化UTDID，也就是当前设备的唯一识别码
					byte[] md5Bytes = MessageDigest.getInstance("MD5").digest(utdid.getBytes());
					StringBuilder md5Hex = new StringBuilder();
					for (byte b : md5Bytes) {
						// Each byte becomes two lowercase hex chars, so the hex string is 32 chars
						// long.
						md5Hex.append(String.format("%02x", b & 0xff));
					}
					digitMD5 = digitalizeMd5(md5Hex.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// digitMD5 stays null if hashing threw, which fails the sample check.
				if (TextUtils.isEmpty(digitMD5)) {
					isOk = false;
				}else{
					//保证 digitMD5 和 remoteDebugSampleDomain 位数相同
					int domainLen = remoteDebugSampleDomain.length();
					int userIdLen = digitMD5.length();
					// Both strings are brought to the sign's length before comparing. For example,
					// sign "05" keeps only the last two of the 32 digits, while a sign longer than
					// 32 chars gets zeros added in front of the digits instead.
					if (domainLen < userIdLen) {
						digitMD5 = digitMD5.substring(userIdLen - domainLen);
					}
					else if (domainLen > userIdLen){
						StringBuffer userFixBuf = new StringBuffer();
						for (int i = 0; i < domainLen - userIdLen; i++) {
							userFixBuf.append('0');
						}
						userFixBuf.append(digitMD5);
						digitMD5 = userFixBuf.toString();
					}
					
					// With equal lengths and digits only, string order matches numeric order. For
					// example, against sign "05" the tail "37" fails, "03" passes, and "05" itself
					// passes.
					if (digitMD5.compareTo(remoteDebugSampleDomain) > 0) {
						isOk = false;
					}
				}
			}
		}
		return isOk;
	}
	
	//MD5变成完全由数字组成
	private static String digitalizeMd5(String m){
		if (TextUtils.isEmpty(m)) {
			return null;
		}
		
		// Each char maps to one digit and the length is kept: '0'-'9' stay, 'a'-'f' and 'A'-'F'
		// become '0'-'5', and anything else becomes '0'. For example, "3f" becomes "35".
		StringBuilder digitedMd5 = new StringBuilder();
		for (int i = 0; i < m.length(); i++) {
			char a = m.charAt(i);
			char v = '\0';
			if ('0' <= a && a <= '9') {
				v = (char) (a - '0');
			} else if ('a' <= a && a <= 'f') {
				v = (char) (a - 'a');
			} else if ('A' <= a && a <= 'F') {
				v = (char) (a - 'A');
			}
			
			digitedMd5.append((char) (v + '0'));
		}
		
		return digitedMd5.toString();
	}
	
}
