/*
 * Stand-in for fastjson's JSON facade: the called members only, handing the work on to Gson.
 * Beans are read and written through their fields; @JSONField renames and skips fields.
 */
package com.alibaba.fastjson;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.ExclusionStrategy;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.LazilyParsedNumber;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class JSON {

    public static final int DEFAULT_PARSER_FEATURE = 0;

    static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Beans are read and written through all their fields by Gson reflection, so private fields
     * with no getter are written and getter-only properties are not, unlike fastjson, which goes
     * through public getters and public fields; NaN and infinite numbers are written as such here,
     * where fastjson writes null.
     */
    static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeSpecialFloatingPointValues()
            // numbers inside untyped values (Object, Map<String, Object>) stay whole numbers where
            // they are, as fastjson keeps them
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .setFieldNamingStrategy(JSON::nameOf)
            .setExclusionStrategies(new Skip(true))
            .addDeserializationExclusionStrategy(new Skip(false))
            .registerTypeHierarchyAdapter(JSON.class, new JsonAdapter())
            .registerTypeAdapter(String.class, new LenientStringAdapter())
            .registerTypeHierarchyAdapter(Date.class, new DateAdapter())
            .create();

    public static Object parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return fromElement(JsonParser.parseString(text));
        } catch (RuntimeException e) {
            throw new JSONException("parse error: " + e.getMessage(), e);
        }
    }

    public static JSONObject parseObject(String text) {
        Object o = parse(text);
        if (o == null || o instanceof JSONObject) {
            return (JSONObject) o;
        }
        throw new JSONException("not a JSON object: " + text);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return parseObject(text, (Type) clazz);
    }

    public static <T> T parseObject(String text, TypeReference<T> type, Feature... features) {
        return parseObject(text, type.getType());
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String text, Type type, Feature... features) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            // For an Object or Map<String, Object> target, Gson builds LinkedTreeMap and ArrayList
            // values holding Long or Double numbers, where fastjson builds JSONObject and
            // JSONArray values holding Integer, Long or BigDecimal.
            return (T) GSON.fromJson(text, type);
        } catch (RuntimeException e) {
            throw new JSONException("parse error: " + e.getMessage(), e);
        }
    }

    /**
     * Here, as in every parseObject overload, the ParserConfig, feature bits and features are
     * ignored, unlike fastjson, which applies them.
     */
    public static <T> T parseObject(String text, Type type, ParserConfig config, int featureValues, Feature... features) {
        return parseObject(text, type);
    }

    public static <T> T parseObject(byte[] bytes, Type type, Feature... features) {
        return bytes == null ? null : parseObject(new String(bytes, UTF8), type);
    }

    public static JSONArray parseArray(String text) {
        Object o = parse(text);
        if (o == null || o instanceof JSONArray) {
            return (JSONArray) o;
        }
        throw new JSONException("not a JSON array: " + text);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        if (text == null || text.length() == 0) {
            return null;
        }
        return parseObject(text, com.google.gson.reflect.TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static String toJSONString(Object object) {
        if (object == null) {
            return "null";
        }
        return GSON.toJson(object);
    }

    public static byte[] toJSONBytes(Object object) {
        return toJSONString(object).getBytes(UTF8);
    }

    /** A bean, map or collection as JSONObject / JSONArray; plain values stay as they are. */
    public static Object toJSON(Object javaObject) {
        if (javaObject == null || javaObject instanceof JSON) {
            return javaObject;
        }
        // Plain values do not come back unchanged here: a Double or Float becomes a BigDecimal and
        // a Date becomes its milliseconds as a number, unlike fastjson, which returns such values
        // as they are.
        return fromElement(GSON.toJsonTree(javaObject));
    }

    public static <T> T toJavaObject(JSON json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        if (clazz.isInstance(json)) {
            return clazz.cast(json);
        }
        return GSON.fromJson(toElement(json), clazz);
    }

    public <T> T toJavaObject(Class<T> clazz) {
        return toJavaObject(this, clazz);
    }

    public String toJSONString() {
        return toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    // ---- conversion between Gson trees and JSONObject / JSONArray ----

    static Object fromElement(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            JSONObject o = new JSONObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                o.put(en.getKey(), fromElement(en.getValue()));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JSONArray a = new JSONArray();
            for (JsonElement item : e.getAsJsonArray()) {
                a.add(fromElement(item));
            }
            return a;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            return number(p.getAsString());
        }
        return p.getAsString();
    }

    static Object number(String s) {
        if (s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
            BigInteger b = new BigInteger(s);
            if (b.bitLength() < 32) {
                return b.intValue();
            }
            if (b.bitLength() < 64) {
                return b.longValue();
            }
            return b;
        }
        return new BigDecimal(s);
    }

    static JsonElement toElement(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        if (value instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> en : ((Map<?, ?>) value).entrySet()) {
                o.add(String.valueOf(en.getKey()), toElement(en.getValue()));
            }
            return o;
        }
        if (value instanceof Iterable) {
            JsonArray a = new JsonArray();
            for (Object item : (Iterable<?>) value) {
                a.add(toElement(item));
            }
            return a;
        }
        return GSON.toJsonTree(value);
    }

    // ---- @JSONField ----

    static JSONField annotationOf(Field f) {
        JSONField a = f.getAnnotation(JSONField.class);
        if (a != null) {
            return a;
        }
        String n = f.getName();
        String cap = n.isEmpty() ? n : Character.toUpperCase(n.charAt(0)) + n.substring(1);
        for (String m : new String[] {"get" + cap, "is" + cap, "set" + cap}) {
            for (java.lang.reflect.Method method : f.getDeclaringClass().getDeclaredMethods()) {
                if (method.getName().equals(m) && method.getAnnotation(JSONField.class) != null) {
                    return method.getAnnotation(JSONField.class);
                }
            }
        }
        return null;
    }

    static String nameOf(Field f) {
        JSONField a = annotationOf(f);
        return a != null && a.name().length() > 0 ? a.name() : f.getName();
    }

    /** Skips fields marked serialize=false (writing) or deserialize=false (reading). */
    static final class Skip implements ExclusionStrategy {
        private final boolean writing;

        Skip(boolean writing) {
            this.writing = writing;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            JSONField a = f.getAnnotation(JSONField.class);
            if (a == null) {
                return false;
            }
            return writing ? !a.serialize() : !a.deserialize();
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }

    // ---- adapters ----

    /** JSONObject / JSONArray fields of beans. */
    static final class JsonAdapter extends TypeAdapter<JSON> {
        @Override
        public void write(JsonWriter out, JSON value) throws IOException {
            com.google.gson.internal.Streams.write(toElement(value), out);
        }

        @Override
        public JSON read(JsonReader in) throws IOException {
            Object o = fromElement(com.google.gson.internal.Streams.parse(in));
            if (o == null || o instanceof JSON) {
                return (JSON) o;
            }
            throw new JSONException("not a JSON object or array: " + o);
        }
    }

    /** Like fastjson, a String field takes numbers, booleans and nested JSON as their text. */
    static final class LenientStringAdapter extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            JsonToken t = in.peek();
            if (t == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (t == JsonToken.BOOLEAN) {
                return Boolean.toString(in.nextBoolean());
            }
            if (t == JsonToken.BEGIN_OBJECT || t == JsonToken.BEGIN_ARRAY) {
                return com.google.gson.internal.Streams.parse(in).toString();
            }
            return in.nextString();
        }
    }

    /** Dates travel as milliseconds, as fastjson writes them. */
    static final class DateAdapter extends TypeAdapter<Date> {
        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            // The format of @JSONField is not applied to dates here, unlike fastjson, which writes
            // and reads a field's Date in that pattern.
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value.getTime());
            }
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // Only milliseconds or "yyyy-MM-dd HH:mm:ss" text are read; other date text, such as
            // ISO 8601, throws here, unlike fastjson, which reads several more formats.
            String s = in.nextString();
            try {
                return new Date(new LazilyParsedNumber(s).longValue());
            } catch (NumberFormatException e) {
                try {
                    return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s);
                } catch (java.text.ParseException pe) {
                    throw new JSONException("bad date: " + s, pe);
                }
            }
        }
    }
}
