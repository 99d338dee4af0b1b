/*
 * Stores string key/value pairs in a Hashtable, which rejects nulls. The single-pair putParam
 * therefore logs and drops null keys or values, while the map overload skips them silently.
 * Entries can be read, removed, cleared, or exported as an entry array or as a concatenated
 * string.
 */
package android.taobao.util;

import java.util.Hashtable;
import java.util.Map;

/**
 * Description:定制参数存储类
 */
public class Parameter {

    private Hashtable<String, String> param;

    public Parameter() {
        param = new Hashtable<String, String>();
    }

    /**
     * 保存参数
     */
    public void putParam(String key, String value) {
        if (key != null && value != null) {
            param.put(key, value);
        } else {
            TaoLog.Loge(getClass().getName(),
                    "putParam() key == null || value == null");
        }
    }

    /**
     * 获取参数键值对数组
     */
    public Object[] getKeyValueArray() {
        // The array elements are Map.Entry objects that callers must cast. Their order follows the
        // Hashtable's iteration, not the order of insertion.
        return param.entrySet().toArray();
    }

    /**
     * 获取key值的参数
     */
    public String getValue(String key) {
        return param.get(key);
    }

    public boolean containsKey(String key) {
        return param.containsKey(key);
    }

    /**
     * 删除指定key值的参数
     */
    public void remove(String key) {
        param.remove(key);
    }

    public void putParam(Map<String, String> param) {

        // A null map throws NullPointerException here.
        Object[] keyValueArray = param.entrySet().toArray();
        for (int index = 0; index < keyValueArray.length; index++) {
            String key = ((Map.Entry<String, String>) keyValueArray[index])
                    .getKey();
            String value = ((Map.Entry<String, String>) keyValueArray[index])
                    .getValue();
            if (key != null && value != null) {
                // The argument shadows the field, so this.param is needed to write into the stored
                // table.
                this.param.put(key, value);
            }
        }
    }

    /**
     * 清空参数
     */
    public void clearParam() {
        param.clear();
    }

    @Override
    public String toString() {
        StringBuilder strb = new StringBuilder();
        Object[] keyValueArray = param.entrySet().toArray();
        for (int index = 0; index < keyValueArray.length; index++) {
            // Keys and values are appended with no separator. For example, {a=1, b=2} yields
            // "a1b2" or "b2a1", depending on the hash order.
            strb.append(((Map.Entry<String, String>) keyValueArray[index])
                    .getKey());
            strb.append(((Map.Entry<String, String>) keyValueArray[index])
                    .getValue());
        }
        return strb.toString();
    }
}
