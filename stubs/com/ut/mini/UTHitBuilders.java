package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the UT analytics SDK: builds the field map of a hit.
 */
public class UTHitBuilders {

    public static class UTHitBuilder {
        protected final Map<String, String> fields = new HashMap<String, String>();

        public UTHitBuilder setProperty(String key, String value) {
            if (key != null) {
                fields.put(key, value);
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(fields);
        }
    }

    public static class UTCustomHitBuilder extends UTHitBuilder {

        public UTCustomHitBuilder(String eventLabel) {
            fields.put("_field_arg1", eventLabel);
        }
    }
}
