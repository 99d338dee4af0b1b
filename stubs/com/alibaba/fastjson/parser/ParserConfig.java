/*
 * Stand-in for fastjson's ParserConfig: keeps the deserializers that callers put (the Gson-based
 * JSON stand-in builds its own from the types, so a put entry only clears or replaces a cached one).
 */
package com.alibaba.fastjson.parser;

import java.lang.reflect.Type;
import java.util.IdentityHashMap;
import java.util.Map;

public class ParserConfig {

    private static final ParserConfig GLOBAL = new ParserConfig();

    private final Map<Type, Object> deserializers = new IdentityHashMap<Type, Object>();

    public static ParserConfig getGlobalInstance() {
        return GLOBAL;
    }

    public void putDeserializer(Type type, Object deserializer) {
        if (deserializer == null) {
            deserializers.remove(type);
        } else {
            deserializers.put(type, deserializer);
        }
    }
}
