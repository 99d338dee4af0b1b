/*
 * Static helpers for the sync package: building a route path from a service class, converting
 * header and extras maps to and from JSON text for storage, turning bytes into a hex MD5 string
 * for database names, and decoding a request payload into call arguments with the "p" cast. The
 * JSON helpers print a JSONException and stop there. A bad entry therefore leaves a partial result
 * instead of throwing.
 */
package com.alibaba.wukong.sync;

import android.text.TextUtils;

import com.selrovel.pack.common.Cast;
import com.selrovel.pack.common.CastFactory;

import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncUtils {

    /**
     * Returns null for a null class, an empty method name or an empty simple name. Everything from
     * the last "Service" on is cut, e.g. UserService with getName gives /r/User/getName, and
     * MyServiceImpl becomes My; a name without Service is kept whole.
     */
    public static String buildRoutePath(Class<?> service, String methodName) {
        String path = null;
        if (null != service && !TextUtils.isEmpty(methodName)) {
            String serviceName = service.getSimpleName();
            if (!TextUtils.isEmpty(serviceName)) {
                // remove "Service" suffix
                int i = serviceName.lastIndexOf("Service");
                if (-1 != i) {
                    serviceName = serviceName.substring(0, i);
                }
                path = "/r/" + serviceName + "/" + methodName;
            }
        }
        return path;
    }

    /**
     * Keys that are empty or map to null or empty lists are left out. A null or empty map gives
     * null, but a map whose entries are all skipped gives "{}".
     */
    public static String listMapToJson(Map<String, List<String>> extras) {
        String json = null;
        if (null != extras && !extras.isEmpty()) {
            JSONObject obj = new JSONObject();
            try {
                Set<Map.Entry<String, List<String>>> entrySet = extras.entrySet();
                for (Map.Entry<String, List<String>> entry : entrySet) {
                    String key = entry.getKey();
                    List<String> values = entry.getValue();
                    if (!TextUtils.isEmpty(key) && null != values && !values.isEmpty()) {
                        JSONArray array = new JSONArray(values);
                        obj.put(key, array);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            json = obj.toString();
        }
        return json;
    }

    /**
     * Null or empty text returns null. Each value must be a JSON array, and a value that is not
     * stops parsing there, keeping the keys read so far. Text that is not valid JSON returns an
     * empty map.
     */
    public static Map<String, List<String>> jsonToListMap(String json) {
        Map<String, List<String>> map = null;
        if (!TextUtils.isEmpty(json)) {
            map = new HashMap<String, List<String>>();
            try {
                JSONObject obj = new JSONObject(json);
                Iterator<?> it = obj.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    JSONArray array = obj.getJSONArray(key);
                    List<String> values = jsonArrayToList(array);
                    map.put(key, values);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    private static List<String> jsonArrayToList(JSONArray array) {
        List<String> values = null;
        if (null != array) {
            int len = array.length();
            values = new ArrayList<String>(len);
            for (int i = 0; i < len; i++) {
                values.add(array.optString(i));
            }
        }
        return values;
    }

    /**
     * Null input returns null, and a missing MD5 algorithm becomes IllegalStateException; the 16
     * digest bytes give 32 hex characters.
     */
    public static String md5Hex(byte[] data) {
        String md5Hex = null;
        if (null != data) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] bytes = digest.digest(data);
                md5Hex = toHex(bytes);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("Security exception", e);
            }
        }
        return md5Hex;
    }

    private static String toHex(byte[] bytes) {
        String hex = null;
        if (null != bytes && bytes.length > 0) {
            StringBuilder result = new StringBuilder(bytes.length << 1);
            for (byte b : bytes) {
                // Masking with 0xFF turns a negative byte positive, e.g. -1 becomes 255 and prints
                // ff. Values below 16 get a leading 0 so each byte gives two digits, e.g. 10 gives
                // 0a.
                int intValue = b & 0xFF;
                if (intValue < 0x10) {
                    result.append(0);
                }
                result.append(Integer.toHexString(intValue));
            }
            hex = result.toString();
        }
        return hex;
    }

    /**
     * Returns null, after printing the error, when the cast fails or its result is not an Object
     * array.
     */
    public static Object[] deserializeArgs(byte[] data, Type[] paramsType) {
        Cast cast = CastFactory.getCast("p");
        Object[] args = null;
        try {
            args = (Object[]) cast.cast(data, paramsType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return args;
    }

    /**
     * Null or empty text returns null. Each value is read with getString, and a parse error keeps
     * the keys read so far.
     */
    public static Map<String, String> jsonToStringMap(String json) {
        Map<String, String> map = null;
        if (!TextUtils.isEmpty(json)) {
            map = new HashMap<String, String>();
            try {
                JSONObject obj = new JSONObject(json);
                Iterator<?> it = obj.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    String value = obj.getString(key);
                    map.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Null keys are skipped and other keys are stored by their toString(); a null or empty map
     * gives null.
     */
    public static <K, V> String mapToJson(Map<K, V> params) {
        String json = null;
        if (null != params && !params.isEmpty()) {
            JSONObject obj = new JSONObject();
            try {
                Set<Map.Entry<K, V>> entrySet = params.entrySet();
                for (Map.Entry<K, V> entry : entrySet) {
                    K key = entry.getKey();
                    if (key != null) {
                        obj.put(key.toString(), entry.getValue());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            json = obj.toString();
        }
        return json;
    }
}
