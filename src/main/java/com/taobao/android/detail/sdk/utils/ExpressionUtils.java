/*
 * Resolves a template value against a JSON context: a string is evaluated as an expression, and
 * JSON objects and arrays are walked recursively and rewritten in place, so the caller's structure
 * is changed and the same instance is returned.
 */
package com.taobao.android.detail.sdk.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.trade.expr.ExpressionExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpressionUtils {

    /**
     * Any value that is not a String, JSONObject or JSONArray (a number or boolean, say) yields
     * null, because result is never assigned for it.
     */
    public static Object parseExpressionObj(JSONObject templateEngineObject, Object fieldObj) {
        Object result = null;
        if (fieldObj == null) {
            return null;
        }

        if (fieldObj instanceof String) {
            // 表达式解析
            String expression = (String) fieldObj;
            result = ExpressionExt.evaluate(templateEngineObject, expression);
        } else if (fieldObj instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) fieldObj;
            for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                Object itemObj = parseExpressionObj(templateEngineObject, entry.getValue());
                // Entries whose value resolves to null stay in the object with a null value,
                // unlike array items.
                entry.setValue(itemObj);
            }

            result = jsonObject;
        } else if (fieldObj instanceof JSONArray) {
            JSONArray objects = (JSONArray) fieldObj;
            List<Object> temArray = new ArrayList<Object>();
            for (Object item : objects) {
                Object itemObj = parseExpressionObj(templateEngineObject, item);
                // 丢弃解析结果为 null 的项
                if (itemObj != null) {
                    temArray.add(itemObj);
                }
            }
            // Clearing and refilling keeps the same array instance; for example, ["a", "b"] where
            // "b" evaluates to null becomes a one-item array.
            objects.clear();
            objects.addAll(temArray);

            result = objects;
        }

        return result;
    }

}
