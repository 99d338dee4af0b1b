/*
 * Static helpers that parse numbers with a 0 fallback, convert flat JSON objects to and from
 * string maps, hash text, insert into sorted lists and read JSON arrays as strings. None of them
 * throw on bad input; each returns 0, null or a partial result instead.
 */
package com.alibaba.wukong.im.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils extends com.alibaba.wukong.utils.Utils {

    /**
     * Null, empty, non-numeric or out-of-range text all give 0, so "2147483648" reads the same as
     * "0".
     */
    public static int toInt(String value) {
        int ret = 0;
        if (!TextUtils.isEmpty(value)) {
			try {
				ret = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				// failed to parse
			}
        }
        return ret;
    }

    public static long toLong(String value) {
        long ret = 0;
        if (!TextUtils.isEmpty(value)) {
			try {
				ret = Long.parseLong(value);
			} catch (NumberFormatException e) {
				// failed to parse
			}
        }
        return ret;
    }
    
    /**
     * Null or empty input gives null, but malformed JSON gives an empty map, since the map exists
     * before parsing; values are kept in string form.
     */
    public static Map<String, String> fromJson(String json) {
        Map<String, String> ret = null;
        if (!TextUtils.isEmpty(json)) {
            ret = new HashMap<String, String>();
            try {
                JSONObject jsonObj = new JSONObject(json);
                Iterator<?> keys = jsonObj.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String value = jsonObj.getString(key);
                    ret.put(key, value);
                }                
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
    
    /**
     * Null keys are skipped; a put that throws ends the loop, yet the JSON built so far is
     * returned. Null or empty maps give null, not "{}".
     */
    public static <K, V> String toJson(Map<K, V> map) {
        String ret = null;
        if (map != null && !map.isEmpty()) {
            JSONObject jsonObj = new JSONObject();
            try {
                for (Map.Entry<K, V> entry : map.entrySet()) {
                    K key = entry.getKey();
                    if (key != null) {
                        jsonObj.put(key.toString(), entry.getValue());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ret = jsonObj.toString();
        }
        return ret;
    }
    
    public static long longValue(Long value) {
        return com.alibaba.wukong.utils.Utils.longValue(value);
    }

    public static int intValue(Integer value) {
        return com.alibaba.wukong.utils.Utils.intValue(value);
    }

    public static boolean booleanValue(Boolean value) {
        return com.alibaba.wukong.utils.Utils.booleanValue(value);
    }

    public static int intValue(Integer value, int defVal) {
        return(value != null)?value:defVal;
    }

    public static String md5(String str) {
        String resultStr = null;
        if (str != null) {
            try {
                resultStr = digestToHex(str.getBytes("utf-8"), "MD5");
            }catch (UnsupportedEncodingException e) {
            }
        }
        return resultStr;
    }

    /**
     * Expects an ascending list and inserts after the last element not greater than the object, so
     * equal elements keep arrival order. For [1,3,5], 4 goes in at index 2 after 3; 2 gets past
     * the loop and, not being below 1, goes to index 1.
     */
    public static <E extends Comparable<? super E>> void sortAdd(List<E> sortList, E object) {
        if (sortList == null || object == null) {
            return;
        }
        
        if (sortList.isEmpty()) {
            sortList.add(object);
            return;
        }

        final int size = sortList.size();
        for (int i = size - 1; i > 0; --i) {
            E preObject = sortList.get(i);
            if (object.compareTo(preObject) >= 0) {
                sortList.add(i + 1, object);
                return;
            } 
        }

        E firstObject = sortList.get(0);
        if (object.compareTo(firstObject) < 0) {
            sortList.add(0, object);
        } else {
            sortList.add(1, object);
        }
    }

	/**
	 * A leading slash or a file scheme in any letter case counts as local; null does not.
	 */
	public static boolean isLocalUrl(String url) {
		return (url != null && (url.startsWith("/") || url.toLowerCase().startsWith("file:")));
	}

	/**
	 * Each entry is coerced to text by optString; a null array gives null.
	 */
	public static List<String> toList(JSONArray jsonArray) {
		List<String> results = null;
		if (jsonArray != null) {
			int len = jsonArray.length();
			results = new ArrayList<String>(len);
			for (int i = 0; i < len; i++) {
				results.add(jsonArray.optString(i));
			}
		}
		return results;
	}
}
