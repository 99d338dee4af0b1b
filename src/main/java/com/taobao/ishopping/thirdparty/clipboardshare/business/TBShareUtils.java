/*
 * Helpers for the clipboard share flow: a six-character MD5 code from two strings, a
 * query-parameter parser that also reads parameters placed inside the URL fragment, a small
 * SharedPreferences store of copied values, and clearing the system clipboard. put and get use one
 * preferences file. put keeps a JSON list of stored keys, newest first and capped by
 * SHARE_COPY_MAX_SIZE, and deletes the values of the keys it evicts.
 */
package com.taobao.ishopping.thirdparty.clipboardshare.business;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.ishopping.util.LogTimber;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class TBShareUtils {
	/**
	 * Name of the preferences file that both put and get open.
	 */
	private static final String SHARE_COPY_CONTENT_KEY = "tb_share_copy_content";
	/**
	 * Preference key under which put keeps the JSON array of stored keys.
	 */
	private static final String SHARE_COPY_KEY_LIST= "tb_share_copy_key_list";
	/**
	 * Cap on the key list; at 1, a put that brings a new key drops every earlier entry and its
	 * value.
	 */
	private static final int SHARE_COPY_MAX_SIZE = 1;
	// encrypt by MD5
	public static String staticEncryptData(String enkey, String passcode) {
		// Either part empty gives null; otherwise the digest covers enkey followed by passcode.
		if (TextUtils.isEmpty(enkey) || TextUtils.isEmpty(passcode))
			return null;
		String key = enkey.concat(passcode);
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		}
		byte[] encryptedMsg = null;
		try {
			encryptedMsg = messageDigest.digest(key.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hexString = new StringBuilder(encryptedMsg.length * 2);

		for (byte b : encryptedMsg) {
			// Pads bytes below 0x10 so each byte gives two hex digits, e.g. 0x0A becomes "0a",
			// which keeps the length at 32.
			if ((b & 0xFF) < 0x10) {
				hexString.append("0");
			}
			hexString.append(Integer.toHexString(0xFF & b));
		}

		String enString = hexString.toString();
		if (!TextUtils.isEmpty(enString)) {
			// The hex form of an MD5 digest is always 32 characters, so this returns its first
			// six.
			return enString.substring(0, 6);
		}
		return null;
	}
	
	

	/**
	 * 获取URL中的参数列表
	 * 
	 * @param url
	 * @return
	 */
	public static Map<String, String> queryUrlParams(String url) {
		Map<String, String> keyVals = null;
		if (url == null)
			return keyVals;
		Uri uri = Uri.parse(url);
		keyVals = queryUriParams(uri);
		return keyVals;
	}

	/**
	 * 获取URL中的参数列表
	 * 
	 * @param uri
	 * @return
	 */
	public static Map<String, String> queryUriParams(Uri uri) {
		Map<String, String> keyVals = null;
		if (uri == null)
			return keyVals;
		keyVals = new HashMap<String, String>();
		String query = null;
		String fragmentStr = null;
		fragmentStr = uri.getEncodedFragment();
		query = uri.getEncodedQuery();
		String[] fragmentArr = null;
		// Moves anything after a '?' in the fragment into the query, e.g. "#list?a=1" with query
		// "b=2" gives query "b=2&a=1".
		if (fragmentStr != null && fragmentStr.contains("?")
				&& fragmentStr != null) {
			fragmentArr = fragmentStr.split("\\?");
		}

		if (fragmentArr != null && fragmentArr.length > 1) {
			fragmentStr = fragmentArr[0];
			if (!TextUtils.isEmpty(query))
				query = query + "&" + fragmentArr[1];
			else
				query = fragmentArr[1];
		}
		// Parameters after the first '&' in the fragment are also appended, e.g. "#list&c=3" adds
		// "c=3"; an '&' at index 0 adds nothing.
		if (fragmentStr != null && fragmentStr.contains("&")) {
			int index = fragmentStr.indexOf("&");
			if (index > 0)
				if (!TextUtils.isEmpty(query))
					query = query + "&" + fragmentStr.substring(index + 1);
				else
					query = fragmentStr.substring(index + 1);
			fragmentStr = fragmentStr.substring(0, index);
		}

		try {

			// The Uri's own query parameters and those merged from the fragment go into the map.
			// For a repeated name, getQueryParameter returns the first value. Opaque URIs throw
			// UnsupportedOperationException, which makes the result null.
			Uri target = query != null ? uri.buildUpon().encodedQuery(query).build() : uri;
			Set<String> nameSet = target.getQueryParameterNames();

			String[] names = nameSet.toArray(new String[nameSet.size()]);
			if (names != null && names.length > 0) {
				for (String name : names) {
					String value = target.getQueryParameter(name);
					keyVals.put(name, value);
				}
			}

		} catch (UnsupportedOperationException e) {
			keyVals = null;
		} catch (NullPointerException e) {
			keyVals = null;
		}

		return keyVals;
	}
	
	public static void put(Context context, String value, String key) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences(
				SHARE_COPY_CONTENT_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		ArrayList<String> keyList = null;
		String keyListStr = sp.getString(SHARE_COPY_KEY_LIST, null);
		if(keyListStr != null){
			try {
				keyList = jsonStringToArray(keyListStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A missing, unreadable or empty list, or one that already starts with key, is
			// replaced by a list holding only key.
			if(keyList == null || keyList.size() <= 0 || TextUtils.equals(keyList.get(0) , key)){
				keyList = new ArrayList<String>();
				keyList.add(key);
				editor.putString(SHARE_COPY_KEY_LIST, StringArrayToJson(keyList));
			}else{
				ArrayList<String> newKeyList = null;
				if(keyList.contains(key)){
					for (String mCacheKey : keyList) {
						if(!TextUtils.equals(key , mCacheKey)){
							if(newKeyList == null){
								newKeyList = new ArrayList<String>();
							}else{
								newKeyList.add(mCacheKey);
							}
						} 
					}
				}else {
					// Evicts from the tail until the list is below SHARE_COPY_MAX_SIZE and removes
					// each evicted key's stored value; with the cap of 1, list ["a"] and new key
					// "b" drop "tb_share_copy_a", and the list becomes ["b"].
					newKeyList = (ArrayList<String>) keyList.clone();
					while(newKeyList!= null && newKeyList.size() >= SHARE_COPY_MAX_SIZE){
						String mCacheKey = newKeyList.get(newKeyList.size() - 1).toString();
						editor.remove("tb_share_copy_" + mCacheKey);
						if(newKeyList.size() == 1){
							newKeyList = null;
						}else{
							newKeyList.remove(newKeyList.size() - 1);
						}
					}
				} 
				// The new key always goes to the front of the list.
				if(newKeyList != null){
					newKeyList.add(0, key);
				}else{
					newKeyList = new ArrayList<String>();
					newKeyList.add(key);
				}
				editor.putString(SHARE_COPY_KEY_LIST, StringArrayToJson(newKeyList));
			}
		}else{
			keyList = new ArrayList<String>();
			keyList.add(key);
			editor.putString(SHARE_COPY_KEY_LIST, StringArrayToJson(keyList));
		}
		
		// The value is written in the same edit as the key list, so apply commits both together.
		editor.putString("tb_share_copy_" + key,
				value);
		editor.apply();
	}

	/**
	 * convert a string json value to ArrayList<String>
	 * 
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	private static ArrayList<String> jsonStringToArray(String json)
			throws JSONException {
		ArrayList<String> stringArray = new ArrayList<String>();
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			stringArray.add(array.getString(i));
		}

		return stringArray;
	}

	/**
	 * convert a ArrayList<String> to json String
	 * 
	 * @param list
	 * @return
	 */
	private static String StringArrayToJson(ArrayList<String> list) {
		return (new JSONArray(list)).toString();
	}
	
	/**
	 * Returns the value put stored for enKey, or null if there is none or it was evicted.
	 */
	public static String get(Context context, String enKey) {
		SharedPreferences sp = context.getApplicationContext()
				.getSharedPreferences(
						SHARE_COPY_CONTENT_KEY,
						Context.MODE_PRIVATE);
		String enString = sp.getString("tb_share_copy_" + enKey, null);
		return enString;
	}
	
	/**
	 * 复制口令后清空剪贴板中文本内容
	 */
	public static void setPrimaryClip(ClipboardManager clip) {
		// Replaces the clip with an empty plain-text item; failures are only logged.
		try {
			clip.setPrimaryClip(ClipData.newPlainText(null, ""));
		} catch (Exception e) {
			LogTimber.e("setPrimaryClip", "clear clip failed");
		}
	}
}
