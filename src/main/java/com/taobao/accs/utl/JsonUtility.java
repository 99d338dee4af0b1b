/*
 * Reads optional JSON fields with fallback defaults and builds a JSONObject through chained puts
 * that skip null values.
 */
package com.taobao.accs.utl;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtility {

    /**
     * The default applies only when the key is absent. A present value that cannot be coerced,
     * e.g. getInt on "abc", throws JSONException.
     */
    public static String getString(JSONObject jObject,String name,String defaultValue) throws JSONException{
        if(jObject.has(name)){
            return jObject.getString(name);
        }
        return defaultValue;
    }
    
    public static int getInt(JSONObject jObject,String name,int defaultValue) throws JSONException{
        if(jObject.has(name)){
            return jObject.getInt(name);
        }
        return defaultValue;
    }
    
    /**
     * Wraps a single JSONObject; build returns that same instance, so puts made after build still
     * change it.
     */
    public static class JsonObjectBuilder{
        
        JSONObject jObject;
        
        public JsonObjectBuilder() {
            jObject = new JSONObject();
        }
        
        public JsonObjectBuilder put(String key,String value){
            // Only this String overload also skips a null key. A JSONException from put is
            // swallowed, so the builder chain never throws.
            if(value==null || key==null){
                return this;
            }
            try {
                jObject.put(key, value);
            } catch (JSONException e) {
            }
            return this;
        }
        
        public JsonObjectBuilder put(String key,Integer value){
            if(value==null){
                return this;
            }
            try {
                jObject.put(key, value);
            } catch (JSONException e) {
            }
            return this;
        }
        
        public JsonObjectBuilder put(String key,Boolean value){
            if(value==null){
                return this;
            }
            try {
                jObject.put(key, value);
            } catch (JSONException e) {
            }
            return this;
        }
        /**
         * The value is stored as a Long, keeping all 64 bits.
         */
        public JsonObjectBuilder put(String key,Long value){
            if(value==null){
                return this;
            }
            try {
                jObject.put(key, value);
            } catch (JSONException e) {
            }
            return this;
        }
        
        public JSONObject build(){
            return jObject;
        }
    }
    
}
