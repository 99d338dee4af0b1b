/*
 * Stores JSON objects in private SharedPreferences as strings wrapped by ClientIdentity.putSecure,
 * and reads them back through getSecure and JSON parsing. putJsonPref and getJsonPref work as a
 * pair, so the preferences file name and key must match between them.
 */
package com.taobao.infsword.security;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import com.taobao.infsword.util.Logger;

public class PrefsJsonStore {
	public static String toSecureString(JSONObject obj, Context context)
	{
		return ClientIdentity.putSecure(obj.toString(), context);
	}
	public static JSONObject getSecureJson(String secureStringdata, Context context)
	{
		String decrypted = ClientIdentity.getSecure(secureStringdata, context);
		// An empty or undecodable string fails JSON parsing, so it also ends in null.
		if (decrypted!=null)
		{
			try {
				return new JSONObject(decrypted);
			} catch (JSONException e) {
				Logger.logException(e);
			}
		}
		return null;
	}
	public static JSONObject getJsonPref(String createdBy, String prefName, Context context)
	{
		SharedPreferences pref = context.getSharedPreferences(createdBy, Context.MODE_PRIVATE);
		String secureJsonString = pref.getString(prefName, null);
		// A missing key returns null without any decryption.
		if (secureJsonString!=null)
		{
			return getSecureJson(secureJsonString, context);
		}
		return null;
	}
	public static void putJsonPref(JSONObject obj, String createdBy, String pref, Context context)
	{
		// A null object is ignored, leaving any stored value unchanged.
		if (obj!=null )
		{
			String secureJsonString = toSecureString(obj, context);
			SharedPreferences prefStore = context.getSharedPreferences(createdBy, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefStore.edit();
			editor.putString(pref, secureJsonString);
			// commit writes to storage synchronously before returning.
			editor.commit();
		}
	}
}
