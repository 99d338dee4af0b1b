/*
 * Turns a JSON object string into a flat map of string values.
 */
package com.taobao.tao.sku.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.protocol.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonUtils {

    public static Map<String,String> parseJson(String argJson){
        HashMap<String,String> jsMap = new HashMap<String,String>();
        JSONObject jsData = null;
        // A parse exception is swallowed, leaving jsData null so the empty-map path below handles
        // it.
        try {
            jsData = JSON.parseObject(argJson);
        }catch (Exception e){

        }
        // Input that does not parse to an object is logged and an empty map is returned, never
        // null.
        if(null == jsData){
            LogUtils.Logd("[parse json exception]",argJson);
        }else{
            Iterator<String> keyIterable = jsData.keySet().iterator();
            while(keyIterable.hasNext()){
                String itemKey = keyIterable.next();
                // Null values become "" and all other values, nested ones included, become their
                // String.valueOf text.
                jsMap.put(itemKey,null==jsData.get(itemKey)?"":String.valueOf(jsData.get(itemKey)));
            }
        }
        return jsMap;
    }
}
