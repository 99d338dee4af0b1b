package com.taobao.ishopping.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Editors are handed to save() rather than committed where they are created, so the lint check for
 * uncommitted edits is silenced class-wide.
 */
@SuppressLint("CommitPrefEdits")
public class SPHelper {

    /**
     * Prepended to every name passed to getSharedPreference, so "cart" is stored in the file
     * "ishoppingcart".
     */
    private final static String PREFIX = "ishopping";

    /**
     * get default sharePreference
     *
     * @return default SharedPreferences
     */
    public static SharedPreferences getDefault() {
        // The default name also gets the prefix, so the file is "ishoppingishoppingSpPrefsFile".
        return getSharedPreference(getDefaultSpName());
    }

    /**
     * get default Shared Preference
     * @return
     */
    public static SharedPreferences getTBDefault() {
        Context context = AppUtil.getAppGlobalContext();
        // Unlike getSharedPreference, this name gets no prefix and opens "ishopping_config" as
        // written.
        return context.getSharedPreferences("ishopping_config", Context.MODE_PRIVATE);
    }

    /**
     * get a Shared Preferences by name
     *
     * @param spName
     * @return
     */
    public static SharedPreferences getSharedPreference(String spName) {
        Context context = AppUtil.getAppGlobalContext();
        return context.getSharedPreferences(PREFIX + spName, Context.MODE_PRIVATE);
    }

    /**
     * get default share preference file name
     *
     * @return
     */
    private static String getDefaultSpName() {
        return "ishoppingSpPrefsFile";
    }

    /**
     * whether editor apply is available
     *
     * @return true if {@link android.content.SharedPreferences.Editor#apply()} is available
     */
    private static boolean isEditorApplyAvailable() {
        // Editor.apply() exists only from API level 9 (GINGERBREAD).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * commit using {@link android.content.SharedPreferences.Editor#apply()} if
     * possible, else fall back to {@link android.content.SharedPreferences.Editor#commit()}
     *
     * @param editor
     */
    public static void save(Editor editor) {
        // apply() updates memory at once and writes to disk in the background; commit() blocks
        // until the write ends.
        if (isEditorApplyAvailable()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * save a map to a Shared Preference by key(spName)
     *
     * @param spName
     * @param map
     */
    public static void putMap(String spName, HashMap<String, String> map) {

        if (spName == null) {
            return;
        }

        SharedPreferences sp = getSharedPreference(spName);
        Editor editor = sp.edit();
        // All pairs go into one editor, so the map is written in a single save; existing keys not
        // in the map are kept.
        for (String configKey : map.keySet()) {
            String configVal = map.get(configKey);
            editor.putString(configKey, configVal);
        }
        save(editor);
    }

    /**
     * save a ArrayList to shared preference
     *
     * @param spName
     * @param list
     */
    public static void putArrayList(String spName, ArrayList<String> list) {

        if (spName == null) {
            return;
        }

        SharedPreferences sp = getSharedPreference(spName);
        Editor editor = sp.edit();
        editor.clear();

        for (int i = 0; i < list.size(); i++) {
            // Elements are stored under the keys "0", "1", "2" and so on, one string per index.
            editor.putString(String.valueOf(i), list.get(i));
        }

        save(editor);
    }

    /**
     * get a array list from shared preference
     *
     * @param spName
     * @return
     */
    public static ArrayList<String> getArrayList(String spName) {

        // A null name and an empty file both give null, not an empty list.
        if (spName == null) {
            return null;
        }

        SharedPreferences sp = getSharedPreference(spName);
        Map<String, ?> map = sp.getAll();
        String value = null;
        ArrayList<String> reStrings = null;
        if (map.size() > 0) {
            reStrings = new ArrayList<String>();
            for (int i = 0; i < map.size(); i++) {
                try {
                    if (map.get(String.valueOf(i)) != null) {
                        value = (String) map.get(String.valueOf(i));
                        reStrings.add(value);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return reStrings;
    }

    /**
     * save a jsonobject to a Shared Preference by key(spName)
     *
     * @param spName
     * @param jsonObject
     */
    public static void putJsonObject(String spName, JSONObject jsonObject) {

        if (spName == null || jsonObject == null) {
            return;
        }

        SharedPreferences sp = getSharedPreference(spName);
        Editor editor = sp.edit();

        String configKey = null;
        Iterator<?> itr = jsonObject.keySet().iterator();

        while (itr.hasNext()) {
            configKey = itr.next().toString();
            Object obj = jsonObject.get(configKey);

            // Only String and JSONObject values are stored, nested objects as their JSON text;
            // numbers, booleans, arrays and null values are skipped.
            if (obj instanceof String) {
                String configVal = (String) obj;
                editor.putString(configKey, configVal);
            } else if (obj instanceof JSONObject) {
                JSONObject configVal = (JSONObject) obj;
                editor.putString(configKey, configVal.toString());
            }
        }

        save(editor);
    }

    /**
     * get a Jsonobject from Shared Preference
     *
     * @param spName
     * @return
     */
    public static JSONObject getJsonObject(String spName) {
        if (spName == null) {
            return null;
        }
        SharedPreferences sp = getSharedPreference(spName);
        Map<String, ?> map = sp.getAll();
        // An empty file gives an empty object, not null.
        JSONObject jsonObject = new JSONObject();
        for (Entry<String, ?> entry : map.entrySet()) {
            try {
                // Each stored value is parsed as a JSON object; a value that fails to parse is
                // logged and kept as its stored string.
                jsonObject.put(entry.getKey(), JSON.parseObject(entry.getValue().toString()));
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject.put(entry.getKey(), entry.getValue().toString());
            }
        }
        return jsonObject;
    }


    /**
     * set string info to Shared Preference
     *
     * @param spName
     * @param configKey
     * @param configVal
     */
    public static void putString(String spName, String configKey,
                                 String configVal) {

        if (spName == null || configKey == null) {
            return;
        }

        SharedPreferences sp = getSharedPreference(spName);
        Editor editor = sp.edit();
        // A null configVal removes the key instead of storing a value.
        editor.putString(configKey, configVal);

        save(editor);
    }

    /**
     * set string info to default Shared Preference
     *
     * @param configKey
     * @param configVal
     */
    public static void putString(String configKey, String configVal) {
        putString(getDefaultSpName(), configKey, configVal);
    }

    /**
     * set Long info to default Shared Preference
     *
     * @param configKey
     * @param configVal
     */
    public static void putLong(String configKey, long configVal) {
        putLong(getDefaultSpName(), configKey, configVal);
    }

    /**
     * save long info to Shared Preference
     *
     * @param spName
     * @param configKey
     * @param configVal
     */
    public static void putLong(String spName, String configKey, long configVal) {

        if (spName != null && configKey != null) {
            SharedPreferences sp = getSharedPreference(spName);
            Editor editor = sp.edit();
            editor.putLong(configKey, configVal);
            save(editor);
        }
    }

    /**
     * set boolean info to default Shared Preference
     *
     * @param configKey
     * @param configVal
     */
    public static void putBoolean(String configKey, boolean configVal) {
        putBoolean(getDefaultSpName(), configKey, configVal);
    }

    /**
     * put a boolean info to a specify Shared Preference
     *
     * @param spName
     * @param configKey
     * @param configVal
     */
    public static void putBoolean(String spName, String configKey,
                                  boolean configVal) {
        if (spName != null && configKey != null) {
            SharedPreferences sp = getSharedPreference(spName);
            Editor editor = sp.edit();
            editor.putBoolean(configKey, configVal);
            save(editor);
        }
    }

    /**
     * put a int info to a specify Shared Preference
     *
     * @param spName
     * @param configKey
     * @param configVal
     */
    public static void putInt(String spName, String configKey, int configVal) {

        if (spName != null && configKey != null) {
            SharedPreferences sp = getSharedPreference(spName);
            Editor editor = sp.edit();
            editor.putInt(configKey, configVal);
            save(editor);
        }
    }

    /**
     * put a int value to default special file
     *
     * @param configKey
     * @param configVal
     */
    public static void putInt(String configKey, int configVal) {
        putInt(getDefaultSpName(), configKey, configVal);
    }

    /**
     * get a string info from Shared Preference
     *
     * @param spName
     * @param configKey
     * @return
     */
    public static String getString(String spName, String configKey) {
        // A missing key gives "", and a value stored as another type is logged and also gives "".
        String val = "";

        SharedPreferences sp = getSharedPreference(spName);
        try {
            val = sp.getString(configKey, "");
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * get a string info from default Shared Preference
     *
     * @param configKey
     * @return
     */
    public static String getString(String configKey) {
        return getString(getDefaultSpName(), configKey);
    }


    /**
     * get string info by keys
     *
     * @param spName
     * @param configKey
     * @return
     */
    public static JSONObject getStringBykeys(String spName, String[] configKey) {
        // Keys with a missing, null or empty value are left out of the result.
        JSONObject resultJson = new JSONObject();
        SharedPreferences sp = getSharedPreference(spName);
        try {
            for (String key : configKey) {
                String value = sp.getString(key, null);
                if (!TextUtils.isEmpty(value)) {
                    resultJson.put(key, value);
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            resultJson = null;
        }
        return resultJson;
    }

    /**
     * get a long info from default shared preference
     *
     * @param configKey
     * @return
     */
    public static long getLong(String configKey) {
        return getLong(getDefaultSpName(), configKey);
    }

    /**
     * get a long info from shared preference by config Key
     *
     * @param spName
     * @param configKey
     * @return
     */
    public static long getLong(String spName, String configKey) {

        // Missing keys and values of another type both read as 0.
        long val = 0;
        SharedPreferences sp = getSharedPreference(spName);

        try {
            val = sp.getLong(configKey, 0);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return val;
    }

    /**
     * get a int info from a Shared Preference by config Key
     *
     * @param spName
     * @param configKey
     * @return
     */
    public static int getInt(String spName, String configKey) {

        int val = 0;
        SharedPreferences sp = getSharedPreference(spName);

        try {
            val = sp.getInt(configKey, 0);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return val;
    }

    /**
     * get a int info from default Shared Preference
     *
     * @param configKey
     * @return
     */
    public static int getInt(String configKey) {
        return getInt(getDefaultSpName(), configKey);
    }

    /**
     * get a boolean info from default Shared Preference
     *
     * @param configKey
     * @return
     */
    public static boolean getBoolean(String configKey) {
        return getBoolean(getDefaultSpName(), configKey);
    }

    /**
     * get a boolean info from a Shared Preference
     *
     * @param configKey
     * @return
     */
    public static boolean getBoolean(String spName, String configKey) {
        // Missing keys and values of another type both read as false.
        boolean value = false;
        SharedPreferences sp = getSharedPreference(spName);
        try {
            value = sp.getBoolean(configKey, false);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * remove info(s) from a Shared Preference by key(spName)
     *
     * @param spName
     */
    public static void clear(String spName) {

        SharedPreferences sp = getSharedPreference(spName);
        Editor editor = sp.edit();
        editor.clear();
        save(editor);
    }

    /**
     * remove info(s) from a Shared Preference by key(spName,String configKey)
     *
     * @param spName
     * @param configKey
     */
    public static void remove(String spName, String configKey) {
        SharedPreferences sp = getSharedPreference(spName);
        Editor editor = sp.edit();
        editor.remove(configKey);
        save(editor);
    }

    /**
     * delete sharedpreference file
     *
     * @param spName
     */
    public static void delete(String spName) {
        SharedPreferences sp = getSharedPreference(spName);
        Editor editor = sp.edit();
        // Clearing first also empties the in-memory copy that getSharedPreferences keeps
        // returning. Deleting only the file would leave old values readable in this process.
        editor.clear();
        save(editor);
        Context mContext = AppUtil.getAppGlobalContext();
        // The prefs directory is taken to sit beside the files directory, and the file name is the
        // prefixed name plus ".xml".
        final File sharedPrefsDir = new File(mContext.getFilesDir().getParent() + "/shared_prefs");
        File prefFile = new File(sharedPrefsDir, PREFIX + spName + ".xml");
        if (prefFile.exists()) {
            prefFile.delete();
        }
    }

}
