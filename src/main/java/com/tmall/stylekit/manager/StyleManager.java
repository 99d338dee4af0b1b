/*
 * Loads style, key, alias and color definitions from JSON into process-wide maps, which rendering
 * code reads through the getters. The JSON comes from asset files, external files or an already
 * parsed object. Style JSON holds groups of named styles whose attributes stay raw JSON values.
 * Each group starts from a shallow copy of the parent group ("common" unless another is
 * registered) and then overrides whole styles by name. Attribute names are renamed through the
 * alias map while styles are parsed, so aliases must be loaded before styles; init must run first
 * because every asset read uses the stored context.
 */
package com.tmall.stylekit.manager;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tmall.stylekit.config.HackResourceConfig;
import com.tmall.stylekit.listener.ILoadImageListener;
import com.tmall.stylekit.listener.ILogAdapter;
import com.tmall.stylekit.listener.IParseStyleListener;
import com.tmall.stylekit.util.FileUtils;
import com.tmall.stylekit.util.LogUtils;
import com.tmall.stylekit.util.StyleKitDimenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StyleManager {
    private static StyleManager instance = null;

    /**
     * Three levels: group name, then style name, then attribute name mapped to its raw JSON value.
     * Static, so every caller shares one copy.
     */
    private static HashMap<String, HashMap<String, HashMap<String, Object>>> mResourceMap = new HashMap();
    /**
     * Flat key-to-string table filled by the key parsers; values are the toString() text of
     * whatever the JSON held.
     */
    private static HashMap<String, String> mKeyMap = new HashMap();
    //别名map，用于映射别名key
    private static HashMap<String, String> mAliasMap = new HashMap();

    /**
     * Path of the last parse that the parseKeyAndStyle variants recorded; a repeat of the same
     * non-empty path skips parsing while mResourceMap is non-empty.
     */
    private static String LAST_TFS_PATH = "";
    private static ILoadImageListener mListener = null;
    private static ILogAdapter mLogAdapter = null;
    private static Context mContext;
    /**
     * Holds at most 1024 entries, because LruCache counts each entry as size 1 by default; nothing
     * in this class fills it, it is only handed out by getColorCaches.
     */
    private LruCache<String, Integer> colorCaches = new LruCache(1024);
    private HashMap<String, Integer> colorsMap = new HashMap();

    //自定义组名Group，从样式json的groups获取
    private List<Object> mGroups = new ArrayList<>();
    /**
     * Group that other groups inherit from in convert2GroupMap; the one-argument overload and the
     * parse loop always use this field, not the parentGroup parameter of convertJson2StyleMap.
     */
    private String parentGroup = "common";
    /**
     * Switches convertGroupStyle to the nested layout; it is set when a style JSON carries a
     * non-empty "groups" array and nothing in this class sets it back to false.
     */
    private boolean need_virtual_group = false;

    public static synchronized StyleManager getInstance() {
        if (instance == null)
            instance = new StyleManager();
        return instance;
    }

    private StyleManager() {
    }

    /**
     * Keeps the application context rather than the caller's, so the static field does not hold an
     * Activity; the skin resources are loaded only when the configured skin is not the default
     * one.
     */
    public static void init(Context context) {
        mContext = context.getApplicationContext();
        StyleKitDimenUtils.init(mContext);
        HackResourceManager.getInstance().init(mContext);
        if (!HackResourceConfig.isDefaultSkin(mContext)) {
            HackResourceManager.getInstance().load();
        }
    }

    /**
     * Empty or null names are ignored, so the previous default group stays in effect.
     */
    public void registerDefaultGroup(String default_group) {
        if (!TextUtils.isEmpty(default_group)) {
            RenderManager.getInstance().defaultGroup = default_group;
        }
    }

    public void registerParentGroup(String parent_group) {
        if (!TextUtils.isEmpty(parent_group)) {
            parentGroup = parent_group;
        }
    }

    /**
     * Only the context and callbacks are dropped; the parsed maps and the singleton remain, and
     * later asset reads pass a null context.
     */
    public static void destroy() {
        mContext = null;
        mListener = null;
        mLogAdapter = null;
    }


    public void renderStyle(String fileName) {
        renderAssetsStyle(fileName);
    }


    /**
     * Must run before the style loaders, because convert2Map applies mAliasMap while styles are
     * parsed and does not rename styles that are already loaded.
     */
    public void renderAssetsAliasStyle(String fileName) {
        String content = FileUtils.readAssetsFile(mContext, fileName);
        convertJson2AliasHashMap(content);
    }

    //渲染key类型的样式
    public void renderAssetsKeyStyle(String fileName, boolean isVirtualGroup) {
        String content = FileUtils.readAssetsFile(mContext, fileName);
        if (isVirtualGroup) {
            convertJson2KeyHashMapVirtualGroup(content);
        } else {
            convertJson2KeyHashMap(content);
        }
    }

    public void renderAssetsStyle(String fileName) {
        String content = FileUtils.readAssetsFile(mContext, fileName);
        convertJson2StyleMap(content);
    }

    public void renderExternalStyle(String fileName) {
        String content = FileUtils.readExternalFile(fileName);
        convertJson2StyleMap(content);
    }

    public void renderAssetsColor(String fileName) {
        String colors = FileUtils.readAssetsFile(mContext, fileName);
        convertJsonStringColor2HashMap(colors);
    }

    public void renderExternalColor(String fileName) {
        String colors = FileUtils.readExternalFile(fileName);
        convertJsonStringColor2HashMap(colors);
    }

    public void renderColor(String fileName) {
        renderAssetsColor(fileName);
    }

    public void convertJson2StyleMap(String content) {
        convertJson2StyleMap(content, "");
    }

    /**
     * Parsing is wrapped in a catch that only logs, so a malformed document leaves mResourceMap
     * cleared or partly filled with no signal to the caller.
     */
    public void convertJson2StyleMap(String content, String parentGroup) {
        try {
            if (mResourceMap != null && mResourceMap.size() > 0) {
                mResourceMap.clear();
            }
            JSONObject jsonObj = JSON.parseObject(content);

            //获取groups, 转化为特殊类型VirtualGroup
            if (jsonObj.containsKey("groups")) {
                JSONArray groups = jsonObj.getJSONArray("groups");
                if (groups != null && groups.size() > 0) {
                    need_virtual_group = true;
                    int size = groups.size();
                    // The sublist is a view over the whole parsed array rather than a separate
                    // list.
                    mGroups = groups.subList(0, size);
                }
            }

            //common必须优先解析
            if (!TextUtils.isEmpty(parentGroup) && jsonObj.containsKey(parentGroup)) {
                JSONObject commonJSON = jsonObj.getJSONObject(parentGroup);
                convert2GroupMap(parentGroup, commonJSON);
            }

            // The parent group is visited again here. Because its map is now non-empty, it takes
            // the clone-and-override path in convert2GroupMap, which rebuilds it from its own
            // copy.
            for (Map.Entry<String, Object> entry : jsonObj.entrySet()) {
                String key = entry.getKey().toString();
                if (!"groups".equals(key)) {
                    if (entry.getValue() instanceof JSONObject) {
                        convert2GroupMap(key, (JSONObject) entry.getValue());
                    }
                }
            }

        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
        }
    }

    /**
     * Flattens one level: each object-valued section contributes its entries directly to mKeyMap,
     * and section names are dropped. For example, {"a":{"x":"1"},"y":"2"} yields x=1 and y=2. A
     * key repeated in later sections overwrites the earlier one.
     */
    public void convertJson2KeyHashMapVirtualGroup(String content) {
        try {
            if (mKeyMap != null && mKeyMap.size() > 0) {
                mKeyMap.clear();
            }
            JSONObject jsonObj = JSON.parseObject(content);
            for (Map.Entry<String, Object> entry : jsonObj.entrySet()) {
                if (entry.getValue() instanceof JSONObject) {
                    JSONObject value = JSON.parseObject(entry.getValue().toString());
                    for (Map.Entry<String, Object> e : value.entrySet()) {
                        mKeyMap.put(e.getKey().toString(), e.getValue().toString());
                    }
                } else {
                    mKeyMap.put(entry.getKey().toString(), entry.getValue().toString());
                }
            }
        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
        }
    }

    /**
     * Every top-level entry is kept as its string form, so an object value is stored as its JSON
     * text.
     */
    public void convertJson2KeyHashMap(String content) {
        try {
            if (mKeyMap != null && mKeyMap.size() > 0) {
                mKeyMap.clear();
            }
            JSONObject jsonObj = JSON.parseObject(content);
            for (Map.Entry<String, Object> entry : jsonObj.entrySet()) {
                mKeyMap.put(entry.getKey().toString(), entry.getValue().toString());
            }

        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
        }
    }

    public void convertJson2AliasHashMap(String content) {
        try {
            if (mAliasMap != null && mAliasMap.size() > 0) {
                mAliasMap.clear();
            }
            JSONObject jsonObj = JSON.parseObject(content);
            for (Map.Entry<String, Object> entry : jsonObj.entrySet()) {
                mAliasMap.put(entry.getKey().toString(), entry.getValue().toString());
            }

        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
        }
    }

    /**
     * Touches no shared state. It returns null only if parsing throws before the map is created;
     * otherwise it returns whatever object-valued entries were added before any failure, and
     * non-object values are skipped.
     */
    public HashMap<String, HashMap<String, Object>> convertJsonString2HashMap(String content) {
        HashMap<String, HashMap<String, Object>> result = null;
        try {
            JSONObject jsonObj = JSON.parseObject(content);
            if (result == null) {
                result = new HashMap();
            }
            for (Map.Entry<String, Object> entry : jsonObj.entrySet()) {
                if (entry.getValue() instanceof JSONObject) {
                    HashMap<String, Object> temp = fromJson2Map1(entry.getKey().toString(), (JSONObject) entry.getValue());
                    result.put(entry.getKey().toString(), temp);
                }
            }

        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
        }

        return result;
    }

    /**
     * Only string values beginning with "#" are kept, parsed by Color.parseColor. For example,
     * "#FF0000" gives 0xFFFF0000. A malformed color throws, and the loop stops with earlier colors
     * already stored.
     */
    private void convertJsonStringColor2HashMap(String content) {
        try {
            if (colorsMap != null && colorsMap.size() > 0) {
                colorsMap.clear();
            }
            JSONObject jsonObj = JSON.parseObject(content);
            for (Map.Entry<String, Object> entry : jsonObj.entrySet()) {
                if (entry.getValue() instanceof String) {
                    String temp = String.valueOf(entry.getValue());
                    if (temp.startsWith("#")) {
                        colorsMap.put(String.valueOf(entry.getKey()), Color.parseColor(temp));
                    }
                }
            }

        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
        }
    }

    /**
     * Returns null when json is null or the conversion fails.
     */
    public <T> T convertJsonString2Object(JSONObject json, Class<T> clazz) {
        T t = null;

        if (json != null) {
            //检查映射关系
            JSONObject newJson = new JSONObject();
            // With aliases loaded, the JSON is rebuilt with renamed keys. Entries with an empty
            // key or empty value text are dropped, and every value is put back as its toString()
            // text. Without aliases, the original object and its value types go straight to the
            // conversion.
            if (mAliasMap != null && mAliasMap.size() > 0) {
                for (Map.Entry<String, Object> entry : json.entrySet()) {
                    String key = entry.getKey().toString();
                    String value = entry.getValue().toString();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        if (mAliasMap.containsKey(key)) {
                            key = mAliasMap.get(key);
                        }
                        newJson.put(key, value);
                    }
                }
            } else {
                newJson = json;
            }

            //转化
            try {
                t = JSONObject.toJavaObject(newJson, clazz);
            } catch (Throwable e) {
                LogUtils.printStackTrace(e);
            }
        }
        return t;
    }

    private void convert2GroupMap(String group_name, JSONObject object) {
        convert2GroupMap(group_name, object, parentGroup);
    }

    /**
     * Group maps are built in three steps: a group equal to the parent, with no parent entry yet,
     * is stored as parsed. Any other group clones the parent's current map, or starts empty if the
     * parent is absent. Its own styles are then put over that copy.
     */
    private void convert2GroupMap(String group_name, JSONObject object, String parent_group) {
        if (TextUtils.isEmpty(group_name) || object == null) {
            return;
        }

        if (TextUtils.isEmpty(parent_group)) {
            parent_group = parentGroup;
        }

        HashMap<String, HashMap<String, Object>> group_resource_map = null;
        // Once the parent group is already filled, this check fails and the parent is handled like
        // a child of itself.
        if ((parent_group.equals(group_name)) && (mResourceMap.get(parent_group) == null || mResourceMap.get(parent_group).size() == 0)) {
            group_resource_map = convertGroupStyle(parent_group, object);
            mResourceMap.put(parent_group, group_resource_map);
            return;
        }

        //每个group都会首先继承父group的数据
        if (mResourceMap.get(parent_group) != null) {
            // HashMap.clone is shallow, so inherited style maps are shared with the parent. putAll
            // below replaces whole styles. For example, parent title {color:red,size:12} and child
            // title {color:blue} leave the child with {color:blue} only.
            group_resource_map = (HashMap) getGroupResourceMap(parent_group).clone();
        }

        if (group_resource_map == null) {
            group_resource_map = new HashMap();
        }

        //解析group_name
        HashMap<String, HashMap<String, Object>> tempMap = convertGroupStyle(group_name, object);
        group_resource_map.putAll(tempMap);
        mResourceMap.put(group_name, group_resource_map);
    }

    /**
     * Non-object entries and empty style names are skipped. In virtual-group mode the outer key is
     * discarded and the inner styles are merged into the group. For example,
     * "home":{"card":{"title":{..}}} puts "title" into home.
     */
    private HashMap<String, HashMap<String, Object>> convertGroupStyle(String group_name, JSONObject object) {
        HashMap<String, HashMap<String, Object>> style_resource_map = new HashMap();

        for (Map.Entry<String, Object> jsonKey : object.entrySet()) {
            if (!(jsonKey.getValue() instanceof JSONObject)) {
                continue;
            }
            String t_key = jsonKey.getKey().toString();
            if (!TextUtils.isEmpty(t_key)) {
                if (need_virtual_group) {
                    HashMap<String, HashMap<String, Object>> map = convert2VirtualGroupMap(group_name, (JSONObject) jsonKey.getValue());
                    style_resource_map.putAll(map);
                } else {
                    HashMap<String, Object> value_map = convert2Map(t_key, (JSONObject) jsonKey.getValue());
                    style_resource_map.put(t_key, value_map);
                }
            }
        }

        return style_resource_map;
    }

    /**
     * Every inner value is cast to JSONObject without a check, so a non-object throws and is
     * caught by convertJson2StyleMap.
     */
    private HashMap<String, HashMap<String, Object>> convert2VirtualGroupMap(String name, JSONObject object) {
        HashMap<String, HashMap<String, Object>> result = null;
        if (TextUtils.isEmpty(name) || object == null) {
            return result;
        }
        result = new HashMap();
        for (Map.Entry<String, Object> jsonKey : object.entrySet()) {
            if (jsonKey == null) {
                continue;
            }
            String t_key = jsonKey.getKey().toString();
            HashMap<String, Object> value_map = convert2Map(t_key, (JSONObject) jsonKey.getValue());
            result.put(t_key, value_map);
        }

        return result;
    }

    /**
     * Attribute names are renamed through mAliasMap as they are copied. If two source names map to
     * the same alias, the one iterated last wins.
     */
    private HashMap<String, Object> convert2Map(String name, JSONObject object) {
        HashMap<String, Object> result = null;
        if (TextUtils.isEmpty(name) || object == null) {
            return result;
        }
        result = new HashMap();
        for (Map.Entry<String, Object> jsonKey : object.entrySet()) {
            if (jsonKey == null) {
                continue;
            }
            String t_key = jsonKey.getKey().toString();

            if (mAliasMap != null && mAliasMap.containsKey(t_key)) {
                t_key = mAliasMap.get(t_key);
            }

            result.put(t_key, jsonKey.getValue());
        }

        return result;
    }

    public ILogAdapter getLogAdapter() {
        return mLogAdapter;
    }

    /**
     * Copies the entries as-is, with no alias renaming, unlike convert2Map.
     */
    private HashMap<String, Object> fromJson2Map1(String name, JSONObject object) {
        HashMap<String, Object> result = null;
        if (TextUtils.isEmpty(name) || object == null) {
            return result;
        }
        result = null;

        if (result == null) {
            result = new HashMap();
        }
        for (Map.Entry<String, Object> jsonKey : object.entrySet()) {
            if (jsonKey == null) {
                continue;
            }
            result.put(jsonKey.getKey().toString(), jsonKey.getValue());
        }

        return result;
    }

    public void setLoadImageListener(ILoadImageListener listener) {
        mListener = listener;
    }

    public void setLogAdapter(ILogAdapter logAdapter) {
        mLogAdapter = logAdapter;
    }

    public ILoadImageListener getListener() {
        return mListener;
    }

    public HashMap<String, HashMap<String, HashMap<String, Object>>> getResourceMap() {
        return mResourceMap;
    }

    /**
     * An empty name falls back to "common". A missing group yields a fresh empty map that is not
     * stored, so writes to it do not reach mResourceMap.
     */
    public HashMap<String, HashMap<String, Object>> getGroupResourceMap(String group) {
        if (TextUtils.isEmpty(group)) {
            group = "common";
        }
        return mResourceMap.containsKey(group) ? mResourceMap.get(group) : new HashMap<String, HashMap<String, Object>>();
    }

    public void parseVirtualGroupKeyAndStyle(JSONObject json, final String keyMapName, final String styleMapName, final IParseStyleListener listener) {
        parseVirtualGroupKeyAndStyle(json, keyMapName, styleMapName, "", listener);
    }

    /**
     * Keys are parsed with the flattening parser, then styles with "common" forced to parse first.
     * The convert methods catch their own errors, so parseStyleFail fires only when fetching or
     * serializing a section throws.
     */
    public void parseVirtualGroupKeyAndStyle(JSONObject json, final String keyMapName, final String styleMapName, final String tfsPath, final IParseStyleListener listener) {
        if (json != null) {
            // The cache shortcut needs a non-empty path equal to the last recorded one and a
            // non-empty resource map. It reports success without parsing.
            if (!TextUtils.isEmpty(tfsPath) && tfsPath.equals(LAST_TFS_PATH) && mResourceMap != null && mResourceMap.size() > 0) {
                if (listener != null) {
                    listener.parseStyleSucc();
                }
            } else {
                try {
                    //keyMap
                    if (json.containsKey(keyMapName)) {
                        JSONObject keyJson = json.getJSONObject(keyMapName);
                        convertJson2KeyHashMapVirtualGroup(keyJson.toJSONString());
                    }

                    //styleMap
                    if (json.containsKey(styleMapName)) {
                        JSONObject styleJson = json.getJSONObject(styleMapName);
                        convertJson2StyleMap(styleJson.toJSONString(), "common");
                    }

                    if (listener != null) {
                        listener.parseStyleSucc();
                    }
                    // Recorded only after both sections were processed without an escaping
                    // exception.
                    LAST_TFS_PATH = tfsPath;
                } catch (Throwable e) {
                    if (listener != null) {
                        listener.parseStyleFail();
                    }
                    LogUtils.printStackTrace(e);
                }
            }
        }
    }

    public void parseKeyAndStyle(JSONObject json, final String keyMapName, final String styleMapName, final IParseStyleListener listener) {
        parseKeyAndStyle(json, keyMapName, styleMapName, "", listener);
    }

    /**
     * Keys are stored without flattening, and styles parse with no forced parent group, so
     * inheritance depends on the order in which the groups are iterated.
     */
    public void parseKeyAndStyle(JSONObject json, final String keyMapName, final String styleMapName, final String tfsPath, final IParseStyleListener listener) {
        if (json != null) {
            if (!TextUtils.isEmpty(tfsPath) && tfsPath.equals(LAST_TFS_PATH) && mResourceMap != null && mResourceMap.size() > 0) {
                if (listener != null) {
                    listener.parseStyleSucc();
                }
            } else {
                // Unlike the virtual-group variant, the path is stored before parsing starts, so
                // it is recorded even when the catch below reports failure.
                LAST_TFS_PATH = tfsPath;

                try {
                    //keyMap
                    if (json.containsKey(keyMapName)) {
                        JSONObject keyJson = json.getJSONObject(keyMapName);
                        convertJson2KeyHashMap(keyJson.toJSONString());
                    }

                    //styleMap
                    if (json.containsKey(styleMapName)) {
                        JSONObject styleJson = json.getJSONObject(styleMapName);
                        convertJson2StyleMap(styleJson.toJSONString());
                    }

                    if (listener != null) {
                        listener.parseStyleSucc();
                    }
                } catch (Throwable e) {
                    if (listener != null) {
                        listener.parseStyleFail();
                    }
                    LogUtils.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Returns the live map, so callers see and share each reload.
     */
    public HashMap<String, Integer> getColorsMap() {
        return colorsMap;
    }

    public LruCache<String, Integer> getColorCaches() {
        return colorCaches;
    }

    public HashMap<String, String> getKeyMap() {
        return mKeyMap;
    }

    public HashMap<String, String> getAliasMap() {
        return mAliasMap;
    }

    /**
     * Holds the last non-empty "groups" array seen; a style document without that array leaves it
     * unchanged.
     */
    public List<Object> getGroups() {
        return mGroups;
    }
}
