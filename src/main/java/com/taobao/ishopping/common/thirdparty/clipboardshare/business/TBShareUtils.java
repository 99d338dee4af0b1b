/*
 * Static helpers for the share flow. They cover a six-character MD5-based tag of a string plus a
 * key, and a parser for URL query parameters that also picks up parameters written after a '?'
 * inside the fragment. They also provide a small SharedPreferences store of copied content with a
 * newest-first key list capped at SHARE_COPY_MAX_SIZE, and clearing the clipboard. The store's
 * content entries and its key list live in the same preferences file, and put keeps them in step.
 */
package com.taobao.ishopping.common.thirdparty.clipboardshare.business;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.ishopping.common.util.LogTimber;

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
     * Name of the preferences file that holds both the key list and each content entry
     * ("tb_share_copy_" plus the key).
     */
    private static final String SHARE_COPY_CONTENT_KEY = "tb_share_copy_content";
    /**
     * Entry holding a JSON array of stored keys, newest first.
     */
    private static final String SHARE_COPY_KEY_LIST = "tb_share_copy_key_list";
    /**
     * With a cap of 1, storing a key not already in the list evicts every older key and its
     * content entry.
     */
    private static final int SHARE_COPY_MAX_SIZE = 1;

    /**
     * Returns null if either input is empty; otherwise it is the first 6 lowercase hex chars of
     * the MD5 of data + pubKey in UTF-8.
     */
    public static String staticEncryptData(String data, String pubKey) {

        String result = null;

        if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(pubKey)) {
            final String unencryptStr = data + pubKey;

            byte[] hash;
            try {
                hash = MessageDigest.getInstance("MD5").digest(
                        unencryptStr.getBytes("UTF-8"));
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException("Huh, MD5 should be supported?", e);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("Huh, UTF-8 should be supported?", e);
            }

            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Pads bytes below 0x10, so 0x0A becomes "0a" rather than "a"; the hex is always
                // 32 chars, so the 6-char substring cannot go out of range.
                if ((b & 0xFF) < 0x10) {
                    hex.append("0");
                }
                hex.append(Integer.toHexString(b & 0xFF));
            }

            String md5Sign = hex.toString();

            if (!TextUtils.isEmpty(md5Sign)) {
                result = md5Sign.substring(0, 6);
            }
        }

        return result;
    }

    /**
     * A null url gives a null map rather than an empty one.
     */
    public static Map<String, String> queryUrlParams(String url) {
        Map<String, String> params = null;
        if (url != null) {
            Uri uri = Uri.parse(url);
            params = queryUriParams(uri);
        }
        return params;
    }

    /**
     * Returns null for a null uri or when parameter lookup throws; otherwise a map of decoded
     * parameter values.
     */
    public static Map<String, String> queryUriParams(Uri uri) {
        Map<String, String> params = null;

        if (uri != null) {
            params = new HashMap<String, String>();
            String urlWithOutParam = null;
            String fragment = uri.getEncodedFragment();
            String query = uri.getEncodedQuery();
            String[] split = null;
            // A fragment such as "/page?b=2" splits into "/page" and "b=2"; text after a second
            // '?' is not merged.
            if (fragment != null) {
                if (fragment.contains("?")) {
                    split = fragment.split("\\?");
                }
            }

            if (split != null && split.length > 1) {
                urlWithOutParam = split[0];
                if (!TextUtils.isEmpty(query)) {
                    query = query + "&" + split[1];
                } else {
                    query = split[1];
                }
            }

            if (urlWithOutParam != null) {
                if (urlWithOutParam.contains("&")) {
                    int index = urlWithOutParam.indexOf("&");
                    if (index > 0) {
                        String temp = null;
                        if (!TextUtils.isEmpty(query)) {
                            temp = query + "&" + urlWithOutParam.substring(index + 1);
                        } else {
                            temp = urlWithOutParam.substring(index + 1);
                        }
                    }
                    urlWithOutParam = urlWithOutParam.substring(0, index);
                }
            }

            try {
                // The uri is rebuilt only when fragment parameters were merged; otherwise the
                // original query is read as is.
                Uri target = (split != null && split.length > 1)
                        ? uri.buildUpon().encodedQuery(query).build() : uri;
                // A parameter name repeated in the query appears once, with the first value
                // getQueryParameter returns for it.
                Set<String> queryParameterNames = target.getQueryParameterNames();
                String[] names = queryParameterNames.toArray(new String[queryParameterNames
                        .size()]);
                if (names != null && names.length > 0) {
                    for (String name : names) {
                        String value = target.getQueryParameter(name);
                        params.put(name, value);
                    }
                }
            } catch (UnsupportedOperationException e) {
                params = null;
            } catch (NullPointerException e) {
                params = null;
            }
        }

        return params;
    }

    /**
     * 存内容
     */
    public static void put(Context context, String strData, String key) {
        // Always stores strData under the prefixed key and makes key the newest entry of the key
        // list; the branches differ only in how the list is rebuilt.
        SharedPreferences shareData = context.getApplicationContext().getSharedPreferences(SHARE_COPY_CONTENT_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shareData.edit();
        String strKeyList = shareData.getString(SHARE_COPY_KEY_LIST, null);
        if (strKeyList != null) {
            //already had keyList
            ArrayList<String> keyList = null;
            try {
                keyList = jsonStringToArray(strKeyList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //is not the current newest content
            if (keyList != null && keyList.size() > 0 && !TextUtils.equals(keyList.get(0), key)) {
                ArrayList<String> keys = null;
                //check is the content exist in the key list
                if (keyList.contains(key)) {
                    for (String str : keyList) {
                        if (!TextUtils.equals(key, str)) {
                            if (keys == null) {
                                keys = new ArrayList<String>();
                                continue;
                            }
                            keys.add(str);
                        }
                    }
                    //the content is not exist in the list, we need to check the size of list
                } else {
                    // Pops keys from the end until the list is below the cap, removing each popped
                    // key's content entry. Example: list ["a"], putting "b" removes
                    // "tb_share_copy_a" and leaves ["b"].
                    keys = (ArrayList<String>) keyList.clone();
                    while (keys != null && keys.size() >= SHARE_COPY_MAX_SIZE) {
                        String lastKey = keys.get(keys.size() - 1).toString();
                        editor.remove("tb_share_copy_" + lastKey);
                        if (keys.size() == 1) {
                            keys = null;
                        } else {
                            keys.remove(keys.size() - 1);
                        }
                    }
                }
                if (keys != null) {
                    keys.add(0, key);
                } else {
                    keys = new ArrayList<String>();
                    keys.add(key);
                }
                editor.putString(SHARE_COPY_KEY_LIST, StringArrayToJson(keys));
            } else {
                ArrayList<String> keys = new ArrayList<String>();
                keys.add(key);
                editor.putString(SHARE_COPY_KEY_LIST, StringArrayToJson(keys));
            }
        } else {
            ArrayList<String> keys = new ArrayList<String>();
            keys.add(key);
            editor.putString(SHARE_COPY_KEY_LIST, StringArrayToJson(keys));
        }
        // Written in every branch, together with the list edits, in one asynchronous apply.
        editor.putString("tb_share_copy_" + key, strData);
        editor.apply();
    }

    /**
     * Throws JSONException when str is not a JSON array; put catches it and falls back to a new
     * list.
     */
    private static ArrayList<String> jsonStringToArray(String str) throws JSONException {
        ArrayList<String> keyList = new ArrayList<String>();
        JSONArray ja = new JSONArray(str);
        for (int i = 0; i < ja.length(); i++) {
            keyList.add(ja.getString(i));
        }
        return keyList;
    }

    /**
     * For example ["a","b"] becomes the text ["a","b"].
     */
    private static String StringArrayToJson(ArrayList<String> list) {
        return new JSONArray(list).toString();
    }

    /**
     * 取内容
     */
    public static String get(Context context, String key) {
        // Reads only the content entry, not the key list, and returns null when nothing was stored
        // under key.
        SharedPreferences shareData = context.getApplicationContext().getSharedPreferences(SHARE_COPY_CONTENT_KEY, Context.MODE_PRIVATE);
        String data = shareData.getString("tb_share_copy_" + key, null);
        return data;
    }

    /**
     * 清空剪切板
     */
    public static void setPrimaryClip(ClipboardManager clipboard) {
        // Replaces the clip with empty plain text; any failure is logged, not thrown.
        try {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, ""));
        } catch (Exception e) {
            LogTimber.e("setPrimaryClip", "clear clip failed");
        }
    }
}
